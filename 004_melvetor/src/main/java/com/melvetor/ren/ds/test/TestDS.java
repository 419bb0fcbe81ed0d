package com.melvetor.ren.ds.test;

import com.melvetor.common.assay.value.CardCommentChangeInfo;
import com.melvetor.common.exception.CreateDSException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.UserInfo;
import com.melvetor.ren.common.value.aes.AESTestInfo;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.common.value.aes.InterpretationCorrection;
import com.melvetor.ren.common.value.aes.MICPatternDiscrepancy;
import com.melvetor.ren.common.value.aes.UnusualFinding;
import com.melvetor.ren.common.value.isolate.ASTDetailedInfo;
import com.melvetor.ren.common.value.isolate.ASTResultInfo;
import com.melvetor.ren.common.value.isolate.ASTTestInfo;
import com.melvetor.ren.common.value.isolate.IDDetailedInfo;
import com.melvetor.ren.common.value.isolate.IDResultInfo;
import com.melvetor.ren.common.value.isolate.IDTestInfo;
import com.melvetor.ren.common.value.isolate.MoreCardChangeClientInfo;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.result.aes.RenAESObservedDrugResult;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.List;

/**
 * Interface for the Test DataService.
 * 
 * This service is used as an interface to the IsolateChilds. It holds data
 * manipulation routines for AST and ID tests, as well as routines for printing
 * and modifying reports related to IsolateChilds.
 * 
 * This DS is at the level of IsolateChilds. Concepts like ASTTest and IDTest
 * are, not found, here since a single IsolateChild may be composed of both. All
 * methods should be board-independant and interface level agnostic. Routines
 * that cut across assays or modify multiple assays can be found here. Routines
 * that update the interpretation history or report that an interpretation has
 * changed can also be found here.
 * 
 * 
 * 
 */
public interface TestDS extends BS {

    /**
     * AES Use Case Called when we change the interpretation of an Organism.
     * Calls InterpretationCorrection Set the new interpretation of the organism
     * 
     * @param isolateChildId
     *            the IsolateChildID associated with the organism
     * @param organismCode
     *            the code of the organism
     * @param drugCode
     *            the code of the drug
     * @param organismSite
     *            the location of the organism
     * @param finalInterpretation
     *            the final interpretation of the organism
     * @param toPredefinedValue
     *            true: go back to a predefined value (interpretation forcing
     *            link is not archived), false: change the interpretation only
     *            for this test (interpretation forcing link is archived)
     * @throws UpdateDSException
     *             if there was a error when updating information
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    void changeInterpretation(
            IsolateChildIDHandle isolateChildId,
            String organismCode,
            String drugCode,
            String organismSite,
            RenAesTherapeuticInterpretation finalInterpretation,
            boolean toPredefinedValue)
            throws UpdateDSException, RenDSInternalException;

    /**
     * AES Use Case Calls AESBS.getAESTestInfo Get all the information about an
     * organism
     * 
     * @param cardBarcode
     *            the barcode of the card to get information from
     * @return the detailed informations of the specified AES test.
     * @throws ReadDSException
     *             if there is a read problem with the test
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    AESTestInfo getAESTestInfo(
            String cardBarcode)
            throws ReadDSException, RenDSInternalException;

    /**
     * AES Use Case Calls AESBS.getAESTestInfo Get all the information about an
     * organism
     * 
     * @param astAssay
     *            the AST test to get information from
     * @param observedResults
     *            the observed results from the AST test
     * @return the detailed informations of the specified AES test.
     * @throws ReadDSException
     *             if there is a read problem with the test
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    AESTestInfo getAESTestInfo(
            ASTAssay astAssay,
            List<RenAESObservedDrugResult> observedResults)
            throws ReadDSException, RenDSInternalException;

    /**
     * AES Use Case Calls MICPatternDiscrepancyBS.getMICPatternDiscrepancy Get
     * the information about a micPatternDiscrepancy
     * 
     * @param micPatternDiscrepancyCode
     *            the code of the discrepancy
     * @param organismCode
     *            the code of the organism
     * @return the information of a micPatternDiscrepancy
     * @throws ReadDSException
     *             if there is a read problem with the organism
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    MICPatternDiscrepancy getMICPatternDiscrepancy(
            String micPatternDiscrepancyCode,
            String organismCode)
            throws ReadDSException, RenDSInternalException;

    /**
     * AES Use Case Calls InterpretationCorrectionBS.getInterpretationCorrection
     * Get the information about an interpretationCorrection
     * 
     * @param drugCode
     *            the drug code of the organism
     * @param organismCode
     *            the organism code of the drug
     * @param site
     *            the site of the organism/drug
     * @return the information of an interpretationCorrection
     * @throws ReadDSException
     *             if there is a read problem with the organism or drug
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    InterpretationCorrection getInterpretationCorrection(
            String drugCode,
            String organismCode,
            InfectionSiteEnum site)
            throws ReadDSException, RenDSInternalException;

    /**
     * AES Use Case Calls UnusualFindingBS.getUnusualFinding Get the information
     * about an unusualFinding
     * 
     * @param drugCode
     *            the drug code of the unusualFinding
     * @param organismCode
     *            the organism code of the unusualFinding
     * @return the information of an unusualFindingVO
     * @throws ReadDSException
     *             if there is a read problem with the organism or drug
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    UnusualFinding getUnusualFinding(
            String drugCode,
            String organismCode)
            throws ReadDSException, RenDSInternalException;

    /**
     * Creates a card details report, using card handle or isolate child id has
     * reference.
     * 
     * @param isolateChildID
     *            the identifier of the isolate child card to print the results
     *            for
     * @return the information needed to run this report through the Jasper
     *         renderer
     * @throws CreateDSException
     *             if the report cannot be created
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    RendererParams createCardDetailsReport(
            BOHandle isolateChildID)
            throws CreateDSException, RenDSInternalException;

    /**
     * Creates a card details report, using card handle or isolate child id has
     * reference (used in order to have card handle in report parameters)
     * 
     * @param cardHandle
     *            the card handle of card to print the results for
     * @return the information needed to run this report through the Jasper
     *         renderer
     * @throws CreateDSException
     *             if the report cannot be created
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    RendererParams createCardDetailsReport(
            long cardHandle)
            throws CreateDSException, RenDSInternalException;

    /**
     * Creates a card lab report for the lab end-user.
     * 
     * @param isolateChildID
     *            the identifier of the isolate child to print the results for
     * @return the information about the card lab report
     * @throws CreateDSException
     *             if creation fails
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    RendererParams createCardLabReport(
            IsolateChildIDHandle isolateChildID)
            throws CreateDSException, RenDSInternalException;

    /**
     * Modifies the tech username associated to a test
     * 
     * @param isolateChildID
     *            the specified test
     * @param techName
     *            the tech name modified
     * @throws UpdateDSException
     *             if there is an error modifying the Tech Name
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    void setTechName(
            IsolateChildIDHandle isolateChildID,
            UserInfo techName)
            throws UpdateDSException, RenDSInternalException;

    /**
     * Modifies the comment associated to a test
     * 
     * @param isolateChildID
     *            the specified test
     * @param comment
     *            the comment modified
     * @throws UpdateDSException
     *             if there is an error modifying the Comment
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    void setComment(
            IsolateChildIDHandle isolateChildID,
            String comment)
            throws UpdateDSException, RenDSInternalException;

    /**
     * Modifies the comment associated to a test
     * 
     * @param isolateChildID
     *            the specified test
     * @param commentChanges
     *            the comment changes
     * @throws RenDSInternalException
     *             if anything goes wrong
     * @throws UpdateDSException
     *             if the update fails
     */
    void setMultipleComments(
            IsolateChildIDHandle isolateChildID,
            List<CardCommentChangeInfo> commentChanges)
            throws RenDSInternalException, UpdateDSException;

    /**
     * Returns the detailed information about the specified ID test.
     * 
     * @param testHandle
     *            the specified test
     * @return the detailed informations of the specified IDTest.
     * @throws ReadDSException
     *             if there is a read problem with the test
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    IDDetailedInfo getIDDetailedInfo(
            BOHandle testHandle)
            throws ReadDSException, RenDSInternalException;

    /**
     * Returns the detailed information about the specified AST test.
     * 
     * @param testHandle
     *            the specified test
     * @return the detailed informations of the specified ASTTest.
     * @throws ReadDSException
     *             if there is a read problem with the test
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    ASTDetailedInfo getASTDetailedInfo(
            BOHandle testHandle)
            throws ReadDSException, RenDSInternalException;

    /**
     * Returns the informations about the results of an ID test.
     * 
     * @param testHandle
     *            the specified test
     * @return the results information of the specified IDTest
     * @throws ReadDSException
     *             if there is a read problem with the test
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    IDResultInfo getIDResultInfo(
            BOHandle testHandle)
            throws ReadDSException, RenDSInternalException;

    /**
     * Use case to change the LabId of a test or to combine two tests. We can
     * choose to check for duplicates or not according to the testHandle or the
     * isolateName.
     * 
     * @param isolateChildId
     *            the id of the first test
     * @param targetIsolateChildId
     *            the id of the second test
     * @param newPatientId
     *            the id of the new patient of the test
     * @param newTestHandle
     *            the handle of next test
     * @param isolateName
     *            the name of the isolate of the test
     * @param checkDuplicates
     *            is true if we check for the duplicates
     * @return the IsolateChildIDHandle of the new test
     * @throws RenDSInternalException
     *             if anything else goes wrong
     * @throws UpdateDSException
     *             if there is an error updating the LabId
     */
    IsolateChildIDHandle setLabId(
            IsolateChildIDHandle isolateChildId,
            IsolateChildIDHandle targetIsolateChildId,
            String newPatientId,
            BOHandle newTestHandle,
            BOHandle isolateName,
            boolean checkDuplicates)
            throws UpdateDSException, RenDSInternalException;

    /**
     * Use case to change the Isolate Name of a test or to combine two tests. We
     * can choose to check for duplicates or not according to the testHandle or
     * the isolateName.
     * 
     * @param isolateChildId
     *            the id of the first test
     * @param targetIsolateChildId
     *            the id of the second test
     * @param newIsolate
     *            the new isolate's name
     * @param newTestHandle
     *            the handle of the new test
     * @param labId
     *            the name of the isolate of the test
     * @param checkDuplicates
     *            is true if we check for the duplicates
     * @return the IsolateChildIDHandle of the new test
     * @throws RenDSInternalException
     *             if anything else goes wrong
     * @throws UpdateDSException
     *             if there is an error updating the IsolateName
     */
    IsolateChildIDHandle setIsolateNumber(
            IsolateChildIDHandle isolateChildId,
            IsolateChildIDHandle targetIsolateChildId,
            String newIsolate,
            BOHandle newTestHandle,
            BOHandle labId,
            boolean checkDuplicates)
            throws UpdateDSException, RenDSInternalException;

    /**
     * Eject the card associated to the test.
     * 
     * @param isolateChildId
     *            the IsolateChildID handle of the test to eject
     * @return the CardStatusEnum status of the card
     * @throws UpdateDSException
     *             if associated card can't be ejected
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    CardStatusEnum ejectCard(
            IsolateChildIDHandle isolateChildId)
            throws UpdateDSException, RenDSInternalException;

    /**
     * Deletes the isolate associated to the test. All the child of this
     * isolate, the weakAST, AST, pad and ID will be deleted. If, after the
     * deletion, there is no more isolate with the same LabId, then the lab
     * id will be delete.
     * 
     * @param isolateChildId
     *            the IsolateChildID handle to delete
     * @throws UpdateDSException
     *             if the test can't be deleted
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    void deleteTest(
            IsolateChildIDHandle isolateChildId)
            throws UpdateDSException, RenDSInternalException;

    /**
     * Returns the informations about the specified ID test.
     * 
     * @param testHandle
     *            the specified test
     * @return the testInfo of the specified ID test.
     * @throws ReadDSException
     *             if there is a read problem with the test
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    IDTestInfo getIDTestInfo(
            BOHandle testHandle)
            throws ReadDSException, RenDSInternalException;

    /**
     * Returns the information about the specified AST test.
     * 
     * @param testHandle
     *            the specified AST test
     * @return the AST testInfo of the specified test
     * @throws ReadDSException
     *             if there is a read problem with the test
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    ASTTestInfo getASTTestInfo(
            BOHandle testHandle)
            throws ReadDSException, RenDSInternalException;

    /**
     * Returns a single AST testInfo with the specified assay.
     * 
     * @param assay
     *            the specified assay
     * @return the single AST testInfo corresponding to the assay specified.
     * @throws ReadDSException
     *             if there is an error while read the information
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    ASTTestInfo getASTTestInfo(
            ASTAssay assay)
            throws ReadDSException, RenDSInternalException;

    /**
     * Returns the informations about the specified AST test.
     * 
     * @param testHandle
     *            the specified test
     * @return the informations of the specified AST test
     * @throws ReadDSException
     *             if there is a read problem with the test
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    ASTResultInfo getASTResultInfo(
            BOHandle testHandle)
            throws ReadDSException, RenDSInternalException;

    /**
     * Creates a report of observed results for the specified test handles.
     * 
     * @param testHandles
     *            the handles of the specified tests
     * @param cumulativeReportTemplate
     *            the name of the template to use with Jasper
     * @return the information for printing the report, one test will result in
     *         one page.
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    RendererParams createCumulativeReport(
            BOHandle[] testHandles,
            String cumulativeReportTemplate)
            throws RenDSInternalException;

    /**
     * Creates an inventory report for the specified test handles.
     * 
     * @param testHandles
     *            the handles of the specified tests
     * @param inventoryReportTemplate
     *            the name of the template to use with Jasper
     * @return the information needed to run this report with the Jasper
     *         renderer
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    RendererParams createInventoryReport(
            BOHandle[] testHandles,
            String inventoryReportTemplate)
            throws RenDSInternalException;

    /**
     * Set the reporting status of a specific drug for a specific test from a
     * isolateChildID.
     * <p>
     * If TRUE the result is reported normally according to AES rules; If FALSE
     * this result is flagged Not Reported.
     * </p>
     * 
     * @param isolateChildId
     *            the isolateChildId of the test
     * @param drugCode
     *            the code of the drug
     * @param reporting
     *            the reporting status
     * @throws UpdateDSException
     *             if there is a problem updating the system
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    void setDrugReportingStatus(
            IsolateChildIDHandle isolateChildId,
            String drugCode,
            boolean reporting)
            throws UpdateDSException, RenDSInternalException;

    /**
     * Returns the reporting status of a specific drug for a specific test.
     * 
     * @param testHandle
     *            the handle of the test
     * @param drugCode
     *            the code of the drug
     * @return the reporting status for the test
     * @throws ReadDSException
     *             if there is a problem reading the information
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    boolean getDrugReportingStatus(
            BOHandle testHandle,
            String drugCode)
            throws ReadDSException, RenDSInternalException;

    /**
     * Updates the CardMoreInfo with the specified handle and new values.
     * 
     * @param isolateChildId
     *            the identifier of the card's IsolateChild
     * @param cardMoreInfo
     *            the information about the card modification
     * @param formattedEwsValue
     *            the formatted antibiotic EWS Value to save- saved if must
     *            calculate EWS flag (is not empty) and Panel Name is set... for
     *            Neo, EWS are entered manually by the users instead of being
     *            saved in the database
     * @throws UpdateDSException
     *             if there was an error saving the values... saving both
     *             cardMoreInfo and EWS
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    void modifyCardMoreInfo(
            IsolateChildIDHandle isolateChildId,
            MoreCardChangeClientInfo cardMoreInfo,
            String formattedEwsValue)
            throws UpdateDSException, RenDSInternalException;

}
