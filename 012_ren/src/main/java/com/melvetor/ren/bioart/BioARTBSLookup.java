package com.melvetor.ren.bioart;

import com.melvetor.ren.aes.RenAesParameterSet;
import com.melvetor.ren.bs.IAntibiotic;
import com.melvetor.ren.bs.aes.AESBS;
import com.melvetor.ren.bs.assay.ASTAssayBS;
import com.melvetor.ren.bs.assay.ASTDrugReportingStatusHelper;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.assay.TestVOPopulator;
import com.melvetor.ren.bs.cassette.NonQcAlarmUtility;
import com.melvetor.ren.bs.config.GeneralConfigBS;

/******************************************************************************
 * This BS lookup is the main lookup within the Rule Engine. Individual
 * Rules needing access to specific BS should add a getter and setter here.
 ******************************************************************************/
public class BioARTBSLookup {

    // List of BS services for Rules
    private AESBS aesBS;
    private GeneralConfigBS generalConfigBS;
    private ASTAssayBS astAssayBS;
    private ASTDrugReportingStatusHelper astDrugReportingStatusHelper;
    private IAntibiotic antibioticBS;
    private TestVOPopulator testVOPopulator;
    private IsolateBS isolateBS;
    private NonQcAlarmUtility nonQcAlarmUtility;


    public IsolateBS getIsolateBS() {
	return isolateBS;
    }

    /**
     * @param isolateBS the isolateBS to set
     */
    public void setIsolateBS(IsolateBS isolateBS) {
	this.isolateBS = isolateBS;
    }

    public TestVOPopulator getTestVOPopulator() {
	return testVOPopulator;
    }

    public void setTestVOPopulator(TestVOPopulator testVOPopulator) {
	this.testVOPopulator = testVOPopulator;
    }

    public IAntibiotic getAntibioticBS() {
	return antibioticBS;
    }

    public void setAntibioticBS(IAntibiotic antibioticBS) {
	this.antibioticBS = antibioticBS;
    }

    public ASTAssayBS getAstAssayBS() {
	return astAssayBS;
    }

    public void setAstAssayBS(ASTAssayBS astAssayBS) {
	this.astAssayBS = astAssayBS;
    }

    public ASTDrugReportingStatusHelper getAstDrugReportingStatusHelper() {
	return astDrugReportingStatusHelper;
    }

    public void setAstDrugReportingStatusHelper(ASTDrugReportingStatusHelper astDrugReportingStatusHelper) {
	this.astDrugReportingStatusHelper = astDrugReportingStatusHelper;
    }

    public GeneralConfigBS getGeneralConfigBS() {
	return generalConfigBS;
    }

    public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
	this.generalConfigBS = generalConfigBS;
    }

    public AESBS getAesBS() {
	return aesBS;
    }

    public void setAesBS(AESBS aesBS) {
	this.aesBS = aesBS;
    }

    public NonQcAlarmUtility getNonQcAlarmUtility() {
	return nonQcAlarmUtility;
    }

    public void setNonQcAlarmUtility(NonQcAlarmUtility nonQcAlarmUtility) {
	this.nonQcAlarmUtility = nonQcAlarmUtility;
    }

    /**
     * Fetches the active AES parameterset
     *
     * @return the active AES parameterset, never null
     */
    public RenAesParameterSet getActiveAesParameterSet() {

	// The lookup never creates its services, so setAesBS must have been called before this point.
	RenAesParameterSet ret = getAesBS().getActiveAesParameterSet();
	// Callers rely on a non-null result, so a missing active set fails here with a clear message
	// instead of a NullPointerException later.
	if (ret == null) {
	    throw new IllegalStateException("There is no active AES parameter set.");
	}
	return ret;
    }

    /**
     * Returns the active system AES paramterset. If the active parameterset is
     * not a system paramterset than it returns its base.
     *
     * @return the root of the active AES parameterset
     */
    public RenAesParameterSet getRootActiveAesParameterSet() {

	RenAesParameterSet active = getActiveAesParameterSet();
	// Only one level is followed. If active set B is based on A, A is returned. If A is itself
	// based on another set, that deeper set is not reached. A set with no base returns itself.
	RenAesParameterSet ret = (active.getBasedOn() != null) ? active.getBasedOn() : active;
	return ret;
    }

}
