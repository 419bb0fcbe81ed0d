/*
 * Turns an instrument ancillary test code into an OfflineAssayResult. The code is checked and
 * translated through InstrumentOfflineTestEnum into a test name and a result text, the name is
 * looked up first in the ID knowledge base and then in the AST knowledge base, and the assay found
 * is handed to the result creator. Any failed step returns null after a debug log.
 */
package com.melvetor.ren.bs.cassette.mapping.impl;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.ast.ASTOfflineTest;
import com.melvetor.ren.bo.result.OfflineAssay;
import com.melvetor.ren.bs.ast.ASTKnowledgeBaseBS;
import com.melvetor.ren.bs.cassette.mapping.OfflineAssayResultCreator;
import com.melvetor.ren.bs.cassette.mapping.OfflineTestMappingQuery;
import com.melvetor.ren.common.value.scs.InstrumentOfflineTestEnum;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.id.IDOfflineTestDA;
import com.melvetor.ren.domain.id.IDOfflineTestDAImpl;
import com.melvetor.ren.domain.result.OfflineAssayResult;

/**
 * Looks up offline tests in the ID knowledge base, falling back to the AST knowledge base
 *
 */
public class DefaultOfflineTestMappingQuery implements OfflineTestMappingQuery {

	private final static CommonLogger logger = new CommonLogger(
			DefaultOfflineTestMappingQuery.class);
	
	private OfflineAssayResultCreator offlineAssayResultCreator;

	private ASTKnowledgeBaseBS astKnowledgeBaseBS;
	/**
	 * Created in the constructor with no setter, so the ID knowledge base lookup always goes
	 * through IDOfflineTestDAImpl.
	 */
	private IDOfflineTestDA idOfflineTestDA;

	public DefaultOfflineTestMappingQuery() {
		idOfflineTestDA = new IDOfflineTestDAImpl();
	}

	public void setOfflineAssayResultCreator(OfflineAssayResultCreator offlineAssayResultCreator) {
		this.offlineAssayResultCreator = offlineAssayResultCreator;
	}
	
	/**
	 * 
	 * @param assay
	 * @param ancillaryTestCode
	 * @return the offline assay result, or null if it cannot be created
	 */
	@Override
	public OfflineAssayResult getOfflineTest(Assay assay, String ancillaryTestCode) {
		// Validity is checked on the raw code before the null assay check, so an invalid code
		// returns null even when an assay is given.
		if (!InstrumentOfflineTestEnum.isValidCode(ancillaryTestCode)) {
			logger.debug("getOfflineTest", "Invalid ancillary test code: " + ancillaryTestCode);
			return null;
		}
		
		if (assay == null) {
			logger.debug("getOfflineTest", "No assay for test code: " + ancillaryTestCode);
			return null;
		}
		
		String testCode = ancillaryTestCode.trim();
		String testName = InstrumentOfflineTestEnum.getTestName(testCode);
		String testResult = InstrumentOfflineTestEnum.getTestResult(testCode);
		
		assay.getCardDefinition();
		
		Object offlineAssay = null;
		
		//-- IDKB
		offlineAssay = idOfflineTestDA.getOfflineTestByCode(testName);
		
		//-- ASTKB
		if (offlineAssay == null) {
			// Consulted only when the ID knowledge base has no test of that name.
			ASTOfflineTest astOffline = astKnowledgeBaseBS.getOfflineTest(testName);
			offlineAssay = astOffline;
		}
		
		// Both a found assay and a mapped result text are needed; either one missing gives null.
		if (offlineAssay == null || testResult == null) {
			logger.debug("getOfflineTest", "OfflineResultBO cannot be created for test code: " + ancillaryTestCode);
			return null;
		}
		
		logger.debug("getOfflineTest",
				"offline assay found for offline test: " + testCode + " : " + testName);
		
		// The cast requires whichever knowledge base answered to have returned an OfflineAssay.
		OfflineAssayResult offlineResult = offlineAssayResultCreator.createOfflineAssayResult((OfflineAssay) offlineAssay, testResult);
		
		return offlineResult;
	
	}

	public void setAstKnowledgeBaseBS(ASTKnowledgeBaseBS astKnowledgeBaseBS) {
		this.astKnowledgeBaseBS = astKnowledgeBaseBS;
	}
}
