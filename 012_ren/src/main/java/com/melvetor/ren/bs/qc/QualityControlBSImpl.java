/*
 * Quality-control business service that looks up QC shipments and lots, resolves the QC organisms
 * and expected results defined for a card barcode, and checks an isolate's actual ID or AST
 * results against those expectations. Card definition, offline test, AST knowledge base and
 * shipment collaborators arrive through setters, while the isolate and organism data-access
 * objects have default instances that setters can replace. The expected-result lookups (getQCData,
 * getQCTaxonsForWellDef) feed getContainsQCDeviations, which compares them with the stored
 * analysis results. Writes in setIDQCAnalysisResult, markSelectedOrganism and addOrEditShipment go
 * through the current Hibernate session, so an open session is needed when they are called.
 */
package com.melvetor.ren.bs.qc;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.LocalizedDate;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.ast.ASTDrug;
import com.melvetor.ren.ast.ASTQCAntibiotic;
import com.melvetor.ren.ast.ASTQCResult;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.ast.RenASTFlex;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.assay.QCIsolateVOPopulator;
import com.melvetor.ren.bs.ast.ASTKnowledgeBaseBS;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.bs.exception.RetrievalBSException;
import com.melvetor.ren.bs.exception.UnmatchedQCTestException;
import com.melvetor.ren.bs.offlinetest.OfflineTestBS;
import com.melvetor.ren.common.RenCardDefinition;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.exceptions.UnknownCardTypeBSException;
import com.melvetor.ren.common.rules.qc.ASTQCRules;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.common.value.qc.ShipmentData;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.RenScrollableIsolateSearchResults;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.assay.Lot;
import com.melvetor.ren.domain.assay.Shipment;
import com.melvetor.ren.domain.assay.ShipmentDA;
import com.melvetor.ren.domain.commonkb.KBOrganismDA;
import com.melvetor.ren.domain.commonkb.KBOrganismDAImpl;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.IsolateDA;
import com.melvetor.ren.domain.isolate.IsolateDAImpl;
import com.melvetor.ren.domain.result.ASTAnalysisResult;
import com.melvetor.ren.domain.result.BiochemicalResult;
import com.melvetor.ren.domain.result.IDAnalysisResult;
import com.melvetor.ren.domain.result.IDAssayResult;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.domain.result.WellResult;
import com.melvetor.ren.domain.result.WellResults;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.RenIDQCResult;
import com.melvetor.ren.id.RenIDWellDefinition;
import com.melvetor.ren.id.RenQCBiochemical;
import com.melvetor.ren.share.date.RenDateUtil;
import com.melvetor.ren.share.primitives.CardBarCode;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

/**
 * None of the setter-injected services is checked for null, so each must be set before any method
 * that uses it is called.
 */
public class QualityControlBSImpl extends RenBaseBS implements QualityControlBS {

    /**
     * These four collaborators stay null until their setters run.
     */
    private CardDefinitionBS cardDefinitionBS;
    private OfflineTestBS offlineTestBS;
    private ASTKnowledgeBaseBS astKnowledgeBaseBS; 
    private ShipmentDA shipmentDA;
    /**
     * Default data-access instances are created with the object and can be swapped through
     * setIsolateDA and setOrganismDA.
     */
    private IsolateDA isolateDA = new IsolateDAImpl();
    private KBOrganismDA organismDA = new KBOrganismDAImpl();
    private static Logger logger = CommonLogger.getLogger(QualityControlBSImpl.class);

    public QualityControlBSImpl() {
        super();
    }

    public Shipment getShipmentById(long shipmentId) {
        return shipmentDA.getShipment(shipmentId);
    }

    public List<Shipment> getAllShipments() {
        return shipmentDA.getAll();
    }

    public Lot getLotByLotNumber(String lotId) {
        return shipmentDA.getCompositeLot(lotId);
    }

    public Lot getLotByLatestShipment(String lotId) {
        return shipmentDA.getLotByLatestShipment(lotId);
    }

    /**
     * Any card type other than ID, including a null type, falls through to the AST path, which
     * returns an empty array when no AST definition exists.
     */
    public KBOrganism[] getTaxonsForBarcode(String barcode) throws InvalidCardBarcodeException, UnknownCardTypeBSException {
        CardBarCode cardBarCode = new CardBarCode(barcode);
        CardTypeEnum cardType = cardDefinitionBS.getCardType(cardBarCode);
        if (CardTypeEnum.ID.equals(cardType)) {
            return this.getTaxonsForIDBarcode(barcode);
        }
        return this.getTaxonsForASTBarcode(barcode);
    }

    /*
     * Returns the list of QC Taxons expected for the IDCard which matches the
     * supplied barcode. For ID cards, all the test wells should contain the same
     * organism list, so this method just uses the Well 0 to obtain the list of
     * valid taxons.
     * 
     * @param barcode
     */
    public KBOrganism[] getTaxonsForIDBarcode(String barcode) throws InvalidCardBarcodeException, UnknownCardTypeBSException {
        // iterator().next() throws NoSuchElementException when the barcode has no well
        // definitions, and a first well with no QC biochemical gives an empty array.
        KBOrganism[] taxonList = null;
        List<RenIDWellDefinition> wellDefs = cardDefinitionBS.getWellDefinitionsForRealBarcode(barcode);
        RenIDWellDefinition firstIDWellDefinition = wellDefs.iterator().next();
        taxonList = this.getQCTaxonsForWellDef(firstIDWellDefinition);
        return taxonList;
    }

    public KBOrganism[] getTaxonsForASTBarcode(String barcode) throws InvalidCardBarcodeException {
        CardBarCode cardBarCode = new CardBarCode(barcode);
        RenASTCardDefinition cardDef = cardDefinitionBS.getASTCardDefinition(cardBarCode);
        // A missing AST definition yields an empty array rather than null, so callers can always
        // iterate the result.
        Set<KBOrganism> qcTaxons = cardDef != null ? cardDef.getQcTaxons() : new HashSet<KBOrganism>();
        return qcTaxons.toArray(new KBOrganism[0]);
    }

    public List<RenIDQCResult> getIDQCResultsForIDBarCode(String barCode) throws InvalidCardBarcodeException , UnknownCardTypeBSException{
        CardBarCode cardBarCode = new CardBarCode(barCode);
        CardTypeEnum cardType = cardDefinitionBS.getCardType(cardBarCode);
        // Unlike getTaxonsForBarcode, the returned type is the receiver of equals here, and the
        // method returns null both for non-ID cards and when the first well has no QC test.
        if (cardType.equals(CardTypeEnum.ID)) {
            List<RenIDWellDefinition> wellDefs = cardDefinitionBS.getWellDefinitionsForRealBarcode(barCode);
            RenIDWellDefinition firstIDWellDefinition = wellDefs.iterator().next();
            RenQCBiochemical qcTest = firstIDWellDefinition.getQcBiochemical();
            if (qcTest != null)   {
                    return qcTest.getExpectedResults();
            }
        }
        return null;
    }

    /**
     * The array is parallel to the expected results, so index k holds the taxon of the k-th
     * expected result and duplicates are kept. Either a missing QC test or a null result list
     * gives an empty array.
     */
    protected KBOrganism[] getQCTaxonsForWellDef(RenIDWellDefinition idWellDefinition) {
        RenQCBiochemical qcTest = idWellDefinition.getQcBiochemical();
        if (qcTest != null) {
            List<RenIDQCResult> qcResults = qcTest.getExpectedResults();
            if (qcResults != null) {
                KBOrganism[] taxonList = new KBOrganism[qcResults.size()];
                for (int k = 0; k < qcResults.size(); k++) {
                    taxonList[k] = qcResults.get(k).getQcTaxon();
                }
                return taxonList;
            }
        }
        return new KBOrganism[0];
    }

    /**
     * This method finds all the expected QC Drug/result pairs for the supplied
     * Assay.
     * 
     * @param astAssay
     * 
     * @return a list containing all the expected QC results
     */
    public List<ASTQCAntibiotic> getQCData(ASTAssay astAssay) throws ReadBSException {

        // The size of this list is compared with the number of analysis results in
        // getContainsQCDeviations, so any change to what gets added here changes that check.
        List<ASTQCAntibiotic> qcDrugList = new ArrayList<ASTQCAntibiotic>();

        // The set records drug ids already visited so that several flexes carrying the same drug
        // contribute only once.
        Set<Long> keySet = new TreeSet<Long>();

        RenASTCardDefinition cardDefinition = (RenASTCardDefinition) astAssay.getCardDefinition();

        List<RenASTFlex> flexList = cardDefinition.getFlexList();
        for (RenASTFlex flex : flexList) {
            ASTDrug astDrug = flex.getAstDrug();
            // Example: flexes for drug 5, drug 5 again and a control-well drug, where drug 5 has
            // equivalents 7 and 9, give [QC for 5, QC for 7, QC for 9].
            Long key = new Long(astDrug.getId());

            if (!astDrug.isControlWellDrugType() && !(keySet.contains(key))) {
                // The id is recorded even when the flex has no QC antibiotic, so a later flex with
                // the same drug is not examined.
                keySet.add(key);
                ASTQCAntibiotic qcAntibiotic = flex.getAstQCAntibiotic();
                if (qcAntibiotic != null) {
                    qcDrugList.add(qcAntibiotic);

                    // Antibiotics of equivalent drugs are appended straight after their source
                    // antibiotic, so they also count toward the expected total.
                    List<ASTQCAntibiotic> equivalentQCDrugs = getEquivalentDrugQCAntibiotics(qcAntibiotic);
                    qcDrugList.addAll(equivalentQCDrugs);
                }
            }
        }

        return qcDrugList;
    }

    /**
     * One entry per well definition in well order, and an entry is null where that well has no QC
     * biochemical. The ID check in getContainsQCDeviations skips those nulls when matching but
     * still counts them in the array length.
     */
    public RenQCBiochemical[] getQCData(IDAssay idAssayBO) throws ReadBSException {
        // The card definition service is fetched through BSLookupUtil here instead of the
        // cardDefinitionBS field.
        List<RenIDWellDefinition> wellDefs = 
            BSLookupUtil.getCardDefinitionBS().getWellDefinitions(idAssayBO);
        RenQCBiochemical[] qcBiochemicals = new RenQCBiochemical[wellDefs.size()];
        int i = 0;
        for (RenIDWellDefinition renIDWellDefinition : wellDefs) {
            qcBiochemicals[i++] = renIDWellDefinition.getQcBiochemical();
        }

        return qcBiochemicals;
    }

    public RenScrollableIsolateSearchResults getActiveQCIsolates() throws RetrievalBSException {
        return isolateDA.search(
                true,
                true,
                null,
                null);
    }

    public String[] getAllSystemCardNames() throws RetrievalBSException {
        return cardDefinitionBS.getAllSystemCardNames();
    }

    /**
     * Codes are trimmed and collected in a TreeSet, so the result is sorted and free of
     * duplicates.
     */
    public String[] getAllSystemQCRefIDs() throws RetrievalBSException {
        String[] systemQCRefIDs = null;
        Set<String> sortedQCRefIDs = new TreeSet<String>();
        try {
            List<KBOrganism> qcOrgs = organismDA.getAllQCOrgs();

            for (Iterator<KBOrganism> i = qcOrgs.iterator(); i.hasNext();) {
                KBOrganism kbOrganism = i.next();
                sortedQCRefIDs.add(kbOrganism.getQCOrgCode().trim());
            }
            systemQCRefIDs = sortedQCRefIDs.toArray(new String[0]);
        }
        catch (Throwable ex) {
            throw new RetrievalBSException(
                    new SystemMessage(CommonSystemMessageCode.DATABASE_PROBLEM),
                    ex);
        }

        return systemQCRefIDs;

    }

    /**
     * Returns true at the first deviation found and false only after every result matches. The ID
     * branch checks per-well positive/negative calls and then the identified organism, while the
     * AST branch checks each drug's MIC result against its expected range.
     */
    public boolean getContainsQCDeviations(Isolate isolate) throws RetrievalBSException {

        Assay assay = isolate.getAssay();
        // The isolate's taxon result is the QC organism whose code selects the expected result for
        // each test and drug.
        TaxonResult qcTaxon = isolate.getResult().getTaxonResult();
        try {
            if (assay.getCardDefinition().isIDCard()) {
                IDAssay idAssay = (IDAssay) assay;
                WellResults renWellResults = idAssay.getResult().getWellResults();
                RenQCBiochemical[] qcTestList = this.getQCData(idAssay);

                // Is number of tests on analysis result == number of tests for
                // this assay.
                if (renWellResults.getNumResults() != qcTestList.length) {
                    throw new UnmatchedQCTestException(
                            "Number of Expected Tests:" + qcTestList.length
                                    + " != Analysis Tests:" + renWellResults.getNumResults() + " on ID assay id:" + idAssay.getId(),
                            new SystemMessage(CommonSystemMessageCode.DATABASE_PROBLEM));
                }

                Iterator<WellResult> wellIter = renWellResults.iterator();
                for (int i = 0; i < qcTestList.length; i++) { // Loop though
                                                              // number of qcTests
                    WellResult currentRealWellResult = wellIter.next();
                    BiochemicalResult currentRealBioResult = currentRealWellResult.getBiochemicalResult();
                    String analysisTestCode = currentRealBioResult.getMnemo();
                    RenQCBiochemical qcTest = null;
                    for (int j = 0; j < qcTestList.length; j++) {
                        if (qcTestList[j] == null) {
                            continue;
                        }
                        String expectedTestCode = qcTestList[j].getLnkIdentificationTest().getMnemo();
                        if (expectedTestCode.equals(analysisTestCode)) {
                            qcTest = qcTestList[j];
                            break;
                        }
                    }
                    if (qcTest == null) {
                        throw new RetrievalBSException(
                                "No QC Test found for Analysis Test",
                                new SystemMessage(CommonSystemMessageCode.DATABASE_PROBLEM));
                    }

                    // The expected result is picked for the isolate's QC organism code; if none is
                    // returned, the trim below throws and the error is wrapped by the final catch.
                    RenIDQCResult qcExpectedResult = qcTest.getSingleExpectedResult(
                            qcTaxon.getQcOrgCode());

                    String strExpectedResult = qcExpectedResult.getExpectedResult().trim();

                    // If there is an expected result and actual result that
                    // differ, return true.
                    if (strExpectedResult.equals("+") || strExpectedResult.equals("-")) {
                        String strActualResult = currentRealWellResult.getResult().toString();
                        // anything other than "+" counts as negative
                        if (!strActualResult.equals("+"))
                            strActualResult = "-";
                        if (!strExpectedResult.equals(strActualResult)) {
                            return true;
                        }
                    }
                }
                // All results match.
                // Check if QC organism is different from ID analysis result
                // organism
                if (new QCIsolateVOPopulator().getAnalysisCall(idAssay.getResult().getAnalysisResults()).getKey() != qcTaxon.getKey()) {
                    return true;
                }
                return false;
            } else { // AST assay must be analyzed
                ASTAssay astAssayBO = (ASTAssay) assay;
                List<ASTAnalysisResult> astResults = astAssayBO.getResult().getAnalysisResults();
                List<ASTQCAntibiotic> qcDrugList = this.getQCData(astAssayBO);
                // The count comes from getQCData, which includes equivalent-drug antibiotics, so
                // the analysis must report the same number of drugs.
                if (astResults.size() != qcDrugList.size()) {
                    throw new UnmatchedQCTestException(
                            "Number of Expected Drugs != Analysis Drugs",
                            new SystemMessage(CommonSystemMessageCode.DATABASE_PROBLEM));
                }

                // Indexing astResults by i is safe because the sizes were checked equal above, and
                // each analysis drug is matched to its QC drug by mnemonic rather than by
                // position.
                for (int i = 0; i < qcDrugList.size(); i++) {
                    ASTAnalysisResult drug = astResults.get(i);
                    ASTQCAntibiotic qcDrug = null;
                    for (Iterator<ASTQCAntibiotic> iterator = qcDrugList.iterator(); iterator.hasNext();) {
                        ASTQCAntibiotic currentQCDrug = iterator.next();
                        if (currentQCDrug.getAstDrug().getMnemo().equals(drug.getDrug().getMnemo())) {
                            qcDrug = currentQCDrug;
                            break;
                        }
                    }
                    if (qcDrug == null) {
                        throw new RetrievalBSException(
                                "No QC Drug found for Analysis Drug",
                                new SystemMessage(CommonSystemMessageCode.DATABASE_PROBLEM));
                    }

                    ASTQCResult qcExpectedResult = qcDrug.getSingleExpectedResult(
                            qcTaxon.getQcOrgCode());
                    String lowMIC = qcExpectedResult.getExpectedLowMIC().trim();
                    String highMIC = qcExpectedResult.getExpectedHighMIC().trim();

                    String analysisMIC = String.valueOf(drug.getMic()).trim();
                    RenAesTherapeuticInterpretation categoryCall = drug.getCategoryCall();
                    String analysisRelVal = drug.getRelationshipOperator().getASTCode();

                    DrugStatusEnum drugStatus = drug.getDrugStatus();
                    // The low and high MIC bounds, measured MIC, relationship operator, category
                    // call and drug status are all handed to ASTQCRules, which decides whether the
                    // result is acceptable.
                    boolean isResultOK =
                            new ASTQCRules().parseAndCompareASTResults(lowMIC, highMIC, analysisMIC, analysisRelVal, categoryCall, drugStatus);

                    // If quality control results outside expected range, return
                    // true.
                    if (!isResultOK) {
                        return true;
                    }

                }
                // All results match.
                return false;
            }
        } catch (RetrievalBSException rbsex) {
            // A RetrievalBSException raised above passes through unchanged so its specific message
            // is kept; every other throwable is wrapped below.
            throw rbsex;
        }
        catch (Throwable ex) {
            throw new RetrievalBSException(
                    "Unable to Retrieve Cumulative QC Isolates",
                    new SystemMessage(CommonSystemMessageCode.DATABASE_PROBLEM),
                    ex);
        }

    }

    /**
     * Records the user's organism choice for an ID QC isolate. Slashline options are expanded
     * first so that the chosen taxon can be one of them.
     */
    public void setIDQCAnalysisResult(Isolate isolate, TaxonResult taxonResult) throws UpdateBSException {

        IDAssay idAssay = isolate.getIdAssay();
        IDAssayResult idAssayResult = idAssay.getResult();
        List<IDAnalysisResult> idResults = idAssayResult.getAnalysisResults();
        boolean createSlashlineSubResults = false;

        // The organism codes SLSH and LOWD trigger expansion, and one match is enough.
        for (IDAnalysisResult result : idResults) {
            String mnemo = result.getResultTaxon().getOrganismCode();
            if (mnemo.equals("SLSH") || mnemo.equals(
                    "LOWD")) {
                createSlashlineSubResults = true;
                break;
            }
        }
        if (createSlashlineSubResults) {
            addSlashlineOrganisms(idAssayResult, idResults);
            // The assay result is saved after the new analysis results are attached to it.
            HibernateUtil.getCurrentSession().saveOrUpdate(idAssayResult);
        }

        // do this even if rest of update not required
        idResults = idAssayResult.getAnalysisResults();
        markSelectedOrganism(taxonResult, idResults);
        // The special result is removed before the ID assay is saved, so the save includes that
        // removal.
        isolate.removeSpecialResult();
        HibernateUtil.getCurrentSession().saveOrUpdate(isolate.getIdAssay());
    }

    /**
     * A null taxon result means no call was made, and nothing is changed. Otherwise results whose
     * taxon key equals the chosen key are flagged as selected, all others are cleared, and each
     * result is saved.
     */
    protected void markSelectedOrganism(TaxonResult taxonResult, List<IDAnalysisResult> idResults) {
        if (taxonResult == null) {
            return; // No call
        }

        IDAnalysisResult theResult = null;
        for (IDAnalysisResult result : idResults) {
            if (result.getResultTaxon().getKey() == taxonResult.getKey()) {
                result.getResultTaxon().setSelectedByUser(true);
                theResult = result;
            }
            else {
                result.getResultTaxon().setSelectedByUser(false);
            }
            HibernateUtil.getCurrentSession().saveOrUpdate(result);
        }
        // The check comes after the loop, so when no key matches, every result has already been
        // cleared and saved before the exception is thrown.
        if (theResult == null)
            throw new IllegalStateException("User Selection is Not in Analysis Call List!");
    }

    /**
     * Adds one analysis result for each slashline taxon option not already present in the assay
     * result, with an empty probability string. Non-slashline results contribute nothing.
     */
    protected void addSlashlineOrganisms(IDAssayResult idAssayResult, List<IDAnalysisResult> idResults) {
        logger.fine("setIDQCAnalysisResult before adding slashline orgs : total IDAnalysisResults : " + idResults.size());
        List<IDAnalysisResult> newResults = new ArrayList<IDAnalysisResult>();
        for (IDAnalysisResult result : idResults) {
            if (!result.getResultTaxon().isSlashline())
                continue;
            Set<TaxonResult> slashTaxons = result.getResultTaxon().getSlashlineTaxonOptions();

            for (TaxonResult taxon : slashTaxons) {
                // Only taxa already held by the assay result are skipped; new entries collected in
                // this call are not checked against each other.
                if (idAssayResult.hasTaxonResult(taxon))
                    continue;
                IDAnalysisResult id = new IDAnalysisResult();
                id.setResultTaxon(taxon);
                id.setPctProbability("");
                newResults.add(id);
            }
        }
        // New entries are attached only after the scan, so the list passed in is not changed while
        // it is being iterated.
        if (newResults.size() > 0) {
            for (IDAnalysisResult result : newResults) {
                idAssayResult.addAnalysisResult(result);
                logger.fine("setIDQCAnalysisResult: adding : " + result.getResultTaxon().getId() + ": " + result.getResultTaxon().getShortName());
            }
            logger.fine("setIDQCAnalysisResult: now has " + idAssayResult.getAnalysisResults().size() + " analysis results");
        }
    }

    /**
     * Matches on lot number and on receive day with the time removed, and the first match wins.
     * For example, receipts at 08:00 and at 16:30 on the same day match. A null receive date
     * returns null without querying.
     */
    public Shipment findShipment(ShipmentData shipmentData) {
        Shipment shipment = null;
        if (shipmentData.getReceiveDate() != null) {
            Date targetShipmentDate = RenDateUtil.stripTime(shipmentData.getReceiveDate());
            String lotNumber = shipmentData.getLot().getLotNumber();

            List<Shipment> shipments = this.getShipmentsForLotNumber(lotNumber);
            for (Shipment s : shipments) {
                Date thisShipmentDate = RenDateUtil.stripTime(s.getReceiveDate());
                if (thisShipmentDate.equals(targetShipmentDate)) {
                    shipment = s;
                    break;
                }
            }
        }
        return shipment;
    }

    public List<Shipment> getShipmentsForLotNumber(String lotNumber) {
        return shipmentDA.getForLot(lotNumber);
    }

    /**
     * An existing shipment for the same lot and day only gets its quantity and certificate flag
     * updated; receiver and date are kept. Otherwise a new shipment is built from the data and
     * saved in the current session.
     */
    public void addOrEditShipment(ShipmentData shipmentData) throws UnknownCardTypeBSException {
        Shipment shipment = this.findShipment(shipmentData);
        if (shipment != null) {
            shipment.setQuantityReceived(shipmentData.getQuantity());
            shipment.setCertificateOfConformance(shipmentData.getLot().isCertificateOfCompliance());
        }
        else {
            Shipment newShipment = new Shipment();
            newShipment.setLotNumber(shipmentData.getLot().getLotNumber());
            newShipment.setReceivedByName(shipmentData.getReceiverId());
            newShipment.setQuantityReceived(shipmentData.getQuantity());
            newShipment.setReceiveDate(new LocalizedDate(shipmentData.getReceiveDate()));
            newShipment.setCertificateOfConformance(shipmentData.getLot().isCertificateOfCompliance());
            HibernateUtil.getCurrentSession().save(newShipment);
        }
    }

    /**
     * Returns one QC antibiotic per equivalent drug, in the order getEquivalentDrugs gives them.
     * Whatever the knowledge base returns, including null, is added as it is.
     */
    private List<ASTQCAntibiotic> getEquivalentDrugQCAntibiotics(ASTQCAntibiotic qcAntibiotic) {

        if (qcAntibiotic == null) {
            throw new IllegalArgumentException("antibiotic cannot be null");
        }
        List<ASTQCAntibiotic> equivAntibiotics = new ArrayList<ASTQCAntibiotic>();

        List<ASTDrug> equivalentDrugs = qcAntibiotic.getAstDrug().getEquivalentDrugs();
        for (ASTDrug equivDrug : equivalentDrugs) {
            equivAntibiotics.add(astKnowledgeBaseBS.getQCAntibioticForASTDrug(equivDrug));
        }
        return equivAntibiotics;
    }

    public OfflineResultInfo[] getExpectedOfflineResults(
            String barCode,
            String organismCode) throws RetrievalBSException, InvalidCardBarcodeException, UnknownCardTypeBSException {

        CardBarCode cardBarCode = new CardBarCode(barCode);
        RenCardDefinition cardDef = null;
        // A card code that is not defined as AST is treated as an ID card.
        if (cardDefinitionBS.isASTCardDefined(cardBarCode.getCardCode())) {
            cardDef = cardDefinitionBS.getASTCardDefinition(cardBarCode);
        }
        else {
            cardDef = cardDefinitionBS.getIDCardDefinition(cardBarCode);
        }
        // The offline test service builds the expected offline results from the chosen definition
        // and the given organism code.
        OfflineResultInfo[] results =
                offlineTestBS.createExpectedOfflineResultInfos(cardDef, organismCode);

        return results;

    }

    /**
     * These setters are the only way the collaborator fields get values. The last two replace the
     * default data-access instances.
     */
    public void setCardDefinitionBS(CardDefinitionBS cardDefinitionBS) {
        this.cardDefinitionBS = cardDefinitionBS;
    }

    public void setOfflineTestBS(OfflineTestBS offlineTestBS) {
        this.offlineTestBS = offlineTestBS;
    }

    public void setAstKnowledgeBaseBS(ASTKnowledgeBaseBS astKnowledgeBaseBS) {
        this.astKnowledgeBaseBS = astKnowledgeBaseBS;
    }

    public void setShipmentDA(ShipmentDA shipmentDA) {
        this.shipmentDA = shipmentDA;
    }

    public void setIsolateDA(IsolateDA isolateDA) {
        this.isolateDA = isolateDA;
    }

    public void setOrganismDA(KBOrganismDA organismDA) {
        this.organismDA = organismDA;
    }
}
