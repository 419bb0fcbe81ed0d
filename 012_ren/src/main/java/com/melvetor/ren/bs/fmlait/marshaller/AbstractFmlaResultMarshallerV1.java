/*
 * Turns a data-management update into the XML text of a v1 result message, or into null when the
 * subclass reports there is nothing to send. marshal builds a tree of generated message objects
 * through createFmlaitV2CFmlaitResult, which fills the patient, specimen, modified test order,
 * test result and V2C result parts, and then passes the tree to the inherited XML helper.
 * Subclasses supply the gate (containsDataToSend) and the single test result (getTestResultInfo)
 * that the order, common result and AST choice are built from. Optional parts are left unset, or
 * set to null, when the codes that would fill them are empty, so the XML omits them.
 */
package com.melvetor.ren.bs.fmlait.marshaller;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.ui.DateUtil;
import com.melvetor.common.util.StringUtil;
import com.melvetor.common.util.Timer;
import com.melvetor.fmlait.connectivity.message.v1.FmlaitV2CFmlaitResultXT;
import com.melvetor.fmlait.connectivity.message.v1.ast.AntibioticListXT;
import com.melvetor.fmlait.connectivity.message.v1.ast.AntibioticXT;
import com.melvetor.fmlait.connectivity.message.v1.ast.AstXT;
import com.melvetor.fmlait.connectivity.message.v1.ident.IdentificationItemXT;
import com.melvetor.fmlait.connectivity.message.v1.ident.IdentificationsXT;
import com.melvetor.fmlait.connectivity.message.v1.kb.DrugFamilyXT;
import com.melvetor.fmlait.connectivity.message.v1.kb.DrugXT;
import com.melvetor.fmlait.connectivity.message.v1.kb.MicXT;
import com.melvetor.fmlait.connectivity.message.v1.kb.TaxonXT;
import com.melvetor.fmlait.connectivity.message.v1.patient.PatientVisitXT;
import com.melvetor.fmlait.connectivity.message.v1.patient.PatientXT;
import com.melvetor.fmlait.connectivity.message.v1.specimen.SpecimenDescriptorXT;
import com.melvetor.fmlait.connectivity.message.v1.specimen.SpecimenDescriptorsXT;
import com.melvetor.fmlait.connectivity.message.v1.specimen.SpecimenXT;
import com.melvetor.fmlait.connectivity.message.v1.testorder.TestOrderXT;
import com.melvetor.fmlait.connectivity.message.v1.testorder.UniversalTestIDXT;
import com.melvetor.fmlait.connectivity.message.v1.testresult.CommonTestResultXT;
import com.melvetor.fmlait.connectivity.message.v1.testresult.DisposableUsageXT;
import com.melvetor.fmlait.connectivity.message.v1.testresult.DisposableUsagesXT;
import com.melvetor.fmlait.connectivity.message.v1.testresult.DisposableXT;
import com.melvetor.fmlait.connectivity.message.v1.testresult.TestResultXT;
import com.melvetor.fmlait.connectivity.message.v1.testresult.TracabilityResultXT;
import com.melvetor.fmlait.connectivity.message.v1.v2c.ExpertFindingXT;
import com.melvetor.fmlait.connectivity.message.v1.v2c.ExpertFindingsXT;
import com.melvetor.fmlait.connectivity.message.v1.v2c.ResistanceMechanismXT;
import com.melvetor.fmlait.connectivity.message.v1.v2c.V2CTestResultXT;
import com.melvetor.ren.bs.bci.wo.TestGroupCodeEnum;
import com.melvetor.ren.common.value.bci.DateTimeVO;
import com.melvetor.ren.common.value.bci.entity.CultureInfo;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.common.value.bci.entity.DrugFamilyInfo;
import com.melvetor.ren.common.value.bci.entity.IDTestResultInfo;
import com.melvetor.ren.common.value.bci.entity.PatientInfo;
import com.melvetor.ren.common.value.bci.entity.SpecimenInfo;
import com.melvetor.ren.common.value.bci.entity.SusceptibilityDrugResultInfo;
import com.melvetor.ren.common.value.bci.entity.SusceptibilityTestResultInfo;
import com.melvetor.ren.common.value.bci.entity.TestResultInfo;
import com.melvetor.ren.hibernate.aop.TimedExecution;

import javax.xml.bind.JAXBException;

public abstract class AbstractFmlaResultMarshallerV1
    extends AbstractFmlaMarshaller<DataManagementUpdateInfo> {

  /** The logger */
  private static final CommonLogger logger = 
      new CommonLogger(AbstractFmlaResultMarshallerV1.class);

  public AbstractFmlaResultMarshallerV1() {
    super();
  }

  /**
   * Called separately by createV2cTestResult, createTestOrder and createTestResult, so those three
   * parts describe the same test only if this returns the same result each time for a given data
   * object.
   */
  protected abstract TestResultInfo getTestResultInfo(DataManagementUpdateInfo data);

  @Override
  public String getMessageType() {
    // Fixed message type name reported for every message this marshaller produces; it does not
    // depend on the data.
    return "fmlait_V2C_fmlait_Result";
  }

  @Override
  public String getMessageVersion() {
    return "v1";
  }

  /**
   * Gate for marshal: when false, no tree is built and no XML is produced, so marshal returns
   * null.
   */
  protected abstract boolean containsDataToSend(DataManagementUpdateInfo data);

  /**
   * {@inheritDoc}
   */
  @Override
  @TimedExecution
  public String marshal(DataManagementUpdateInfo data)
      throws JAXBException {
    
    // Created before the build and marshal steps so the logged message covers both of them.
    final Timer execTimer = new Timer();
    
    // Stays null when there is nothing to send, so callers of marshal must accept a null result
    // rather than an empty document.
    String retval = null;

    // Check if we have got result to send
    if(containsDataToSend(data)) {
      
      // Create the xml-tree structure if and only if needed
      final FmlaitV2CFmlaitResultXT xtData = createFmlaitV2CFmlaitResult(data); 
      // The generated objects are serialized by the inherited helper; any JAXBException it raises
      // propagates to the caller unchanged.
      retval = getXmlHelper().marshal(xtData);
      logger.info(execTimer.log("***** FMLA Marshal ******"));
      
    }
   
    return retval;
  }

  protected FmlaitV2CFmlaitResultXT createFmlaitV2CFmlaitResult(DataManagementUpdateInfo data) {
    
    FmlaitV2CFmlaitResultXT fmlaitV2CFmlaitResult = new FmlaitV2CFmlaitResultXT();
    
    // The patient block is written only when demographics are enabled; otherwise the message
    // carries no patient part at all.
    if (data.isDemographicsEnabled()) {
      fmlaitV2CFmlaitResult.setPatient(createPatient(data.getPatientInfo()));
    }
    
    // The specimen is always written, but the same demographics flag decides inside createSpecimen
    // whether collection date, descriptors and comment are added.
    fmlaitV2CFmlaitResult.setSpecimen(
        createSpecimen(data.getSpecimenInfo(), data.getCultureInfo(), getIsolateNumber(data), data.isDemographicsEnabled()));
    fmlaitV2CFmlaitResult.setModifiedTestOrder(createTestOrder(data));
    fmlaitV2CFmlaitResult.setTestResult(createTestResult(data));
    fmlaitV2CFmlaitResult.setV2CTestResult(createV2cTestResult(data));
 
    return fmlaitV2CFmlaitResult;
  }

  private V2CTestResultXT createV2cTestResult(DataManagementUpdateInfo data) {
    
    V2CTestResultXT v2cTestResult = new V2CTestResultXT();
    
    TestResultInfo testResultInfo = getTestResultInfo(data);

    // The constant's code is the receiver of equals, so a null test group code on the result
    // simply skips the AST and expert findings instead of failing.
    if (TestGroupCodeEnum.SUSCEPTIBILITY.getCode().equals(testResultInfo.getTestGroupCode())) {
      v2cTestResult.setAst(createAstResult(data.getSusceptibilityResults()));
      v2cTestResult.setExpertFindings(createExpertFindings(data.getSusceptibilityResults()));
    }

    // Identifications are built for every result type; the ID result held by the data is expected
    // to be an IDTestResultInfo, otherwise the cast throws ClassCastException.
    v2cTestResult.setIdentifications(createIdentifications((IDTestResultInfo)data.getIdResults().getResult()));
    
    return v2cTestResult;
  }

  private IdentificationsXT createIdentifications(IDTestResultInfo data) {
    
    IdentificationsXT identifications = new IdentificationsXT();
    
    // Confidence is attached only when a confidence code exists; its text alone is never sent.
    if (StringUtil.isNotEmpty(data.getIdConfidenceCode())) {
      identifications.setConfidence(createCodeName(data.getIdConfidenceCode(), data.getIdConfidenceText()));
    }
    
    final IdentificationItemXT item = createIdentificationItem(data);

    // The item is added only if it carries at least one value. Because bio number and probability
    // are filled only when a confidence code exists, a result with no confidence code and no
    // organism yields an empty identification list.
    if (StringUtil.isNotEmpty(item.getBioNumber()) || item.getOrganism() != null 
        || StringUtil.isNotEmpty(item.getPercentProbability())) {
      identifications.getItems().add(item);
    }
    
    return identifications;
  }

  private IdentificationItemXT createIdentificationItem(IDTestResultInfo data) {
    
    final IdentificationItemXT identificationItem = new IdentificationItemXT();
    
    // The organism is set only when the final organism code, after defaultStringToNull, is not
    // empty; the final organism itself must be present or getCode fails.
    if (!defaultStringToNull(data.getFinalOrganism().getCode()).isEmpty()) {
      identificationItem.setOrganism(createTaxon(data.getFinalOrganism().getCode(), 
          data.getFinalOrganism().getName()));
    }
    
    // Bio number and probability belong to a confirmed identification, so both are skipped
    // entirely when there is no confidence code, even if they hold values.
    if (StringUtil.isNotEmpty(data.getIdConfidenceCode())) {
      
      if (StringUtil.isNotEmpty(data.getFinalBionumber())) {
        identificationItem.setBioNumber((data.getFinalBionumber()));
      }
      
      if (data.getPercentProbability() != null) {
        // The probability is sent as its toString form; no rounding or formatting is applied here.
        identificationItem.setPercentProbability(data.getPercentProbability().toString());
      }
    }
    
    return identificationItem;
  }

  private TaxonXT createTaxon(String code, String name) {
    TaxonXT taxon = new TaxonXT();
    taxon.setCode(code);
    taxon.setName(name);
    return taxon;
  }

  /**
   * Returns null rather than an empty container when there is no expert finding, so the V2C result
   * then has no expert findings element.
   */
  private ExpertFindingsXT createExpertFindings(TestResultInfo[] susceptibilityResults) {
    
    ExpertFindingsXT expertFindings = null;
    
    ExpertFindingXT expertFinding = createExpertFinding(susceptibilityResults);
    
    if (expertFinding != null) {
      expertFindings = new ExpertFindingsXT();
      // Wraps a single finding; the list never holds more than one entry.
      expertFindings.getExpertFinding().add(createExpertFinding(susceptibilityResults));
    }
    
    return expertFindings;
  }

  private ExpertFindingXT createExpertFinding(TestResultInfo[] susceptibilityResults) {
    
    ExpertFindingXT expertFinding = null;
    
    // Only the first susceptibility result is read; any further entries in the array are ignored,
    // and a null array, an empty array or a null first result produce no finding.
    if(susceptibilityResults!=null && susceptibilityResults.length>0
        && susceptibilityResults[0].getResult()!=null){
      
      SusceptibilityTestResultInfo data = (SusceptibilityTestResultInfo) susceptibilityResults[0].getResult(); 
      
      // A finding exists only when an AES confidence code is present; without it no resistance
      // mechanisms are reported even if drug families exist.
      if (StringUtil.isNotEmpty(data.getAesConfidenceCode())) {
        
        expertFinding = new ExpertFindingXT();
        
        expertFinding.setConfidence(createCodeName(data.getAesConfidenceCode(), 
            data.getAesConfidenceText()));
        
        if (data.getDrugFamilies() != null) {
          for(DrugFamilyInfo drugFamily : data.getDrugFamilies()) {
            
            ResistanceMechanismXT resistanceMechanism = createResistanceMechanism(drugFamily);
            
            // Drug families that yield no phenotype return null and are left out, so the mechanism
            // list may end up empty while the finding itself is still sent.
            if (resistanceMechanism != null) {
              expertFinding.getResistanceMechanismList().add(createResistanceMechanism(drugFamily));
            }
          }
        }
      }
    }
    
    return expertFinding;
    
  }

  private ResistanceMechanismXT createResistanceMechanism(DrugFamilyInfo drugFamily) {
    
    ResistanceMechanismXT resistanceMechanism = new ResistanceMechanismXT();
    
    if (drugFamily.getDrugFamilyKey() != null) {
      resistanceMechanism.setDrugFamily(
          createDrugFamily(drugFamily.getDrugFamilyKey(), drugFamily.getDrugFamilyName()));
    }
    
    // Index that pairs each phenotype name with the key at the same position of the parallel key
    // array; the key array must be at least as long as the name array or an
    // ArrayIndexOutOfBoundsException is thrown.
    int i = 0;
    
    for (String phenotypeName : drugFamily.getPhenotypeNames()) {
      
      // Example: names A and B with keys 5 and null give one phenotype, code "5" and name A; B is
      // dropped because its key is null.
      if (drugFamily.getPhenotypeKeys()[i] != null) {
        resistanceMechanism.getPhenotype().add(
            createCodeName(String.valueOf(drugFamily.getPhenotypeKeys()[i]), phenotypeName));
      }
      i++;

    }
    
    // A mechanism without any phenotype is discarded by returning null, even when a drug family
    // was set above.
    if (resistanceMechanism.getPhenotype().isEmpty()) {
      return null;
    }

    return resistanceMechanism;
  }

  private DrugFamilyXT createDrugFamily(Integer drugFamilyKey, String drugFamilyName) {
    
    DrugFamilyXT drugFamily = new DrugFamilyXT();
    
    // The integer key becomes the code through String.valueOf; the caller only calls this with a
    // non-null key, so the code is never the text "null".
    drugFamily.setCode(String.valueOf(drugFamilyKey));
    drugFamily.setName(drugFamilyName);
    
    return drugFamily;
  }

  private AstXT createAstResult(TestResultInfo[] susceptibilityResults) {
    
    // An AST element is always returned, possibly without an antibiotic list, so the V2C result
    // always carries an AST part for susceptibility tests.
    final AstXT astResult = new AstXT();
    
    if(susceptibilityResults!=null && susceptibilityResults.length>0
        && susceptibilityResults[0].getResult()!=null){
      
      SusceptibilityTestResultInfo data = (SusceptibilityTestResultInfo) susceptibilityResults[0].getResult();
      
      // The antibiotic list is set only when the first result has at least one drug result; an
      // empty array leaves it unset.
      if (data.getDrugResults() != null && data.getDrugResults().length > 0) {
        astResult.setAntibioticList(createAntibioticList(data.getDrugResults()));
      }
    }
    
    return astResult;
  }

  private AntibioticListXT createAntibioticList(SusceptibilityDrugResultInfo[] drugResults) {
    
    final AntibioticListXT antibiotics = new AntibioticListXT();
    
    // One antibiotic per drug result, kept in the same order as the input array.
    for (SusceptibilityDrugResultInfo susceptibilityDrugResultInfo : drugResults) {
      antibiotics.getAntibiotic().add(createAntibiotic(susceptibilityDrugResultInfo));
    }
    
    return antibiotics;
  }

  private AntibioticXT createAntibiotic(SusceptibilityDrugResultInfo data) {
    
    AntibioticXT antibiotic = new AntibioticXT();
    
    // Each flag is written only when true, and then as the text "true"; a false flag leaves the
    // attribute unset instead of writing "false".
    if (data.getDeducedDrugFlag()) {
      antibiotic.setDeducedDrug(String.valueOf(data.getDeducedDrugFlag()));
    }
    
    if (data.getCarSuppressionIndicator()) {
      antibiotic.setSuppressedDrug(String.valueOf(data.getCarSuppressionIndicator()));
    }
    
    if (data.getMicSuppressed()) {
      antibiotic.setSuppressedMic(String.valueOf(data.getMicSuppressed()));
    }
    
    // The preliminary result is sent as the basic category and the final result as the expert
    // category, both unchanged.
    antibiotic.setBasicCategory(data.getPreliminaryResult());
    
    antibiotic.setExpertCategory(data.getFinalResult());
    
    // The drug is set only when a drug with a non-empty code exists; its name alone is not enough.
    if (data.getDrug() != null && StringUtil.isNotEmpty(data.getDrug().getCode())) {
      antibiotic.setDrug(createDrug(data.getDrug().getCode(), data.getDrug().getName()));
    }
    
    // A MIC element is always created, even when sign and value are both null.
    antibiotic.setMic(createMic(data.getFinalMICSign(), data.getFinalMICValue()));
    
    return antibiotic;
  }

  private DrugXT createDrug(String code, String name) {

    final DrugXT drug = new DrugXT();
    drug.setCode(code);
    drug.setName(name);
    
    return drug;
  }

  private MicXT createMic(String micSign, String micValue) {
    
    final MicXT mic = new MicXT();
    
    // Sign and value fill the high sign and high value fields only; no low bound is set here.
    mic.setHiSign(micSign);
    mic.setHiValue(micValue);
    
    return mic;
  }


  /**
   * Create a test order.
   * 
   * @return the created test order.
   */
  private TestOrderXT createTestOrder(DataManagementUpdateInfo data) {
    
    final TestOrderXT testOrder = new TestOrderXT();
    
    TestResultInfo testResultInfo = getTestResultInfo(data);
    
    testOrder.setUniversalTestID(createUniversalTestID(testResultInfo));
    
    // The reported time is the card's final reading date, the same value later used as the
    // completed time of the common test result.
    testOrder.setResultReportedDateTime(getResultFinalDateTime(testResultInfo));
    
    // The instrument info must be present; its serial number goes through defaultStringToNull
    // before being set.
    testOrder.setInstrumentID(defaultStringToNull(data.getInstrumentInfo().getSerialNumber()));
    
    return testOrder;
  }


  private UniversalTestIDXT createUniversalTestID(TestResultInfo data) {
    
    UniversalTestIDXT universalTestId = new UniversalTestIDXT();
    
    // Group code and relative number are copied without checks, so they may be null in the output.
    universalTestId.setOrganismTestGroup(data.getTestGroupCode());
    universalTestId.setRelativeTest(data.getRelativeNumber());
    
    if (StringUtil.isNotEmpty(data.getTestGroupName())) {
      // The test group name is used as the code of the type, with no name part.
      universalTestId.setType(createCodeName(data.getTestGroupName(), null));
    }
    
    return universalTestId;
  }

  /**
   * Create a test result.
   * 
   * @return the created test result.
   */
  private TestResultXT createTestResult(DataManagementUpdateInfo data) {
    
    final TestResultXT testResult = new TestResultXT();

    TestResultInfo testResultInfo = getTestResultInfo(data);

    testResult.setCommonPart(createCommonTestResult(testResultInfo));
    
    return testResult;
  }

  /**
   * Start and completion times come from the first and final card readings; the status is the test
   * status code as given.
   */
  private CommonTestResultXT createCommonTestResult(TestResultInfo testResultInfo) {
    
    final CommonTestResultXT commonTestResult = new CommonTestResultXT();
    
    commonTestResult.setStartDateTime(getResultStartDateTime(testResultInfo));
    commonTestResult.setCompletedDateTime(getResultFinalDateTime(testResultInfo));
    commonTestResult.setResultStatus(testResultInfo.getTestStatusCode());
    commonTestResult.setTracabilityResult(createTracabilityResult(testResultInfo));
    
    return commonTestResult;
  }

  private TracabilityResultXT createTracabilityResult(TestResultInfo testResultInfo) {

    final TracabilityResultXT tracabilityResult = new TracabilityResultXT();

    tracabilityResult.setDisposables(createDisposableUsages(testResultInfo));
    
    return tracabilityResult;
  }

  private DisposableUsagesXT createDisposableUsages(TestResultInfo data) {
    
    DisposableUsagesXT disposables = new DisposableUsagesXT();
    
    // The main card usage is always the first entry; the extension card is appended after it.
    disposables.getDisposableUsage().add(createDisposableUsage(data));
    
    // Only a null bar code skips the extension card; an empty bar code still adds a second usage.
    if (data.getExtensionCardBarCode() != null) {
      disposables.getDisposableUsage().add(createDisposableUsageForExtensionCard(data));
    }
    
    return disposables;
  }

  private DisposableUsageXT createDisposableUsage(TestResultInfo data) {
    
    final DisposableUsageXT disposableUsage = new DisposableUsageXT();
    
    // The same first and final reading dates also fill the common test result's start and
    // completed times.
    disposableUsage.setStartDateTime(
        DateUtil.getAstmFormattedDateTime(data.getCardFirstReadingDate()));
    disposableUsage.setCompletedDateTime(
        DateUtil.getAstmFormattedDateTime(data.getCardFinalReadingDate()));
    
    // Operators are attached only when a technologist code exists; a name without a code is not
    // sent.
    if (StringUtil.isNotEmpty(data.getTechnologistCode())) {
      disposableUsage.setOperators(
          createOperators(data.getTechnologistCode(), data.getTechnologistName()));
    }
    
    disposableUsage.setDisposable(createDisposable(data));
    
    return disposableUsage;
  }

  private DisposableUsageXT createDisposableUsageForExtensionCard(TestResultInfo data) {
    
    final DisposableUsageXT disposableUsage = new DisposableUsageXT();
    
    disposableUsage.setStartDateTime(
        DateUtil.getAstmFormattedDateTime(data.getExtensionCardFirstReadingDate()));
    disposableUsage.setCompletedDateTime(
        DateUtil.getAstmFormattedDateTime(data.getExtensionCardFinalReadingDate()));
    
    // Same rule as for the main card, but using the extension card's own technologist fields.
    if (StringUtil.isNotEmpty(data.getExtensionCardTechnologistCode())) {
      disposableUsage.setOperators(
          createOperators(data.getExtensionCardTechnologistCode(), data.getExtensionCardTechnologistName()));
    }
    
    disposableUsage.setDisposable(createDisposableForExtensionCard(data));
    
    return disposableUsage;
  }

  private DisposableXT createDisposable(TestResultInfo data) {
    
    DisposableXT disposable = new DisposableXT();

    disposable.setDisposableIdentifier(data.getCardBarCode());
    disposable.setDisposableType(data.getCardTypeCode());
    // The expiration date is formatted as a date without time, unlike the reading dates, which
    // include the time.
    disposable.setExpirationDate(
        DateUtil.getAstmFormattedDate(data.getCardExpirationDate()));
    disposable.setLotNumber(data.getCardLotNumber());
    // The card type name is sent as the reference, while the type code fills the disposable type.
    disposable.setReference(data.getCardTypeName());
    
    return disposable;
  }
  
  private DisposableXT createDisposableForExtensionCard(TestResultInfo data) {
    
    DisposableXT disposable = new DisposableXT();

    disposable.setDisposableIdentifier(data.getExtensionCardBarCode());
    disposable.setDisposableType(data.getExtensionCardTypeCode());
    disposable.setExpirationDate(
        DateUtil.getAstmFormattedDate(data.getExtensionCardExpirationDate()));
    disposable.setLotNumber(data.getExtensionCardLotNumber());
    // Mirrors createDisposable field for field, reading the extension card values instead.
    disposable.setReference(data.getExtensionCardTypeName());
    
    return disposable;
  }

  /**
   * Create a specimen.
   * 
   * @param specimenInfo the specimen info.
   * @param cultureInfo the culture info.
   * @param isolateNumber the isolate number.
   * @return the created specimen.
   */
  private SpecimenXT createSpecimen(SpecimenInfo specimenInfo, CultureInfo cultureInfo, 
      String isolateNumber, boolean demographisEnabled) {
    
    final SpecimenXT specimen = new SpecimenXT();
    
    // The specimen ID is taken from the culture info, not from the specimen info; culture info is
    // needed even when demographics are disabled.
    specimen.setSpecimenID(cultureInfo.getId());
    // The isolate number comes from the ID result and is written whether or not demographics are
    // enabled.
    specimen.setIsolateNumber(isolateNumber);
    
    if (demographisEnabled) {
      
      // Specimen info is read only in this branch, so with demographics disabled a missing
      // specimen info causes no failure here.
      specimen.setCollectionDateTime(getDateTime(specimenInfo.getCollectionDate()));
      specimen.setSpecimenDescriptors(createSpecimenDescriptors(specimenInfo, cultureInfo));
      
      // A comment is written only when a comment code exists.
      if (StringUtil.isNotEmpty(specimenInfo.getCommentCode())) {
        specimen.setComment(createComment(specimenInfo.getCommentCode(), specimenInfo.getCommentText()));
      }
    }
    return specimen;
  }

  /**
   * Create specimen descriptors.
   * 
   * @param specimenInfo the specimen info.
   * @param cultureInfo the culture info.
   * @return the created specimen descriptors.
   */
  private SpecimenDescriptorsXT createSpecimenDescriptors(SpecimenInfo specimenInfo,
      CultureInfo cultureInfo) {

    SpecimenDescriptorsXT descriptors = null;

    // Returns null, so no descriptors element is written, when neither a source code nor a type
    // code is present; otherwise it holds exactly one descriptor.
    if (StringUtil.isNotEmpty(specimenInfo.getSourceCode()) 
        || StringUtil.isNotEmpty(cultureInfo.getTypeCode())) {
      
      descriptors = new SpecimenDescriptorsXT();
      descriptors.getSpecimenDescriptor().add(createSpecimentDescriptor(specimenInfo, cultureInfo));
      
    }
    return descriptors;
  }

  /**
   * Create a specimen descriptor.
   * 
   * @param specimenInfo the specimen info.
   * @param cultureInfo the culture info.
   * @return the created specimen descriptor.
   */
  private SpecimenDescriptorXT createSpecimentDescriptor(SpecimenInfo specimenInfo, CultureInfo cultureInfo) {
    
    final SpecimenDescriptorXT descriptor = new SpecimenDescriptorXT();
    
    // Source and type are set independently, so a descriptor may carry only one of the two.
    if (StringUtil.isNotEmpty(specimenInfo.getSourceCode())) {
      descriptor.setSpecimenSource(createCodeName(specimenInfo.getSourceCode(), 
          specimenInfo.getSourceText()));
    }
    
    if (StringUtil.isNotEmpty(cultureInfo.getTypeCode())) {
      descriptor.setSpecimenType(createCodeName(cultureInfo.getTypeCode(), 
          cultureInfo.getTypeText()));
    }
    
    return descriptor;
  }

  /**
   * Create a patient.
   * 
   * @param data the patient information.
   * @return the created patient.
   */
  private PatientXT createPatient(PatientInfo data) {

    final PatientXT patient = new PatientXT();

    // The person is built from the patient ID and last name only; no other name parts are passed.
    patient.setPerson(createPerson(data.getId(), data.getLastName()));
    // The visit may be null, leaving the visit element out.
    patient.setVisit(createPatientVisit(data));

    if (StringUtil.isNotEmpty(data.getCommentCode())) {
      patient.setComment(createComment(data.getCommentCode(), data.getCommentText()));
    }
    
    return patient;
  }

  /**
   * Create a patient visit.
   * 
   * @param data the patient information.
   * @return the created patient visit.
   */
  private PatientVisitXT createPatientVisit(PatientInfo data) {
    
    PatientVisitXT patientVisit = null;
    
    // A visit is created only if at least one of visit number, physician code or location code is
    // non-empty, so an empty visit element is never produced.
    if (StringUtil.isNotEmpty(data.getAltId()) || 
        StringUtil.isNotEmpty(data.getPrimaryPhysicianCode()) || 
        StringUtil.isNotEmpty(data.getLocationCode()))  {
    
      patientVisit = new PatientVisitXT();
    
      // The visit number may still end up null or empty here when the visit exists only for its
      // physician or location.
      patientVisit.setPatientVisitNumber(defaultStringToNull(data.getAltId()));
    
      if (StringUtil.isNotEmpty(data.getPrimaryPhysicianCode())) {
        // One physician code and text are passed to createPersons as the attending physicians
        // list.
        patientVisit.setAttendingPhysicians(
            createPersons(data.getPrimaryPhysicianCode(), data.getPrimaryPhysicianText()));
      }
    
      if (StringUtil.isNotEmpty(data.getLocationCode())) {
        patientVisit.setLocation(createFunctionalUnit(data.getLocationCode(), data.getLocationText()));
      }
    }
    
    return patientVisit;
  }

  /**
   * Get the final reading date from the test result.
   * 
   * @param data the test result information.
   * @return the final reading date formatted for the astm.
   */
  private String getResultFinalDateTime(TestResultInfo data) {
    // Shared by the test order and the common test result, so both report the same completion
    // time.
    return DateUtil.getAstmFormattedDateTime(data.getCardFinalReadingDate());
  }
  
  /**
   * Get the first reading date from the test result.
   * 
   * @param data the test result information.
   * @return the first reading date formatted for the astm.
   */
  private String getResultStartDateTime(TestResultInfo data) {
    return DateUtil.getAstmFormattedDateTime(data.getCardFirstReadingDate());
  }

  /**
   * Access the isolate number.
   * 
   * @param data the data for the update.
   * @return the isolate number.
   */
  private String getIsolateNumber(DataManagementUpdateInfo data) {
    // The same cast as in createV2cTestResult; a non-ID result object here throws
    // ClassCastException before the specimen is built.
    return ((IDTestResultInfo)data.getIdResults().getResult()).getIsolateNumber();
  }
  
  /**
   * Format a date as astm date and time string.
   *
   * @param dateTimeVo the date time.
   * @return the formatted string or an empty one if the given date time is not set.
   */
  private String getDateTime(DateTimeVO dateTimeVo) {
    
    // An empty string, not null, is returned when no date is available, so the collection date
    // element is still set, only with no content.
    String dateString = "";
    
    // Without a date the time is ignored, even if one is present.
    if (dateTimeVo != null && dateTimeVo.getDate() != null) {
      
      // With a time, the combined date and time is formatted; without one, the date alone is
      // passed to the same date-time formatter.
      if (dateTimeVo.getTime() != null) {
        dateString = DateUtil.getAstmFormattedDateTime(dateTimeVo.getCombinedDateAndTime().getTime());
      } else {
        dateString = DateUtil.getAstmFormattedDateTime(dateTimeVo.getDate().getTime());
      }
    }
    
    return dateString;
  }
}
