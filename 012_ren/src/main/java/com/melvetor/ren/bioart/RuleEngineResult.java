package com.melvetor.ren.bioart;

import com.melvetor.ren.bioart.action.BioARTAction;
import com.melvetor.ren.bioart.action.StopForReviewAction;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/******************************************************************************
 * The Rule Engine returns an instance of this class. The RuleEngineResult
 * includes the result of the Rule Engine for an isolate.
 ******************************************************************************/
public class RuleEngineResult {

	// List of BioARTActions taken.
    private Set<Class<? extends BioARTAction>> actionSet =
    		new HashSet<Class<? extends BioARTAction>>();

    /**
     * executeRules never sets this, so it stays null unless a caller uses setIsolate.
     */
    private Isolate isolate;

    // Set of AOLCodes that fired
    private Set<String> aolCodes = new HashSet<String>();

    // List of the rules of type AlternateOrganismLabel
    private List<String> aolRules = new ArrayList<String>();

    // List of the rules of type AlternateOrganismLabel, without alternate_organism_label code
    private List<String> aolRulesWithoutCode = new ArrayList<String>();


    /**
     * Sets the isolate of this result
     * @param isolate
     * 		The isolate to set the result
     */
    public void setIsolate(Isolate isolate) {
	this.isolate = isolate;
    }

    /**
     * Used to get the isolate of this result
     * @return
     * 		The isolate
     */
    public Isolate getIsolate() {
		return isolate;
    }

    /**
     * Register the action that has been trigger/executed during a rule execution
     * @param action
     * 		the BioARTAction executed by a rule
     */
    public void addExecutedAction(BioARTAction action) {
    	// Only the class is kept, so two actions of one type count once. A subclass registers
    	// under its own class, not its parent's.
    	actionSet.add(action.getClass());
    }

    public boolean wasStopForReviewExecuted() { return wasActionTypeFired(StopForReviewAction.class); }

	/**
	 * Used in the BioART Rule Engine to determine if a particular action was executed
	 * The actionClass needs to extends the BioARTAction class.
	 *
	 * @param actionClass
	 * 			Class type to determine if an action has been executed or triggered
	 * @return
	 * 			TRUE if it was fired false if not
	 */
	public boolean wasActionTypeFired(Class<? extends BioARTAction> actionClass) {
	// This is an exact class match: an action of a subclass of actionClass does not count.
	return actionSet.contains(actionClass);
	}

	/**
	 * Used to get the set of AOL codes that fired
	 *
	 * @return
	 *       	the AOL codes
	 */
	public Set<String> getAOLcodes() {
		// This is the live set. Actions add to it directly, and AlternateOrganismLabelAction uses
		// its size to detect the first label.
		return aolCodes;
	}

	/**
	 * Used to get a list of AOL rules
	 * @return
	 *      the numbers of the AOL rules with a code
	 */
	public List<String> getAOLRules() {
		// This is the live list, and duplicates are allowed. The engine appends rule numbers to it
		// as strings.
		return aolRules;
	}

	public List<String> getAolRulesWithoutCode() {
		return aolRulesWithoutCode;
	}

	/**
	 * This replaces the list, so later adds go to the new one.
	 */
	public void setAolRulesWithoutCode(List<String> aolRulesWithoutCode) {
		this.aolRulesWithoutCode = aolRulesWithoutCode;
	}


}
