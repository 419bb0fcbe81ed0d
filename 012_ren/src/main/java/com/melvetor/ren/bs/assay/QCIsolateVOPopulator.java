/*
 * Builds the QCIsolateInfo display object for a quality-control isolate from its assay, shipment,
 * card barcode, taxon and lab reports, plus a per-test comparison of actual against expected QC
 * results. createQCDisplayVO is the entry point: on ID cards it calls getIDQCResults, which pairs
 * well results with expected biochemical reactions, and on all other card types it calls
 * getASTQCResults, which pairs drug MIC results with expected drug ranges. Actual results are only
 * scored when the isolate is final QC, through IDQCRules or ASTQCRules. Collaborators arrive
 * through the setters and must be set before the methods that read them run. Offline ancillary
 * results can be appended to the ID well list as pseudo wells that always pass.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.pepito.value.bs.ValueObjectBS;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.AbstractEnum;
import com.melvetor.common.value.IDWellResultInfo;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.ast.ASTQCAntibiotic;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.cassette.mapping.BOToVOAdapter;
import com.melvetor.ren.bs.cassette.mapping.impl.BOToVOAdapterImpl;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.bs.exception.InvalidStaticDataBSException;
import com.melvetor.ren.bs.exception.RetrievalBSException;
import com.melvetor.ren.bs.qc.QualityControlBS;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.enums.WellResultEnum;
import com.melvetor.ren.common.enums.ast.ASTDrugAnalysisMessageEnum;
import com.melvetor.ren.common.enums.ast.DrugScreenAnalysisMessageEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStatusEnum;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.exceptions.UnknownCardTypeBSException;
import com.melvetor.ren.common.rules.qc.ASTQCRules;
import com.melvetor.ren.common.rules.qc.IDQCRules;
import com.melvetor.ren.common.value.IDOfflineWellResultInfo;
import com.melvetor.ren.common.value.aes.DrugInfo;
import com.melvetor.ren.common.value.aes.RelationshipValueEnum;
import com.melvetor.ren.common.value.isolate.ASTDrugInfo;
import com.melvetor.ren.common.value.isolate.ASTDrugResultInfo;
import com.melvetor.ren.common.value.isolate.ASTExpectedDrugResultInfo;
import com.melvetor.ren.common.value.isolate.ASTQCDrugResultInfo;
import com.melvetor.ren.common.value.isolate.ASTQCResultInfo;
import com.melvetor.ren.common.value.isolate.IDQCResultInfo;
import com.melvetor.ren.common.value.isolate.IDQCWellResultInfo;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.common.value.isolate.QCIsolateInfo;
import com.melvetor.ren.common.value.isolate.QCOrganismInfo;
import com.melvetor.ren.common.value.isolate.QCResult;
import com.melvetor.ren.common.value.isolate.ReportVersionInfo;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.LabReport;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.assay.Shipment;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.McFarlandEdit;
import com.melvetor.ren.domain.result.ASTAnalysisResult;
import com.melvetor.ren.domain.result.ASTAssayResult;
import com.melvetor.ren.domain.result.BiochemicalResult;
import com.melvetor.ren.domain.result.ExpectedASTQCDrugResult;
import com.melvetor.ren.domain.result.ExpectedIDQCWellResult;
import com.melvetor.ren.domain.result.ExpectedQCResult;
import com.melvetor.ren.domain.result.IDAnalysisResult;
import com.melvetor.ren.domain.result.IDAssayResult;
import com.melvetor.ren.domain.result.OfflineAssayResult;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.domain.result.WellResult;
import com.melvetor.ren.domain.result.WellResults;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.id.RenIDCardDefinition;
import com.melvetor.ren.id.RenIDQCResult;
import com.melvetor.ren.id.RenQCBiochemical;
import com.melvetor.ren.share.message.RenSystemMessageCode;
import com.melvetor.ren.share.primitives.CardBarCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;

/**
 * Keeps no per-call state; the only instance fields are collaborators, so one configured instance
 * can serve repeated calls, but a collaborator left unset makes the first method that reads it
 * fail with NullPointerException.
 */
public class QCIsolateVOPopulator
{
    private static final CommonLogger logger = new CommonLogger(QCIsolateVOPopulator.class.getName());
    /**
     * Read only by addIDOfflineResultsAsWells, which passes it to the offline-result adapter.
     */
    private CardDefinitionBS cardDefinitionBS;
    /**
     * Source of the QC antibiotics and QC biochemicals for a card definition; read only by
     * getQCAntibioticsForCard and getQCBiochemicalsForCard.
     */
    private CacheManager cacheManager;
    /**
     * Read only by addIDOfflineResultsAsWells, which passes it to the offline-result adapter.
     */
    private ValueObjectBS valueObjectBS;
    /**
     * Supplies the WellResults of an ID assay to getIDQCResults.
     */
    private IDWellResultHelper idWellResultHelper;
    /**
     * Used for the lot certificate lookup when a shipment exists and for the ID QC results
     * configured for a barcode.
     */
    private QualityControlBS qualityControlBS;
    
    /**
     * Leaves every collaborator null; callers must inject them through the setters before use.
     */
    public QCIsolateVOPopulator()
    {
    }
    
    /**
     * Returns the text before the first "-", so "ABC-12" gives "ABC" and "-ABC" gives "ABC"
     * because StringTokenizer skips leading delimiters. Null or empty input gives null, and input
     * made only of dashes has no token, so nextToken throws NoSuchElementException.
     */
    public static String parseQCRefID(String qcRefID)
    {
        if (StringUtils.isEmpty(qcRefID)) 
            return null; 
        StringTokenizer st = new StringTokenizer(qcRefID,"-");
        return st.nextToken();
    }
    
    /**
     * Throws RetrievalBSException when the assay barcode cannot be parsed; when
     * addIDOfflineResultsAsWells is true the assay's offline results are appended to the ID well
     * list after everything else is filled in.
     */
    public QCIsolateInfo createQCDisplayVO(Isolate isolate, boolean addIDOfflineResultsAsWells)
        throws BSException, RetrievalBSException
    {
        QCIsolateInfo retval = null;
        IsolateStatusEnum isolateStatus = isolate.getStatus();
        IsolateStateEnum isolateState = isolate.getState();
        
        Assay assay = isolate.getAssay();
        CardTypeEnum cardType = assay.getCardDefinition().getCardType();
        String cardName = assay.getCardDefinition().getCardName();
        String strBarCode = assay.getBarCode();
        String comment = assay.getComment();
        Shipment shipmentInfo = assay.getShipment();
        // The "???" values remain when the assay has no instrument; that case is only logged at
        // severe level and the build continues.
        String instrumentSerialNum = "???";
        String instrumentName = "???";
        
        if (assay.getInstrument() != null)
        {
        	instrumentName = assay.getInstrument().getName();
        	instrumentSerialNum = assay.getInstrument().getSerialNumber();
        }
        else
        {
        	logger.severe("QC Isolate " + isolate.getAccessionNumber() + " with assay " + assay.getBarCode() + "(" + 
        			assay.getId() + ") is not associated to an instrument.");
        }
        // Defaults used when there is no shipment: empty lot number, the current time as received
        // date and an empty receiver name.
        String qcLotNumber = "";
        java.util.Date receivedDate = new Date();
        String receivedByUser = "";
        if (shipmentInfo != null)
        {
            qcLotNumber = shipmentInfo.getLotNumber();
            receivedDate = shipmentInfo.getReceiveDate();
            receivedByUser = shipmentInfo.getReceivedByName();
        }
        CardBarCode cardBarCode = null;
        // The expiration date shown to the user comes from the parsed barcode, so a barcode that
        // fails to parse aborts the whole build with an INTERNAL_ERROR message.
        try
        {
            cardBarCode = new CardBarCode(strBarCode);
        }
        catch (InvalidCardBarcodeException invEx)
        {
            SystemMessage message = new SystemMessage (RenSystemMessageCode.INTERNAL_ERROR);  
            throw new RetrievalBSException("invaild card barcode ?! :" + strBarCode, message);
        } 
        
        java.util.Date expirationDate = cardBarCode.getExpirationDate();
        QCResult qcResult = null;
        
        // Both variables hold the same isolate taxon; the expected organism reads its AES code
        // through the second one.
        TaxonResult qcResultTaxon = isolate.getTaxon();
        TaxonResult resultQCTaxon = isolate.getTaxon();
        String qcRefID = "";
        OrganismInfo qcExpectedOrganism = null;
        // Without a taxon, qcRefID stays "" and no expected organism is built; both are passed on
        // as they are.
        if (qcResultTaxon != null)
        {
             qcRefID = parseQCRefID(qcResultTaxon.getQcOrgCode());  
            qcExpectedOrganism = new OrganismInfo(new IDHandle(qcResultTaxon.getId()),
                    qcResultTaxon.getName(),
                    qcResultTaxon.getShortName(),
                    qcResultTaxon.getOrganismCode(),
                    resultQCTaxon.getAesCode(),
                    qcResultTaxon.getKey());
        }     
        
        // Set below from the assay result's elapsed time divided by 60, so an elapsed time of 540
        // gives 9.0.
        float totalAnalysisTime = 0;
        String techName = assay.getTechName();
        String techUserId = assay.getTechUserId();
               
        Cassette cassette = assay.getCassette();
        java.util.Date cassetteDTime = null;

        // The cassette creation date is preferred; an assay without a cassette falls back to the
        // isolate creation date.
        if (cassette != null) 
        {
            cassetteDTime = cassette.getCreationDate();
        }
        else
        {
           	cassetteDTime = isolate.getCreationDate();
        }

        QCOrganismInfo expectedIdQCOrgInfo = null;
        // Only CardTypeEnum.ID takes this branch; every other card type is treated as AST. In each
        // branch the assay result is cast to the matching result type, so a mismatched result
        // throws ClassCastException.
        if (cardType == CardTypeEnum.ID)
        {
            IDQCResultInfo IDQCResults = this.getIDQCResults(isolate, qcResultTaxon);
            qcResult = new QCResult(IDQCResults, null);          
            
            IDAssayResult idResultBO = (IDAssayResult)assay.getResult();
            totalAnalysisTime = (idResultBO.getElapsedTime())/60.0F;  
           
            // The lookup returns non-null only when qcResultTaxon is non-null, so the taxon reads
            // below cannot see a null taxon; without a match expectedIdQCOrgInfo stays null.
            RenIDQCResult result = getRenIDQCResultBOForExpectedOrganism(strBarCode, qcResultTaxon);
            if (result != null)
            {
                expectedIdQCOrgInfo = new QCOrganismInfo(new IDHandle(qcResultTaxon.getId()),
                        qcResultTaxon.getName(),
                        qcResultTaxon.getShortName(),
                        qcResultTaxon.getOrganismCode(),
                        qcResultTaxon.getAesCode(),
                        qcRefID,
                        result.isStreamlineBug(),
                        result.isClaimed());
            }               
        }
        else //AST
        {
            ASTQCResultInfo ASTQCResults = this.getASTQCResults(isolate, qcResultTaxon);
            qcResult = new QCResult(null, ASTQCResults);

            ASTAssayResult astResultBO = (ASTAssayResult)assay.getResult();
            totalAnalysisTime = (astResultBO.getElapsedTime())/60.0F;
        }
        
        List<LabReport> reports = isolate.getLabReportList();
        // The array is sized from the same list the loop walks, so every slot is filled exactly
        // once.
        ReportVersionInfo[] reportVersions = new ReportVersionInfo[reports.size()];
        int i =0;
        
        for (LabReport report : isolate.getLabReportList())
        {
            java.util.Date reportDate = report.getVersionDate();
            String labTech = report.getTechName() == null ? null : report.getTechName();
            String changeComment = report.getComment() == null ? null : report.getComment();
            String reportingSessionName = report.getReportingSessionName();
            // i++ fills slot i and then passes the incremented value, so each version gets a
            // 1-based position: three reports become positions 1, 2 and 3, each with total 3. The
            // renderer name is looked up from the reporting session named by the report.
            reportVersions[i++] = new ReportVersionInfo(reportDate,labTech,changeComment,reportingSessionName,
                    BSLookupUtil.getReportingBS().getSession(reportingSessionName).getRendererName(),
                    new IDHandle(report.getId()),i,reports.size());
        }
         
        retval = new QCIsolateInfo(isolate.getId(),
                                   isolate.getVersion(),
                                   assay.getId(),
                                   techName,
                                   techUserId,
                                   isolateStatus,
                                   isolateState,
                                   cardName,
                                   qcRefID,
                                   qcExpectedOrganism,
                                   cardBarCode.getBarCode(),  
                                   qcLotNumber,
                                   receivedByUser,  
                                   comment,
                                   receivedDate,   
                                   expirationDate,   
                                   totalAnalysisTime,
                                   cassetteDTime,
                                   qcResult,
                                   reportVersions,
                                   isolate.isActive(),
                                   expectedIdQCOrgInfo,
                                   instrumentSerialNum,
                                   instrumentName);
        // Pairs the isolate's McFarland value with the range taken from its assay.
        retval.setMcFarland(new McFarlandEdit(isolate.getMcFarlandValue(),assay.getMcFarlandRange()));
        // The create version comes from the version number of the QC information on the isolate
        // result.
        retval.setCreateVersion(isolate.getResult().getQcInformation().getVersionNumber());
        if (shipmentInfo != null)
        {
            // The certificate flag is looked up by lot number and so only when a shipment supplied
            // one.
            retval.setCertificateOfConfirmance(qualityControlBS.getLotByLotNumber(qcLotNumber).isCertificate_of_compliance());
            retval.setQCShipmentQuantity(shipmentInfo.getQuantityReceived());
        }
        retval.setDeviation(isolate.isContainsQCDeviations());
        // Runs after qcResult is stored in retval, because the merge reads the ID QC results back
        // from it.
        if (addIDOfflineResultsAsWells)
        {
        	this.addIDOfflineResultsAsWells(retval, isolate);
        }
        return retval;
    }
    
    /**
     * Returns the first ID QC result configured for the barcode whose QC taxon mnemonic equals the
     * taxon's organism code, ignoring case, or null. An invalid barcode is printed and then
     * handled like an empty result, so it also yields null.
     */
    private RenIDQCResult getRenIDQCResultBOForExpectedOrganism(String strBarCode, TaxonResult qcResultTaxon) throws UnknownCardTypeBSException
    {
        List<RenIDQCResult> results = null;
        RenIDQCResult result = null;
        
        
        try {
			results = this.qualityControlBS.getIDQCResultsForIDBarCode(strBarCode);
		} catch (InvalidCardBarcodeException e) {
			
			e.printStackTrace();
		}

        // A null taxon skips the search, so the caller's expected organism info stays null.
        if (results != null && qcResultTaxon != null)
        {
            for (Iterator iterator = results.iterator(); iterator.hasNext();) {
                RenIDQCResult renIDQCResult = (RenIDQCResult) iterator.next();   
                KBOrganism kbOrg  = renIDQCResult.getQcTaxon();
        
                if (kbOrg.getMnemo().equalsIgnoreCase(qcResultTaxon.getOrganismCode()))
                {
                    result = renIDQCResult;
                    break;
                }
            }
        }
        return result;
    }
     
    
    /**
     * Returns null after a fatal log when the isolate has no expected QC information; otherwise
     * returns one entry per expected drug or per analysis drug, depending on the branch below.
     */
    protected ASTQCResultInfo getASTQCResults(Isolate isolate, TaxonResult qcTaxon) throws BSException
    {
        ASTQCResultInfo retval = null;
        ASTQCDrugResultInfo[] astQCResults = null;
        List<ASTQCDrugResultInfo> astQCResultsArrayList = new ArrayList<ASTQCDrugResultInfo>();
        
        if (isolate != null && isolate.getExpectedQCInformation() == null) 
        {
            logger.fatal("getASTQCResults", "Isolate id: " + isolate.getId() + " has no expected QC results.");
            return retval;
        }
        try
        {
            ASTAssay astAssay = (ASTAssay)isolate.getAssay();
            List<ExpectedASTQCDrugResult> expectedDrugResults = isolate.getExpectedQCInformation().getExpectedResults();
            List<ASTAnalysisResult> astResults = astAssay.getResult().getAnalysisResults();
            ASTExpectedDrugResultInfo expectedResult = null;

            // Branch rules: when the isolate is not final QC or has no analysis results, matching
            // counts are paired and scored as passing, while mismatched counts produce
            // expected-only entries. A final QC isolate with results must have matching counts,
            // otherwise it throws; for example 10 expected drugs against 9 analysis drugs fails.
            if (!isolate.isFinalQC() || astResults.size() <= 0)
            {
                if (astResults.size() == expectedDrugResults.size())
                {   
                    // The raw List cast lets the expected drug list be passed as the wildcard
                    // parameter type.
                    astQCResultsArrayList = getASTQCResults((List) expectedDrugResults, astResults, isolate);
                }
                else
                {
                   logger.info("Actual drug list does not match expected size for " +
                        "terminated QC isolate " + isolate.getId()); 
                   // Expected-only entries have no analysis result, sort code 0 and are marked as
                   // passing, so the display still lists every expected drug with its MIC range.
                   for (ExpectedASTQCDrugResult qcDrug : expectedDrugResults)
                   {  
                       String lowMIC = qcDrug.getLowMic();
                       String highMIC = qcDrug.getHighMic();
                       
                       DrugInfo expectedDrugInfo = new DrugInfo(qcDrug.getDrugCode(), qcDrug.getDrugName(), qcDrug.getDrugName(), "", "",
                               "" +qcDrug.getId(), false, false, false);
                       ASTDrugInfo astDrug = new ASTDrugInfo(expectedDrugInfo, 0);
                       expectedResult = new ASTExpectedDrugResultInfo(astDrug, lowMIC, highMIC);
                       ASTQCDrugResultInfo resultInfo = new ASTQCDrugResultInfo(null, expectedResult, true);
                       astQCResultsArrayList.add(resultInfo);
                   }
                }
            }
            else if (astResults.size() == expectedDrugResults.size())
            {
                astQCResultsArrayList = getASTQCResults((List) expectedDrugResults, astResults, isolate);
            }
            else
            {
                throw new RetrievalBSException("Number of Expected Drugs (" + expectedDrugResults.size() + ") != " + 
                    "Analysis Drugs (" + astResults.size() + ") on AST assay id:" + astAssay.getId(), 
                    new SystemMessage (CommonSystemMessageCode.DATABASE_PROBLEM));
            }
            // Converts the collected entries into the array that ASTQCResultInfo takes.
            astQCResults = astQCResultsArrayList.toArray(new ASTQCDrugResultInfo[0]);
            retval = new ASTQCResultInfo(astQCResults);
            
            return retval;
        }       
        catch (RetrievalBSException rbsex)
        {
             
            throw rbsex;
        }
        catch (InvalidStaticDataBSException idbsex)
        {
             
            throw idbsex;
        }
        catch (Exception ex)
        {
             
            // Any other failure, including a failed cast of the assay, is wrapped with an
            // INTERNAL_ERROR message that names the isolate.
            throw new RetrievalBSException("Unable to Obtain AST QC Result Information for " +
                  "isolate#:" + isolate.getId() + ":" +
                  isolate.getAccessionNumber(),  
                  new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), ex);
        }  
    }
    
    /**
     * Pairs each analysis result with the expected entry of the same drug mnemonic, keeping the
     * order of astResults. A drug without an expected entry throws. Results count as passing
     * unless the isolate is final QC, in which case doesASTResultMatch decides.
     */
    protected List<ASTQCDrugResultInfo> getASTQCResults(List<? extends ExpectedQCResult> expectedDrugResults, List<ASTAnalysisResult> astResults, Isolate isolate) throws BSException
    {
        List<ASTQCDrugResultInfo> astQCResultsArrayList    = new ArrayList<ASTQCDrugResultInfo>();
        ASTExpectedDrugResultInfo expectedResult;

        for (ASTAnalysisResult astResult : astResults)
        {
        	logger.finer("Linking drug " + astResult.getDrug().getLongName() + " for a non-terminated card");
            String drugCode = astResult.getDrug().getMnemo();
            ExpectedASTQCDrugResult qcDrug = getExpectedQCDrugResult(expectedDrugResults, drugCode);
            if (qcDrug == null)
            {
                throw new RetrievalBSException("No QC Drug found for Analysis Drug :" + drugCode, 
                        new SystemMessage (CommonSystemMessageCode.DATABASE_PROBLEM));
            }
            // The disabled-with-comment flag is carried over from the analysis result; the other
            // flags are fixed to false.
            DrugInfo expectedDrugInfo = new DrugInfo(qcDrug.getDrugCode(), qcDrug.getDrugName(), qcDrug.getDrugName(), "", "",
                                             "" + qcDrug.getId(), false, false, astResult.isDisabledWithComment());
            ASTDrugInfo astDrug = new ASTDrugInfo(expectedDrugInfo, astResult.getSortCode());
            String lowMIC = qcDrug.getLowMic();
            String highMIC = qcDrug.getHighMic();
            // The MIC text is parsed back with Float.parseFloat when the drug result is built, so
            // it has to be numeric text.
            String analysisMIC = String.valueOf(astResult.getMic());
            RenAesTherapeuticInterpretation categoryCall = astResult.getCategoryCall();
            RelationshipValueEnum enumRelVal = astResult.getRelationshipOperator();
            DrugStatusEnum enumDrugStatus = astResult.getDrugStatus();
            boolean isResultOK = true;

            if (isolate.isFinalQC())
            {
                // The MIC range and analysis values read above feed only the display objects; the
                // pass/fail decision is made by doesASTResultMatch from the same inputs.
                isResultOK = doesASTResultMatch(isolate, astResult, qcDrug);
            }

            expectedResult = new ASTExpectedDrugResultInfo(astDrug, lowMIC, highMIC);
            ASTDrugAnalysisMessageEnum statusInfo = astResult.getDrugStatusInfo();
            // Every drug result is built with a drug screen message of DRUG_SCREEN_NONE.
            ASTDrugResultInfo analysisResult = new ASTDrugResultInfo(enumDrugStatus,
                                                                     astDrug,
                                                                     false,
                                                                     Float.parseFloat(analysisMIC),
                                                                     enumRelVal,
                                                                     categoryCall,
                                                                     statusInfo,
                                                                     DrugScreenAnalysisMessageEnum.DRUG_SCREEN_NONE);

            ASTQCDrugResultInfo resultInfo = new ASTQCDrugResultInfo(analysisResult, expectedResult, isResultOK);
            astQCResultsArrayList.add(resultInfo);
        }

        return astQCResultsArrayList;
    }

	protected ExpectedASTQCDrugResult getExpectedQCDrugResult(List<? extends ExpectedQCResult> expectedDrugResults,
			String drugCode) {
		// Linear search in which the first entry with exactly equal drug code wins,
		// case-sensitively; null means no match. Each element is cast, so a list holding other
		// ExpectedQCResult types throws ClassCastException, and a null drugCode throws
		// NullPointerException.
		ExpectedASTQCDrugResult qcDrug = null;
		for (int j = 0; j < expectedDrugResults.size(); j++)
		{
		    ExpectedASTQCDrugResult result = (ExpectedASTQCDrugResult)expectedDrugResults.get(j);
		    if (drugCode.equals(result.getDrugCode()))
		    {
		        qcDrug = result;
		        break;
		    }
		}
		return qcDrug;
	}
    
    private boolean isTerminated(Isolate isolate)
    {
       // Compares only the status, so any state of a TERMINATED isolate counts.
       return isolate.getStatus().equals(IsolateStatusEnum.TERMINATED);
    }
    
    private boolean isTerminatedCondition(Isolate isolate, IDAnalysisResult idResult)
    {
        // True only for a TERMINATED isolate whose analysis has no taxon; such analyses are
        // skipped when organisms are listed.
        boolean result = false;
        if (isolate.getStatus().equals(IsolateStatusEnum.TERMINATED) && 
           (idResult.getResultTaxon() == null))
        {
            result = true;
        }
        return result;
    }
    
    private IDQCResultInfo getIDQCResults(Isolate isolate, TaxonResult qcTaxon)
        throws BSException
    {
        // Returns expected-only rows when the isolate is not final QC or has no wells, scored rows
        // when the well and expected counts match, and throws otherwise. doesOrganismPass is true
        // only in the matched branch.
        IDQCResultInfo retVal = null;  
        IDQCWellResultInfo[] qcIDWellResults = null;
        List<IDQCWellResultInfo> resultsArrayList = new ArrayList<IDQCWellResultInfo>();
        String biopattern = "";     
        boolean doesOrganismPass = false;
        OrganismInfo[] analysisOrgs;
        OrganismInfo analysisCall;
        
        try
        {
            IDAssay idAssay = isolate.getIdAssay();
            biopattern = idAssay.getResult().getBioNumber();
            // Any failure here, including one caused by an unset helper, is caught by the
            // Throwable handler and turns into a RetrievalBSException.
            WellResults wellResults = idWellResultHelper.getIDWellResults(idAssay);

            List<ExpectedIDQCWellResult> qcTestList = isolate.getExpectedQCInformation().getExpectedResults(); 
            int numExpectedResults = qcTestList.size();
            IDWellResultInfo expectedResult = null;

            isolate.getStatus();
            int numResults = wellResults.getNumResults();

            // Expected-only rows have no analysis well, pass, and leave the analysis call and
            // organism list null.
            if (!isolate.isFinalQC() || numResults <= 0)
            {
                logger.debug("getIDQCResults", "Retrieving ExpectedQCIDResult for card : " + isolate.getAssay().getBarCode() + " isolate status : " + isolate.getStatus() + " isolate state : " + isolate.getState());
                for (ExpectedIDQCWellResult result : qcTestList)
                {
                    String strExpectedResult = result.getExpectedResult().trim();
                    boolean isResultOK = true;

                    // The trimmed expected text is converted to a WellResultEnum by its code.
                    WellResultEnum reaction = (WellResultEnum)AbstractEnum.getEnum(WellResultEnum.class, strExpectedResult);
                    expectedResult =
                        new IDWellResultInfo(result.getBiochemCode(),
                                                    result.getBiochemName(),
                                                    reaction,
                                                    (short)result.getWellNumber());
                    expectedResult.setKeyIndicatorWell(result.isKeyIndicatorWell());
                    IDQCWellResultInfo wellResult = new IDQCWellResultInfo(null, expectedResult, isResultOK);
                    resultsArrayList.add(wellResult);
                }
                analysisCall = null;
                analysisOrgs = null;
            }
            else if (numResults == numExpectedResults)
            {
                logger.debug("getIDQCResults", "Retrieving ExpectedQCIDResult for card : " + isolate.getAssay().getBarCode() + " isolate status : " + isolate.getStatus() + " isolate state : " + isolate.getState());
                for (WellResult wellResult : wellResults)
                {
                    BiochemicalResult bioResult = wellResult.getBiochemicalResult();
                    // Each well is matched to its expected test by biochemical mnemonic; an
                    // unmatched well aborts the build.
                    ExpectedIDQCWellResult qcTest = getExpectedQCBiochemicalResult((List) qcTestList, wellResult);

                    if (qcTest == null)
                    {
                        throw new RetrievalBSException("No QC Test found for Analysis Test:" + wellResult.getBiochemicalResult().getMnemo(), 
                           new SystemMessage(CommonSystemMessageCode.DATABASE_PROBLEM));
                    }
                    String strExpectedResult = qcTest.getExpectedResult().trim();
                    WellResultEnum analysisReaction = WellResultEnum.NONE;
                    // On terminated isolates the displayed actual reaction stays NONE, while
                    // doesIDResultMatch below still compares against the well's recorded result.
                    if (!isTerminated(isolate))
                    {
                        analysisReaction = calculateActualResult(wellResult.getResult());
                    }
                    else
                    {
                        logger.fine("setting actual result to 'none', due to terminated card");
                    }
                    boolean isResultOK = doesIDResultMatch(isolate, wellResult, qcTest);                
                    WellResultEnum reaction = (WellResultEnum)AbstractEnum.getEnum(WellResultEnum.class, strExpectedResult);
                    // The expected row takes its name and well number from the actual well and its
                    // reaction from the QC test, so the two rows of a pair always line up.
                    expectedResult =
                        new IDWellResultInfo(bioResult.getMnemo(),
                                         bioResult.getName(),
                                         reaction,
                                         (short)wellResult.getWellNumber());
                    expectedResult.setKeyIndicatorWell(qcTest.isKeyIndicatorWell());

                    IDWellResultInfo analysisWellResult =
                        new IDWellResultInfo(bioResult.getMnemo(),
                                         bioResult.getName(),
                                         analysisReaction,
                                         (short)wellResult.getWellNumber());

                    resultsArrayList.add(new IDQCWellResultInfo(analysisWellResult, expectedResult, isResultOK));
                }

                List<IDAnalysisResult> idResults = idAssay.getResult().getAnalysisResults();
                
                // skip analyses without a taxon on terminated cards
                List<OrganismInfo> analysisOrgsList = new ArrayList<OrganismInfo>();
                // Analyses without a taxon on terminated isolates are left out of the organism
                // list.
                for (IDAnalysisResult result : idResults)
                {
                	TaxonResult analysisTaxon = result.getResultTaxon();
                	if (!isTerminatedCondition(isolate, result))
                	{
                		analysisOrgsList.add(
                				new OrganismInfo(new IDHandle(analysisTaxon.getId()),
                						analysisTaxon.getName(),
                						analysisTaxon.getShortName(),
                						analysisTaxon.getOrganismCode(),
                						analysisTaxon.getAesCode(),
                						analysisTaxon.getKey())
                		);
                	}
                	else
                	{
                		logger.fine("null analysis taxon, presumably due to terminated card");
                	}
                }

                // The analysis call decides whether the organism list is expanded with slashline
                // options or replaced by the unidentified taxon.
                TaxonResult analysisCallTaxon = getAnalysisCall(idResults);
                
                doesOrganismPass = true; 
               
                // Expansion needs the call's organism code, so it runs only when a call exists.
                if(analysisCallTaxon != null){
                	 analysisOrgsList = getAnalysisOrganismList(idResults, analysisOrgsList,
                             analysisCallTaxon);
                }


                analysisOrgs = analysisOrgsList.toArray(new OrganismInfo[0]);
                if (analysisCallTaxon != null)
                {
                    analysisCall = new OrganismInfo(
                                                    new IDHandle(analysisCallTaxon.getId()),
                                                    analysisCallTaxon.getName(),
                                                    analysisCallTaxon.getShortName(),
                                                    analysisCallTaxon.getOrganismCode(),
                                                    analysisCallTaxon.getAesCode()
                                                   );                
                }
                else
                {
                    logger.fine("null analysis taxon, presumably due to terminated card");
                    analysisCall = null;
                }
            }
            else
            {       
                // Mismatched counts on a final QC isolate are reported with both counts, the assay
                // id and the taxon mnemonic.
                throw new RetrievalBSException("Number of Expected Tests:" + numExpectedResults + " != " +
                    "Analysis Tests:" + numResults + " on ID assay id:" + idAssay.getId() + " for " + isolate.getTaxon().getMnemo(), 
                    new SystemMessage (CommonSystemMessageCode.DATABASE_PROBLEM));
            }
        }
        catch (RetrievalBSException rbsex)
        {
             
            throw rbsex;
        }
        catch (Throwable ex)
        {   
            throw new RetrievalBSException("Unable to Obtain ID QC Result Information for " +
                  "isolate#:" + isolate.getId() + ":" +
                  isolate.getAccessionNumber(), new SystemMessage (CommonSystemMessageCode.DATABASE_PROBLEM),ex);
        }
        // Reached only when the try completed, so the rows, call and organisms come from exactly
        // one of the branches above.
        qcIDWellResults = resultsArrayList.toArray(new IDQCWellResultInfo[0]);
        retVal = new IDQCResultInfo(biopattern,analysisCall,analysisOrgs,qcIDWellResults);
        retVal.setDoesOrganismPass(doesOrganismPass);
        return retVal;
    }
    
	/**
	 * Looks up the expected QC result whose biochemical code matches the
	 * biochemical of the well, or null if there is none.
	 */
	public ExpectedIDQCWellResult getExpectedQCBiochemicalResult(
			List<? extends ExpectedQCResult> qcTestList, WellResult wellResult) {
		// The first match wins and the comparison is case-sensitive.
		ExpectedIDQCWellResult qcTest = null;
        BiochemicalResult bioResult = wellResult.getBiochemicalResult();
        for(ExpectedQCResult expectedQCResult:qcTestList) {
			// The cast goes through Object so that it compiles whatever the static relation
			// between the two types; an element of another runtime type throws ClassCastException.
			ExpectedIDQCWellResult result = (ExpectedIDQCWellResult)(Object)expectedQCResult;
            if (result.getBiochemCode().equals(bioResult.getMnemo()))
            {
                qcTest = result;
                break;
            }
        }
		return qcTest;
	}
	
    /**
     * Completes the list of OrganismInfo depending on what the analysis call is
     * (i.e. the taxon that represents this analysis result whether it be the
     * topmost taxon in the grouping that IV decides or a single taxon)
     *
     * Pre-conditions:   valid list of IDAnalysisResult objects and
     *                   one TaxonResult object
     * Post-conditions:  If the analysis taxon is a low discrimination or
     *                   slashline taxon, the slashline options are added.
     *                   If it is the unidentified taxon, the list holds only
     *                   the unidentified taxon.
     */
    protected List<OrganismInfo> getAnalysisOrganismList(List<IDAnalysisResult> idResults, 
    		List<OrganismInfo> analysisOrgsList, TaxonResult analysisCallTaxon)
    {
        // Is analysis call organism a low disc or slashline,
        // then add the children of the slashline taxa to the list
        if (isTaxonLowDiscrimOrSlashline(analysisCallTaxon))
        {
            // Every slashline analysis in the list contributes its options, not only the call
            // itself; for example a call with two slashline results of three options each adds six
            // entries. The list passed in is modified and returned as the same object.
            for (IDAnalysisResult result : idResults)
            {
                if (result.getResultTaxon() != null && result.getResultTaxon().isSlashline())
                {
                    TaxonResult slashTaxon = result.getResultTaxon();

                    for (TaxonResult subTaxon : slashTaxon.getSlashlineTaxonOptions())
                    {
                        analysisOrgsList.add(new OrganismInfo(
                                                 new IDHandle(subTaxon.getId()),
                                                 subTaxon.getName(),
                                                 subTaxon.getShortName(),
                                                 subTaxon.getOrganismCode(),
                                                 subTaxon.getAesCode()));
                    }
                }
            }
        }

        // NOID special processing!!!
        if (analysisCallTaxon.getOrganismCode().equals("NOID"))
        {
            // Any entries gathered so far are discarded and the list holds only the NOID taxon.
            // analysisCallTaxon must be non-null, because its organism code is read without a
            // check.
            TaxonResult unidentifiedTaxon = getUnidentifiedTaxon(idResults);
            analysisOrgsList.clear();
            analysisOrgsList.add(
                new OrganismInfo(
                    new IDHandle(unidentifiedTaxon.getId()),
                    unidentifiedTaxon.getName(),
                    unidentifiedTaxon.getShortName(),
                    unidentifiedTaxon.getOrganismCode(),
                    unidentifiedTaxon.getAesCode())
            );
        }
        return analysisOrgsList;
    }

    /**
     * Returns the taxon depending on what the analysis call is
     * (i.e. the taxon that represents this analysis result whether it be the
     * topmost taxon in the grouping that IV decides or a single taxon)
     *
     * Pre-conditions:   valid list of IDAnalysisResult objects
     * Post-conditions:  A single TaxonResult object --> the analysis
     *                   taxon call.
     */
    public TaxonResult getAnalysisCall(List<IDAnalysisResult> idResults)
    {
        // Precedence: the first LOWD or SLSH taxon, then the first taxon selected by the user,
        // then the first entry's taxon; a NOID taxon anywhere in the list overrides all three. For
        // example, a user-selected taxon followed by a NOID taxon yields the NOID taxon.
        TaxonResult analysisCallBO = null;

        for (IDAnalysisResult result : idResults)
        {
            TaxonResult analysisTaxon = result.getResultTaxon();

            if (analysisTaxon == null)
            {
                logger.fine("null analysis taxon, presumably due to terminated card");
                continue;
            }
            if (isTaxonLowDiscrimOrSlashline(analysisTaxon))
            {
                analysisCallBO = analysisTaxon;
                break;
            }
        }

        if (analysisCallBO ==null)
        {
            // otherwise use the taxon selected by the user
            for (IDAnalysisResult result : idResults)
            {
                if (result.getResultTaxon() != null)
                {
                    if (result.getResultTaxon().isSelectedByUser()){
                        analysisCallBO = result.getResultTaxon();
                        break;
                    }
                }
                else {
                    logger.fine("null analysis taxon, presumably due to terminated card");
                }
            }

        }

        // Take first taxon in the list as the analysis call
        if (analysisCallBO == null)
        {
            // The fallback may itself be null when the first analysis has no taxon; an empty list
            // throws IndexOutOfBoundsException here.
            analysisCallBO = idResults.get(0).getResultTaxon();
        }
        //NOID special processing!!!
        TaxonResult unidentifiedTaxon = getUnidentifiedTaxon(idResults);
        // Checked last so the NOID taxon overrides any choice made above.
        if (unidentifiedTaxon != null)
        {
            analysisCallBO = unidentifiedTaxon;
        }
        return analysisCallBO;
    }

	public boolean isTaxonLowDiscrimOrSlashline(TaxonResult taxon) {
		// Exact, case-sensitive code comparison; a null organism code throws NullPointerException.
		if (!taxon.getOrganismCode().equals("LOWD") &&
            !taxon.getOrganismCode().equals("SLSH"))
        {
            return false;
        }
		return true;
	}
    
    public List<ASTQCAntibiotic> getQCAntibioticsForCard(ASTAssay assay) throws ReadBSException
    {
        // The card definition is cast, so an assay whose definition is not an RenASTCardDefinition
        // throws ClassCastException before the cache is asked.
        RenASTCardDefinition cardDefinition = (RenASTCardDefinition)assay.getCardDefinition();
        return cacheManager.getQCAntibiotics(assay, cardDefinition);
    }
    
    /**
     * Returns the unidentified taxon if it exists in the list..otherwise null
     *   
     * Pre-conditions:   Valid List of IDAnalysisResult objects
     * Post-conditions:  Returns a TaxonResult if NOID taxon exists in list, 
     *                   otherwise null  
     */ 
    protected TaxonResult getUnidentifiedTaxon(List<IDAnalysisResult> idResults)
    {
        // Analyses without a taxon are skipped and the first taxon with the exact organism code
        // NOID is returned.
        for (IDAnalysisResult result : idResults)
        {
            TaxonResult analysisTaxon = result.getResultTaxon();
            
            if (analysisTaxon == null)
            {
                logger.fine("null analysis taxon, presumably due to terminated card");
                continue;
            }
           
            if (analysisTaxon.getOrganismCode().equals("NOID"))
            {                
                return analysisTaxon;
            }
        }
        return null;             
    }
 
    /**
     * Maps a well result to normal positive or normal negative, dropping the
     * "questionable" state; any other result counts as negative.
     */
    public WellResultEnum calculateActualResult(WellResultEnum result)
    {    
        // For example QUESTION_POSITIVE yields NORMAL_POSITIVE, while QUESTION_NEGATIVE and NONE
        // both yield NORMAL_NEGATIVE; a null result throws NullPointerException.
        if (result.equals(WellResultEnum.NORMAL_POSITIVE) || result.equals(WellResultEnum.QUESTION_POSITIVE))
        {
            return WellResultEnum.NORMAL_POSITIVE;
        }
        else if (result.equals(WellResultEnum.NORMAL_NEGATIVE) || result.equals(WellResultEnum.QUESTION_NEGATIVE))
        {
            return WellResultEnum.NORMAL_NEGATIVE;
        }
        return WellResultEnum.NORMAL_NEGATIVE;
    }
    
    public RenQCBiochemical[] getQCBiochemicalsForCard(IDAssay idAssay)
    throws ReadBSException
    {
        RenIDCardDefinition cardDef = idAssay.getIdCardDefinition();
        // Delegates to the cache with the assay's ID card definition, so repeated calls for the
        // same card read from cacheManager.
        RenQCBiochemical[] qcBiochemicals = cacheManager.getQCBiochems(idAssay, cardDef);
        return qcBiochemicals;
    }
    /**
     * Compares a well result with its expected QC reaction; only "+" and "-"
     * expectations are checked, any other expectation passes.
     */
    public boolean doesIDResultMatch(Isolate isolate, WellResult wellResult, ExpectedIDQCWellResult qcTest)
    {        
        // Expectations are trimmed first, so " + " is treated like "+".
        String strExpectedResult = qcTest.getExpectedResult().trim();
        boolean isResultOK = true;
        
        if ((strExpectedResult.equals("+"))
            || (strExpectedResult.equals("-")))
        {  
            // The recorded well result is normalised first, so an expected "+" is compared with
            // the code of NORMAL_POSITIVE when the well read QUESTION_POSITIVE.
            WellResultEnum analysisReaction = calculateActualResult(wellResult.getResult());
            String strActualResult = analysisReaction.getCode();
            IDQCRules idqcRules = new IDQCRules();
            isResultOK = idqcRules.compareIDQCResults(strExpectedResult, strActualResult);
        } 
        return isResultOK;
    }
    
    
    /**
     * Does this AST result match the implied expected result, Checks against rules
     */
    public boolean doesASTResultMatch(Isolate isolate, ASTAnalysisResult astResult, ExpectedASTQCDrugResult qcDrug) throws BSException
    {
      String lowMIC = qcDrug.getLowMic();
      String highMIC = qcDrug.getHighMic();
      String analysisMIC = String.valueOf(astResult.getMic());
      RenAesTherapeuticInterpretation categoryCall = astResult.getCategoryCall();
      RelationshipValueEnum enumRelVal = astResult.getRelationshipOperator();
      // Starts as failing, so a terminated isolate or a result without a relationship operator is
      // never a match.
      boolean isResultOK = false;
    
      if (!isTerminated(isolate) && (enumRelVal != null))
      {
          String analysisRelVal = enumRelVal.getASTCode();
          DrugStatusEnum drugStatus = astResult.getDrugStatus();             
          // ASTQCRules judges the MIC with its relationship code, category call and drug status
          // against the expected low and high MIC.
          isResultOK = new ASTQCRules().parseAndCompareASTResults(lowMIC, highMIC, analysisMIC, analysisRelVal, categoryCall, drugStatus);
      }
      else
      {  
          logger.fine("null relationship due to terminated condition. isolate id = " + isolate.getId() + " ; ast result id = " + astResult.getId());
      }
      return isResultOK;
    }
    
    protected void populateQCOfflineResults(QCIsolateInfo qcIsolateInfo,
			Isolate isolate, BOToVOAdapter boToVoAdapter) {

		Assay assay = isolate.getAssay();

		List<OfflineAssayResult> offlineAssayResults = assay.getSortedOfflineAncillaryResults();
		OfflineResultInfo[] offlineResults;

		// A null or empty list clears the expected offline results instead of leaving an earlier
		// value in place.
		if (offlineAssayResults == null || offlineAssayResults.size() == 0) {
			qcIsolateInfo.setExpectedOfflineResults(null);
		} else {
			// Uses the assay's sorted list, so the offline order seen by
			// getOfflineResultsAsWellResults follows that sort.
			offlineResults =  boToVoAdapter.getOfflineResultInfo(offlineAssayResults);
			qcIsolateInfo.setExpectedOfflineResults(offlineResults);
		}
	}

	/**
	 * Adds the offline results as pseudo well results to the ID QC well
	 * results, so code that works on well results also handles them.
	 */
	protected void mergeIdOfflineResultsWithWellResults(
			QCIsolateInfo qcIsolateInfo) {

		IDQCResultInfo qcIDResultInfo = qcIsolateInfo.getQcResults()
				.getIdQCResults();
		// Without ID QC results, as on AST cards, nothing is merged and only a finer log is
		// written.
		if (qcIDResultInfo != null) {
			List<IDQCWellResultInfo> offlineResultsList = getOfflineResultsAsWellResults(qcIsolateInfo);
			List<IDQCWellResultInfo> wellResultList = new ArrayList<IDQCWellResultInfo>();

			IDQCWellResultInfo[] idWellResults = qcIDResultInfo
					.getIdQCWellResults();
			if (idWellResults != null) {
				// Copied into a new ArrayList because the list from Arrays.asList has a fixed size
				// and addAll on it would throw UnsupportedOperationException.
				wellResultList = new ArrayList<IDQCWellResultInfo>(Arrays
						.asList(idWellResults));
				wellResultList.addAll(offlineResultsList);
			} else {
				// With no existing well array the offline rows are not added either, so the
				// results are set to an empty array.
				logger.finer("no idWellResults :" + qcIsolateInfo.getQcLotNumber()
						+ " : " + qcIsolateInfo.getQcRefID());
			}

			IDQCWellResultInfo[] wellInfos = wellResultList
					.toArray(new IDQCWellResultInfo[0]);
			qcIDResultInfo.setIdQCWellResults(wellInfos);
		} else {
			logger.finer("no qcIDResultInfo :" + qcIsolateInfo.getQcLotNumber()
					+ " : " + qcIsolateInfo.getQcRefID());
		}
	}

	/**
	 * Turns the expected offline results into QC well results that always
	 * pass; their well numbers are the offline order plus 64.
	 */
	protected List<IDQCWellResultInfo> getOfflineResultsAsWellResults(
			QCIsolateInfo qcIsolateInfo) {
		List<IDQCWellResultInfo> offlineResultList = new ArrayList<IDQCWellResultInfo>();

		OfflineResultInfo[] offlineResults = qcIsolateInfo
				.getExpectedOfflineResults();
		if (offlineResults != null) {
			for (int offline_idx = 0; offline_idx < offlineResults.length; offline_idx++) {
				OfflineResultInfo offlineResultInfo = offlineResults[offline_idx];

				WellResultEnum reaction = (WellResultEnum) AbstractEnum
						.getEnum(WellResultEnum.class, offlineResultInfo
								.getTestValue());
				// An offline order of 2 becomes well number 66; the sum is cast to short.
				short wellNumber = (short) (offlineResultInfo.getOrder() + 64);
				String testName = offlineResultInfo.getTestName();
				String testCode = offlineResultInfo.getTestCode();
				IDWellResultInfo pseudoWellResult = new IDOfflineWellResultInfo(testCode, testName, reaction, wellNumber);
				// The same object serves as both the actual and the expected well, with the pass
				// flag fixed to true.
				IDQCWellResultInfo offlineResult = new IDQCWellResultInfo(pseudoWellResult, pseudoWellResult, true);

				offlineResultList.add(offlineResult);
			}
		}
		return offlineResultList;
	}

	/**
	 * Builds a new adapter on each call from the two injected collaborators. The order matters:
	 * populate stores the expected offline results that the merge then reads.
	 */
	protected void addIDOfflineResultsAsWells(QCIsolateInfo qcIsolateInfo, Isolate isolateBO) {
		BOToVOAdapterImpl adapter = new BOToVOAdapterImpl();
		adapter.setVoBS(this.valueObjectBS);
		adapter.setCardDefinitionBS(this.cardDefinitionBS);

		populateQCOfflineResults(qcIsolateInfo, isolateBO, adapter);
		mergeIdOfflineResultsWithWellResults(qcIsolateInfo);
	}
	

    /**
     * Required only for addIDOfflineResultsAsWells.
     */
    public void setValueObjectBS(ValueObjectBS valueObjectBS)
    {
        this.valueObjectBS = valueObjectBS;
    }

    /**
     * Required only for addIDOfflineResultsAsWells.
     */
    public void setCardDefinitionBS(CardDefinitionBS cardDefinitionBS)
    {
        this.cardDefinitionBS = cardDefinitionBS;
    }
    
    /**
     * Required by getQCAntibioticsForCard and getQCBiochemicalsForCard.
     */
    public void setCacheManager(CacheManager cacheManager)
    {
        this.cacheManager = cacheManager;
    }

	/**
	 * Required for ID cards, since getIDQCResults always asks it for the well results.
	 */
	public void setIdWellResultHelper(IDWellResultHelper idWellResultHelper) {
		this.idWellResultHelper = idWellResultHelper;
	}

	/**
	 * Required for ID cards and whenever the assay has a shipment, because createQCDisplayVO then
	 * reads the lot and the ID QC results through it.
	 */
	public void setQualityControlBS(QualityControlBS qualityControlBS) {
		this.qualityControlBS = qualityControlBS;
	}
}
