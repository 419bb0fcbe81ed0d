package com.melvetor.ren.common.isolate.analysismessages;

import com.melvetor.ren.common.enums.ast.ASTTestAnalysisMessageEnum;
import com.melvetor.ren.common.value.isolate.ASTTestInfo;

public class ASTAnalysisMessageBuilder extends AbstractAnalysisMessageBuilder {

   /**
    * constructor
    */
    public ASTAnalysisMessageBuilder(String lineSeparator) {
    	super(lineSeparator);
    }

    /**
     * Returns "" when the isolate has no AST tests. Otherwise it joins each reported status text
     * with addToStringBuilder.
     */
    public String buildAnalysisMessage(AnalysisMessageBuilderIF.AnalysisMessageProviderIF data) {
    	String messages = "";
    	// get the list of ast tests from the data provider
    	ASTTestInfo[] tests = data.getIsolateInfo().getAstTests();
    	if ( (tests != null) && (tests.length > 0) ) {
    		ASTTestInfo current = data.getCurrentASTTestInfo();
    		// if current is set, only that test is processed.  but tests must
    		// be an array for the loop structure.
    		if (current != null) {
    			// The current test replaces the whole list, even if it is not one of the isolate's
    			// tests.
    			tests = new ASTTestInfo[] {current};
    		}
    		
			StringBuilder sb = new StringBuilder();
    		for (ASTTestInfo test : tests ) { 
    			// the status info converts to its message string with toString().
    			// ignore/skip None.
   				if (test.getTestStatusInfo() != null && !ASTTestAnalysisMessageEnum.AST_TEST_NONE.equals(test.getTestStatusInfo())) {
   					addToStringBuilder(sb, test.getTestStatusInfo().toString());
   				}
    		}
    		messages = sb.toString();
    	}
    	return messages;
    }
}
