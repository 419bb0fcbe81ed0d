/*
 * Fills a DataManagementUpdateInfo for one isolate by acting as a BciEntityVisitor. getUpdateInfo
 * creates empty instrument, patient, culture, specimen, test-result and test-request objects and
 * calls accept(this) on each, so the matching visit overload copies isolate data into it. The
 * currentAssay field steers the test-result and test-request visits: it points first at the ID
 * assay and then at each AST assay in turn. AST results are built drug by drug and infection site
 * by infection site, after which a two-card pair may be merged and coded comments attached.
 * initializeAssembler and the setters must run before getUpdateInfo.
 */
package com.melvetor.ren.bs.datamanagement;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.ast.ASTDrug;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.assay.IDAssayBS;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.assay.IsolateVOPopulator;
import com.melvetor.ren.bs.assay.TestVOPopulator;
import com.melvetor.ren.bs.bci.util.BciInternationalizationResources;
import com.melvetor.ren.bs.bci.wo.TestGroupCodeEnum;
import com.melvetor.ren.bs.bci.wo.upload.BciEnums;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.hls.TestRequestInfoAdapter;
import com.melvetor.ren.bs.testrequest.TestRequestBS;
import com.melvetor.ren.common.assay.DrugFamilyAnalyzer;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.hls.HLSConfigTypeClassifierEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStatusEnum;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.rules.drug.SuppressMICOnChartReportRule;
import com.melvetor.ren.common.value.aes.AESCategoryCall;
import com.melvetor.ren.common.value.aes.AESDeducedDrugResultInfo;
import com.melvetor.ren.common.value.aes.AESDrugResultInfo;
import com.melvetor.ren.common.value.aes.AESTestInfo;
import com.melvetor.ren.common.value.aes.DrugInfo;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.common.value.aes.Phenotype;
import com.melvetor.ren.common.value.aes.RelationshipValueEnum;
import com.melvetor.ren.common.value.bci.DateTimeVO;
import com.melvetor.ren.common.value.bci.entity.AntibioticInfo;
import com.melvetor.ren.common.value.bci.entity.BciEntityVisitor;
import com.melvetor.ren.common.value.bci.entity.CodedCommentInfo;
import com.melvetor.ren.common.value.bci.entity.CultureInfo;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.common.value.bci.entity.DrugFamilyInfo;
import com.melvetor.ren.common.value.bci.entity.EntityInfo;
import com.melvetor.ren.common.value.bci.entity.IDTestResultInfo;
import com.melvetor.ren.common.value.bci.entity.InstrumentInfo;
import com.melvetor.ren.common.value.bci.entity.OrgModifierInfo;
import com.melvetor.ren.common.value.bci.entity.OrganismInfo;
import com.melvetor.ren.common.value.bci.entity.PatientInfo;
import com.melvetor.ren.common.value.bci.entity.SpecimenInfo;
import com.melvetor.ren.common.value.bci.entity.SusceptibilityDrugResultInfo;
import com.melvetor.ren.common.value.bci.entity.SusceptibilityTestResultInfo;
import com.melvetor.ren.common.value.bci.entity.TestRequestInfo;
import com.melvetor.ren.common.value.bci.entity.TestResultInfo;
import com.melvetor.ren.common.value.config.ViewPrelimResultsEnum;
import com.melvetor.ren.common.value.demographics.CollectionTime;
import com.melvetor.ren.common.value.isolate.ASTDrugResultInfo;
import com.melvetor.ren.common.value.isolate.ASTResultInfo;
import com.melvetor.ren.common.value.isolate.ASTTestInfo;
import com.melvetor.ren.common.value.isolate.BCIOrganismInfo;
import com.melvetor.ren.common.value.isolate.IsolateInfo;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.common.valueadapter.drug.DrugResultIF;
import com.melvetor.ren.common.valueadapter.drug.DrugResultListBuilder;
import com.melvetor.ren.common.valueadapter.drug.MICFormatter;
import com.melvetor.ren.domain.Patient;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.TestRequest;
import com.melvetor.ren.domain.alternateorganismlabel.AlternateOrganismLabel;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.codedcomment.CodedComment;
import com.melvetor.ren.domain.hls.EncodingType;
import com.melvetor.ren.domain.hls.EncodingTypeDA;
import com.melvetor.ren.domain.hls.TestRequestTypeEncoding;
import com.melvetor.ren.domain.hls.TestRequestTypeEncodingDA;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.IDAssayResult;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.domain.result.aes.InfectionSite;
import com.melvetor.ren.domain.result.aes.RenAESObservedDrugResult;
import com.melvetor.ren.share.primitives.CardBarCode;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;

/**
 * Instances hold per-isolate working state (isolate, currentAssay, aesConfidence, astCallTime,
 * preliminary info) that the visit methods mutate, so one instance serves one getUpdateInfo call
 * at a time.
 */
public class UpdateDataAssembler implements BciEntityVisitor {

  /**
   * Type codes passed to getDefaultByTypeFromActiveScheme when no test request exists; which one
   * is used depends on whether the current assay is an AST assay.
   */
  private static final String AST          = "AST"; //$NON-NLS-1$
  private static final String ID           = "ID";  //$NON-NLS-1$

  /**
   * Keys of the map returned by getAstResultsForDrug: the AstDrugInfo holder, the raw MIC value
   * and sign strings, and the three-slot String array of formatted MIC, non-validated
   * interpretation and suppression flag.
   */
  private static final String AST_DRUG_INFO = "AST_DRUG_INFO"; //$NON-NLS-1$

  private static final String AST_DRUG_RESULT_RAW_MIC_VALUE  = "RAW_MIC_VALUE";   //$NON-NLS-1$
  private static final String AST_DRUG_RESULT_RAW_MIC_SIGN   = "RAW_MIC_SIGN";   //$NON-NLS-1$
  private static final String AST_DRUG_RESULT_BCI_VALUE      = "BCI_VALUE";       //$NON-NLS-1$

  /**
   * Stored in slot 2 of that array and read back with Boolean.valueOf, which ignores case, so
   * "TRUE" becomes true and "FALSE" becomes false.
   */
  private static final String DRUG_IS_SUPPRESSED        = "TRUE";   //$NON-NLS-1$
  private static final String DRUG_IS_NOT_SUPPRESSED    = "FALSE";  //$NON-NLS-1$

  private final static CommonLogger logger = new CommonLogger(UpdateDataAssembler.class);

  private TestRequestInfoAdapter          testRequestInfoAdapter;

   /**
    * Isolate being reported, set by initializeAssembler and read by most visit methods.
    */
   private Isolate isolate;
   /**
    * Assay that the current TestResultInfo or TestRequestInfo visit works on; null or an IDAssay
    * selects ID handling, and anything else is cast to ASTAssay.
    */
   private Assay currentAssay;

   /**
    * Overall AES confidence copied onto every susceptibility result, which also decides whether
    * drug families are sent. It is only reassigned when the isolate has AST assays and AES isolate
    * info, so otherwise it keeps its earlier value, which is null on a fresh instance.
    */
   private RenAesConfidence aesConfidence;

   /**
    * Supplies infection-site-qualified drug codes and names to getQualifiedAntibioticInfo; only
    * initializeAssembler sets it.
    */
   private QualifiedDrugDeductionStrategy qualifiedDrugDeductionStrategy;

   /**
    * Fixed instrument code written into InstrumentInfo for every assay of the isolate.
    */
   private static final String    CARD_INSTRUMENT_CODE = "V2";

   /**
    * Isolate numbers longer than this are cut to their first two characters in the ID result, e.g.
    * "123" becomes "12".
    */
   private static final int MAX_ISOLATE_NUMBER_LENGTH = 2;

   private IDAssayBS idAssayBS;
   private IsolateBS isolateBS;
   private GeneralConfigBS generalConfigBS;
   private TestRequestBS testRequestBS;
   private TestRequestTypeEncodingDA testRequestTypeEncodingDA;


   private IsolateVOPopulator isolateVOPopulator;
   private TestVOPopulator testVOPopulator;
   /**
    * Decides per drug family whether a preliminary isolate may already report it; rebuilt by each
    * initializeAssembler call.
    */
   private IsolateInfoForPrelim isolateInfoForPrelim = null;

   /**
    * Largest AST call time seen in the current getUpdateInfo pass. Only an assay whose call time
    * is at least every earlier one sets the test group name and reading dates.
    */
   private long astCallTime = 0;
   private EncodingTypeDA     encodingTypeDA;

   private AlarmBS alarmBS;
   /**
    * Pattern for the fallback patient id used when no patient is linked: year, month and day as
    * eight digits.
    */
   public static final String DEFAULT_PATIENT_ID_DATE_FORMAT = "yyyyMMdd";

   /**
    * Shared static formatter capped at three integer and three fraction digits. DecimalFormat
    * drops excess high-order integer digits, so 1234.5 would format as "234.5", and the decimal
    * separator follows the default locale.
    */
   static final NumberFormat    micNumberFormat = NumberFormat.getNumberInstance();
   static {
       micNumberFormat.setMaximumIntegerDigits(3);
       micNumberFormat.setMaximumFractionDigits(3);
   }

   Assay getCurrentAssay()
   {
     return currentAssay;
   }

   public void setCurrentAssay(final Assay currentAssay)
   {
     this.currentAssay = currentAssay;
   }

   /**
    * Must be called before getUpdateInfo. It sets the isolate and the deduction strategy and
    * builds IsolateInfoForPrelim, whose constructor reads the isolate's preliminary settings. It
    * also sets isolateBS, which a later setIsolateBS call overwrites.
    */
   public void initializeAssembler(QualifiedDrugDeductionStrategy strategy, IsolateBS isolateBS, Isolate isolate) {
       this.qualifiedDrugDeductionStrategy = strategy;
       this.isolateBS=isolateBS;
       this.isolate = isolate;
       this.isolateInfoForPrelim = new IsolateInfoForPrelim(isolate);
   }

   /**
    * Order matters here. The ID assay is made current before the first TestResultInfo and the ID
    * TestRequestInfo visits, and each AST assay is made current before its own TestResultInfo. The
    * AST TestRequestInfo is visited after the loop, so it sees the last AST assay. With no AST
    * assays the loop never runs and currentAssay is still the ID assay, so the AST request info is
    * resolved as an ID request.
    */
   public DataManagementUpdateInfo getUpdateInfo() {
     final InstrumentInfo instrumentInfo = new InstrumentInfo();
     instrumentInfo.accept(this);

     final PatientInfo patientInfo = new PatientInfo();
     patientInfo.accept(this);

     final CultureInfo cultureInfo = new CultureInfo();
     cultureInfo.accept(this);

     final SpecimenInfo specimenInfo = new SpecimenInfo();
     specimenInfo.accept(this);

     final TestResultInfo testResultInfo = new TestResultInfo();

     if (isolate != null) {
       setCurrentAssay(isolate.getIdAssay());
     } else {
       setCurrentAssay(null);
     }
     testResultInfo.accept(this);

     final TestRequestInfo idTestRequestInfo = new TestRequestInfo();
     idTestRequestInfo.accept(this);

     final List<TestResultInfo> astResults = new ArrayList<TestResultInfo>();

     // Starts empty so that a null isolate still gives an empty AST list and a loop that does
     // nothing.
     List<ASTAssay> astAssays = new ArrayList<ASTAssay>();
     if (isolate != null) {
         astAssays = isolate.getASTAssayList();
     }

     // Read before the AST loop because visit(SusceptibilityTestResultInfo) copies aesConfidence
     // into each AST result during that loop.
     if (astAssays.size() > 0 && isolate.getAesIsolateInfo() != null) {
       this.aesConfidence = isolate.getAesIsolateInfo().getAesConfidence();
     }

     // Reset on every call so that a call time left over from an earlier pass cannot stop this
     // pass's AST results from getting their test group name and dates.
     astCallTime = 0;
     for (final ASTAssay astAssay : astAssays) {
       setCurrentAssay(astAssay);
       final TestResultInfo astTestResultInfo = new TestResultInfo();
       astTestResultInfo.accept(this);
       astResults.add(astTestResultInfo);
     }

     final TestRequestInfo astTestRequestInfo = new TestRequestInfo();
     astTestRequestInfo.accept(this);


     // Runs before coded comments are attached, so drug lookups for coded comments search the
     // merged drug list, and the removed second result gets no copy of the comments.
     mergeAstResultsForSuperflexPairs(astAssays, astResults);


     setCodedCommentsToResults(testResultInfo, astResults);

     // Result status is "X" with no isolate, "C" when the isolate is the second or later run for
     // its lab id and isolate number, and otherwise "F"; the run number stays 1 without an
     // isolate.
     int runNumber = 1;
     String resultStatus = "F";
     if (isolate == null) {
         resultStatus = "X";
     } else {
       // The lab id comes from the ID request info if it is non-empty, else from the AST request
       // info, else it is the literal "NA".
       String labId = "NA";
       if (!StringUtils.isEmpty(idTestRequestInfo.getLabId())) {
         labId = idTestRequestInfo.getLabId();
       } else if (!StringUtils.isEmpty(astTestRequestInfo.getLabId())) {
         labId = astTestRequestInfo.getLabId();
       }
       runNumber = determineIsolateRunNumber(isolate, labId);

       if (runNumber >= 2) {
         resultStatus = "C";
       }
     }

     // Boxed so that a missing isolate can be passed to the constructor as null.
     final Long isolateId = (isolate != null) ? Long.valueOf(isolate.getId()) : null;

     final DataManagementUpdateInfo dmUpdateInfo =
                                     new DataManagementUpdateInfo(instrumentInfo, patientInfo,
                                                                  specimenInfo, cultureInfo, testResultInfo,
                                                                  astResults.toArray(new TestResultInfo[astResults.size()]),
                                                                  idTestRequestInfo, astTestRequestInfo, runNumber, resultStatus,
                                                                  isolateId);

     return dmUpdateInfo;
   }

   /**
    * Merging is only tried for exactly two AST assays; one, three or more stay separate results.
    * astResults is in the same order as astAssays, because the loop in getUpdateInfo adds one
    * result per assay in list order.
    */
   private void mergeAstResultsForSuperflexPairs(List<ASTAssay> astAssays, List<TestResultInfo> astResults) {
     // if super flex card, merge test results
     if (astAssays.size() == 2) {
       mergeAstResults(astAssays.get(0).getAstCardDefinition(), astAssays.get(1).getAstCardDefinition(), astResults);
     }
   }

   /**
    * When the pair has a superflex tag, result 1 absorbs result 2. Drug families are unioned (a
    * family already present by equals is skipped), drug results are concatenated with no duplicate
    * check, the test group name becomes the tag, and card 2's card data goes into result 1's
    * extension fields. With no tag nothing changes.
    */
   private void mergeAstResults(RenASTCardDefinition cardDef1,
       RenASTCardDefinition cardDef2, List<TestResultInfo> astResults) {

     final String superFlexTag = getSuperflexTagForPair(cardDef1, cardDef2);
     if (superFlexTag!=null) {
       logger.debug("mergeAstResults", "Merging AST superflex cards"); //$NON-NLS-1$ //$NON-NLS-2$

       final TestResultInfo ti1 = astResults.get(0);
       final SusceptibilityTestResultInfo susc1 = (SusceptibilityTestResultInfo) ti1.getResult();
       final DrugFamilyInfo[] drugFamilies1 = susc1.getDrugFamilies();
       final SusceptibilityDrugResultInfo[] drugResults1 = susc1.getDrugResults();

       // remove(1) both fetches card 2's result and drops it from the list, so astResults shrinks
       // from two entries to one.
       final TestResultInfo ti2 = astResults.remove(1);
       final SusceptibilityTestResultInfo susc2 = (SusceptibilityTestResultInfo) ti2.getResult();
       final DrugFamilyInfo[] drugFamilies2 = susc2.getDrugFamilies();
       final SusceptibilityDrugResultInfo[] drugResults2 = susc2.getDrugResults();

       List<DrugFamilyInfo> mergedDrugFamilies = new ArrayList<DrugFamilyInfo>();
       if (drugFamilies1!=null && drugFamilies1.length>0) {
         mergedDrugFamilies.addAll(Arrays.asList(drugFamilies1));
       }
       if (drugFamilies2!=null)  {
         for (int i=0; i<drugFamilies2.length; i++) {
           if (!mergedDrugFamilies.contains(drugFamilies2[i])) {
             logger.debug("mergeAstResults", "Adding drug family from susc2: " + drugFamilies2[i]); //$NON-NLS-1$ //$NON-NLS-2$
             mergedDrugFamilies.add(drugFamilies2[i]);
           }
           else {
             logger.debug("mergeAstResults", "Did not add duplicate drug family from susc2: " + drugFamilies2[i]); //$NON-NLS-1$ //$NON-NLS-2$
           }
         }
       }


       logger.debug("mergeAstResults", "Merged drug families=" + mergedDrugFamilies); //$NON-NLS-1$ //$NON-NLS-2$

       susc1.setDrugFamilies(mergedDrugFamilies.toArray(new DrugFamilyInfo[mergedDrugFamilies.size()]));


       // Card 1's drug results come first, followed by card 2's; e.g. 10 plus 8 drug results give
       // 18 entries.
       List<SusceptibilityDrugResultInfo> mergedResultsList = new ArrayList<SusceptibilityDrugResultInfo>(Arrays.asList(drugResults1));
       mergedResultsList.addAll(Arrays.asList(drugResults2));
       logger.debug("mergeAstResults", "Merged results=" + mergedResultsList); //$NON-NLS-1$ //$NON-NLS-2$

       susc1.setDrugResults(mergedResultsList.toArray(new SusceptibilityDrugResultInfo[mergedResultsList.size()]));

       ti1.setTestGroupName(superFlexTag);

       // Set card #2 attributes as "extension"
       ti1.setExtensionCardTypeCode(ti2.getCardTypeCode());
       ti1.setExtensionCardTypeName(ti2.getCardTypeName());
       ti1.setExtensionCardBarCode(ti2.getCardBarCode());
       ti1.setExtensionCardLotNumber(ti2.getCardLotNumber());
       ti1.setExtensionCardExpirationDate(ti2.getCardExpirationDate());
       ti1.setExtensionCardFirstReadingDate(ti2.getCardFirstReadingDate());
       ti1.setExtensionCardFinalReadingDate(ti2.getCardFinalReadingDate());
       ti1.setExtensionCardTechnologistCode(ti2.getTechnologistCode());
       ti1.setExtensionCardTechnologistName(ti2.getTechnologistName());

     }
   }

  /**
   * @return the superflex tag for the specified pair or null, if pair is not superflex
   */
  protected String getSuperflexTagForPair(RenASTCardDefinition cardDef1, RenASTCardDefinition cardDef2) {
    // Each definition is asked about the other's card code, card 1 first, so the tag is found
    // whichever card of the pair is listed first.
    String superFlexTag = cardDef1.getSuperflexCardName(cardDef2.getCardCode());
    if (superFlexTag==null) {
      superFlexTag = cardDef2.getSuperflexCardName(cardDef1.getCardCode());
    }
    return superFlexTag;
  }

   /**
    * Nothing to fill here: getUpdateInfo builds the DataManagementUpdateInfo through its
    * constructor after all other visits.
    */
   @Override
  public void visit(final DataManagementUpdateInfo VO) {
   }

   @Override
  public void visit(final CultureInfo cultureInfo) {
     // The relative number is the isolate's BCI id, whereas TestResultInfo uses the isolate's
     // database id.
     cultureInfo.setRelativeNumber(String.valueOf(isolate.getBciId()));
     cultureInfo.setId(isolate.getLabId());

     final Specimen specimen = isolate.getSpecimen();
     if (specimen != null) {
         // The same specimen type fills code and text, each cut to its own serialized field limit.
         // Without a specimen both are empty strings, and the type name and encoding stay unset.
         cultureInfo.setTypeCode(truncateString(specimen.getType(),
             BciEnums.BciFieldEnum.SPECIMEN_CULTURE_TYPE_CODE.getMaxSerialLength()));
         cultureInfo.setTypeText(truncateString(specimen.getType(),
             BciEnums.BciFieldEnum.SPECIMEN_CULTURE_TYPE_TEXT.getMaxSerialLength()));
         cultureInfo.setTypeName(specimen.getTypeName());
         cultureInfo.setTypeEncoding(specimen.getTypeEncoding());
     } else {
         cultureInfo.setTypeCode("");
         cultureInfo.setTypeText("");
     }
     logger.debug("visit(CultureInfo)", "relative number = " + cultureInfo.getRelativeNumber()); //$NON-NLS-1$ //$NON-NLS-2$
     logger.debug("visit(CultureInfo)", "id = " + cultureInfo.getId()); //$NON-NLS-1$ //$NON-NLS-2$
     logger.debug("visit(CultureInfo)", "type code = " + cultureInfo.getTypeCode()); //$NON-NLS-1$ //$NON-NLS-2$
     logger.debug("visit(CultureInfo)", "type text = " + cultureInfo.getTypeText()); //$NON-NLS-1$ //$NON-NLS-2$
     logger.debug("visit(CultureInfo)", "type name = " + cultureInfo.getTypeName()); //$NON-NLS-1$ //$NON-NLS-2$
     logger.debug("visit(CultureInfo)", "type encoding = " + cultureInfo.getTypeEncoding()); //$NON-NLS-1$ //$NON-NLS-2$

   }

   @Override
  public void visit(final PatientInfo patientInfo) {
     // The patient is reached through the specimen, so an isolate without a specimen is treated
     // like one without a patient.
     Patient patient = null;
     if (isolate.getSpecimen() != null) {
         patient = isolate.getSpecimen().getPatient();
     }

     if (patient != null) {
         patientInfo.setId(patient.getPatientId());
         patientInfo.setAltId(patient.getAltPatientId());

         patientInfo.setFirstName(patient.getFirstName());
         patientInfo.setLastName(patient.getLastName());


         final String location = patient.getLocation();
         // One location string fills both code and text, each truncated to its own field limit;
         // the physician and comment fields below follow the same pattern.
         patientInfo.setLocationCode(truncateString(location,
             BciEnums.BciFieldEnum.LOCATION_CODE.getMaxSerialLength()));

         patientInfo.setLocationText(truncateString(location,
             BciEnums.BciFieldEnum.LOCATION_TEXT.getMaxSerialLength()));


         final String physicianName = patient.getPhysicianName();
         patientInfo.setPrimaryPhysicianCode(
             truncateString(physicianName,
                 BciEnums.BciFieldEnum.PHYSICIAN_IDENTIFIER.getMaxSerialLength()));
         patientInfo.setPrimaryPhysicianText(
             truncateString(physicianName,
                 BciEnums.BciFieldEnum.PHYSICIAN_NAME.getMaxSerialLength()));

         final String comment = patient.getComment();

         // Comment code and text stay unset when the patient has no comment.
         if (comment != null) {
            patientInfo.setCommentCode(truncateString(comment, BciEnums.BciFieldEnum.COMMENT_CODE.getMaxSerialLength()));
            patientInfo.setCommentText(truncateString(comment, BciEnums.BciFieldEnum.COMMENT_TEXT.getMaxSerialLength()));
         }
     } else {
         // Without a patient, the id is today's date formatted with DEFAULT_PATIENT_ID_DATE_FORMAT
         // and no other patient field is set. A new SimpleDateFormat is created on each call.
         final DateFormat piFormat = new SimpleDateFormat(DEFAULT_PATIENT_ID_DATE_FORMAT);
         final String piValue = piFormat.format(new Date());
         patientInfo.setId(piValue);
     }
 }

   /**
    * Returns a truncated version of str that is at most maxLength characters
    */
  public static String truncateString(final String str, final int maxLength) {
     String retval = null;
     if (str != null) {
         // A null string stays null, and a string no longer than maxLength is returned whole; e.g.
         // "ABCDEFG" with maxLength 4 gives "ABCD", and "AB" gives "AB".
         retval = str.substring(0, str.length() > maxLength ? maxLength : str.length());
     }
     return retval;
 }

   @Override
  public void visit(final SpecimenInfo specimenInfo) {
       final Specimen specimen = isolate.getSpecimen();
       final boolean hasSpecimen = (specimen != null);
       // Uses the same BCI id as the culture relative number.
       specimenInfo.setNumber(String.valueOf(isolate.getBciId()));

       Date collectionDate = null;
       if (hasSpecimen) {
           collectionDate = specimen.getCollectionDate();
       }
       if (collectionDate == null) {
           collectionDate = new Date();
       }

       final Calendar dateCalendar = Calendar.getInstance();
       dateCalendar.setTime(collectionDate);

       Calendar timeCalendar = null;
       if (hasSpecimen) {
           final CollectionTime collectionTime = specimen.getCollectionTime();
           if (collectionTime != null && !collectionTime.isEmpty()) {
               // Only hour and minute come from the collection time. The calendar starts from the
               // current instant with seconds and milliseconds zeroed, so its date part is today's
               // rather than the collection date.
               timeCalendar = Calendar.getInstance();

               timeCalendar.set(Calendar.HOUR_OF_DAY, collectionTime.getHours());
               timeCalendar.set(Calendar.MINUTE, collectionTime.getMinutes());
               timeCalendar.set(Calendar.SECOND, 0);
               timeCalendar.set(Calendar.MILLISECOND, 0);
           }
       }
       // Date and time are passed as separate calendars; timeCalendar is null when the specimen
       // has no collection time or an empty one.
       final DateTimeVO collDateTime = new DateTimeVO(dateCalendar, timeCalendar);
       specimenInfo.setCollectionDate(collDateTime);

       String comment = "";
       String source = "";
       if (hasSpecimen) {
           comment = specimen.getComment();
           source = specimen.getSource();
       }

       if (comment == null) {
           comment = "";
       }

       if (source == null) {
           source = "";
       }

       // Code fields are truncated to their limits, while text fields keep the full source and
       // comment.
       specimenInfo.setSourceCode(truncateString(source,
           BciEnums.BciFieldEnum.SPECIMEN_SOURCE_CODE.getMaxSerialLength()));
       specimenInfo.setSourceText(source);

       specimenInfo.setCommentCode(truncateString(comment,
           BciEnums.BciFieldEnum.SPECIMEN_COMMENT_CODE.getMaxSerialLength()));
       specimenInfo.setCommentText(comment);

       logger.debug("visit(SpecimenInfo)", "number = " + specimenInfo.getNumber()); //$NON-NLS-1$ //$NON-NLS-2$
       logger.debug("visit(SpecimenInfo)", "collDate = " + specimenInfo.getCollectionDate().toString()); //$NON-NLS-1$ //$NON-NLS-2$
       logger.debug("visit(SpecimenInfo)", //$NON-NLS-1$
               "comment code = " + specimenInfo.getCommentCode() + " ; comment text = " //$NON-NLS-1$ //$NON-NLS-2$
                       + specimenInfo.getCommentText());
       logger.debug("visit(SpecimenInfo)", //$NON-NLS-1$
               "source code = " + specimenInfo.getSourceCode() + " ; source text = " //$NON-NLS-1$ //$NON-NLS-2$
                       + specimenInfo.getSourceText());
   }

   @Override
  public void visit(final TestRequestInfo testRequestInfo) {

     // An AST request is looked up when the current assay is set and is not an IDAssay; a null
     // current assay or an IDAssay looks up the ID request. Both lookups go by the isolate, and
     // the assay only picks which kind of request.
     if (getCurrentAssay() != null && !(getCurrentAssay() instanceof IDAssay)) {
       resolveTestRequestInfo(AST, testRequestBS.getAstTestRequestBySpecimenIdIsolateId(isolate), testRequestInfo);
     } else {
       resolveTestRequestInfo(ID, testRequestBS.getIdTestRequestBySpecimenIdIsolateId(isolate), testRequestInfo);
     }
   }

   private void resolveTestRequestInfo(final String testTypeAssayCode,
       final TestRequest testRequest,
       final TestRequestInfo testRequestInfo) {
     // An existing request is converted by testRequestInfoAdapter. Otherwise the active scheme's
     // default encoding for the type code fills service id, service name and coding system. If no
     // default exists either, testRequestInfo is left as it was created.
     if (testRequest != null) {
         this.testRequestInfoAdapter.convertToInfo(testRequest, testRequestInfo);
     } else {
       final TestRequestTypeEncoding testRequestTypeEncoding = testRequestTypeEncodingDA.getDefaultByTypeFromActiveScheme(testTypeAssayCode);
       if (null != testRequestTypeEncoding) {
         populateTestRequestInfoFromRequestTypeEncoding(testRequestTypeEncoding, testRequestInfo);
       }
     }
   }

  private void populateTestRequestInfoFromRequestTypeEncoding(final TestRequestTypeEncoding testRequestTypeEncoding, final TestRequestInfo testRequestInfo) {

    testRequestInfo.setServiceId(testRequestTypeEncoding.getSchemeCode());
    testRequestInfo.setServiceName(testRequestTypeEncoding.getSchemeName());
    testRequestInfo.setCodingSystem(testRequestTypeEncoding.getEncodingType().getShortTypeName());
  }

   @Override
  public void visit(final TestResultInfo testResultInfo) {
     // The relative number is the isolate's database id, unlike the BCI id used for culture and
     // specimen.
     testResultInfo.setRelativeNumber(String.valueOf(isolate.getId()));

     // With no current assay the card fields are skipped, but the ID branch below still runs and
     // fills the organism data.
     if (getCurrentAssay() != null) {
         testResultInfo.setCardTypeName(getCurrentAssay().getCardDefinition().getCardName());

         /*
          * BAR CODE DATA
          */
         try {
             // Lot number and expiration date come from the parsed bar code. A bar code that
             // CardBarCode rejects aborts the whole update with a RuntimeSystemException naming
             // the bar code.
             final CardBarCode barCode = new CardBarCode(getCurrentAssay().getBarCode());

             testResultInfo.setCardBarCode(barCode.getBarCode());
             testResultInfo.setCardLotNumber(barCode.getLotNumber());
             testResultInfo.setCardExpirationDate(barCode.getExpirationDate());

             testResultInfo.setCardFirstReadingDate(getFirstReadTime(getCurrentAssay()));
             testResultInfo.setCardFinalReadingDate(getFinalReadingDate(getCurrentAssay()));

             // The tech name fills both fields, with the code cut to its field limit.
             testResultInfo.setTechnologistCode(
                 truncateString(getCurrentAssay().getTechName(),
                     BciEnums.BciFieldEnum.CARD_SETUP_TECH_CODE.getMaxSerialLength()));
             testResultInfo.setTechnologistName(getCurrentAssay().getTechName());

         } catch (final InvalidCardBarcodeException e) {
           throw new RuntimeSystemException("Invalid barcode [" + getCurrentAssay().getBarCode() + "]",  //$NON-NLS-1$//$NON-NLS-2$
             RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
         }

     }

     // determines if the isolate's calling state
     final boolean isPreliminary = isolate.isUserRequestedPreliminary();
     // The preliminary flag is the user's request, not the isolate status. For AST results it only
     // withholds the final reading date, while the ID branch always sets that date.
     if (getCurrentAssay() != null && !(getCurrentAssay() instanceof IDAssay)) {

       // The encoding scheme stays unset when no antibiotic encoding type is active.
       final EncodingType antibioticEncodingType = encodingTypeDA.getActiveEncodingTypeByClassification(HLSConfigTypeClassifierEnum.ANTIBIOTIC);
       if (null != antibioticEncodingType) {
           testResultInfo.setEncodingScheme(antibioticEncodingType.getShortTypeName());
       }
       testResultInfo.setTestGroupCode(TestGroupCodeEnum.SUSCEPTIBILITY.getCode());
         testResultInfo.setCardTypeCode(CardTypeEnum.AST.getLisName());

           SusceptibilityTestResultInfo astTestResultInfo = new SusceptibilityTestResultInfo();

           final ASTAssay astAssay = (ASTAssay) getCurrentAssay();

           if(astAssay != null) {
             testResultInfo.setSentToLis(astAssay.isSentToLIS());
           }
           // Only an AST assay whose call time is at least the largest seen so far sets the test
           // group name and reading dates. With call times of 300 then 200 minutes, the second
           // result gets neither; ties still count because the test is >=.
           if (astAssay.getResult().getCallTime() >= astCallTime) {
             astCallTime = astAssay.getResult().getCallTime();

             testResultInfo.setTestGroupName(astAssay.getCardDefinition().getCardName());
             testResultInfo.setTestFirstReadingDate(getFirstReadTime(astAssay));

             if (!isPreliminary) {
                 testResultInfo.setTestFinalReadingDate(getFinalReadingDate(astAssay));
             }
         }

           // The nested visit builds the drug results for astAssay, which is still currentAssay,
           // so currentAssay must not change before this call.
           astTestResultInfo.accept(this);

           testResultInfo.setResult(astTestResultInfo);
       } else { // ID configuration

         // The encoding scheme stays unset when no organism encoding type is active.
         final EncodingType organismEncodingType = encodingTypeDA.getActiveEncodingTypeByClassification(HLSConfigTypeClassifierEnum.ORGANISM);
         if (null != organismEncodingType) {
           testResultInfo.setEncodingScheme(organismEncodingType.getShortTypeName());
         }
         testResultInfo.setTestGroupCode(TestGroupCodeEnum.IDENTIFICATION.getCode());
         testResultInfo.setCardTypeCode(CardTypeEnum.ID.getLisName());

       // result info
       final IDTestResultInfo idTestResultInfo = new IDTestResultInfo();

       // The cast accepts null, so a missing assay skips group name, dates and sentToLis, while
       // the nested visit still fills the organism data.
       final IDAssay idAssay = (IDAssay) getCurrentAssay();
       if (idAssay != null) {
           testResultInfo.setTestGroupName(idAssay.getCardDefinition().getCardName());
           testResultInfo.setTestFirstReadingDate(getFirstReadTime(idAssay));
           testResultInfo.setTestFinalReadingDate(getFinalReadingDate(idAssay));
           testResultInfo.setSentToLis(idAssay.isSentToLIS());
       }

       idTestResultInfo.accept(this);

       testResultInfo.setResult(idTestResultInfo);

   }
   final BciInternationalizationResources bciI18nResources = new BciInternationalizationResources();

   // Status follows the isolate status: "P" with the localized BciPacket.Preliminary text for
   // PRELIMINARY, and "F" with BciPacket.Final for any other status, including null.
   if (IsolateStatusEnum.PRELIMINARY.equals(isolate.getStatus())) { // preliminary
       final String PRELIMINARY_STATUS_CODE = "P";
       testResultInfo.setTestStatusCode(PRELIMINARY_STATUS_CODE);

       final String statusName = bciI18nResources.getLocalizedDescription("BciPacket", "BciPacket.Preliminary");
       logger.debug("visit_TestResultInfo", "preliminary status = " + statusName +  //$NON-NLS-1$//$NON-NLS-2$
           " for relative number = " + testResultInfo.getRelativeNumber());

       testResultInfo.setTestStatusName(statusName);
   } else {
       final  String FINAL_STATUS_CODE = "F";
       testResultInfo.setTestStatusCode(FINAL_STATUS_CODE);

       final String statusName = bciI18nResources.getLocalizedDescription("BciPacket", "BciPacket.Final");
       logger.debug("visit_TestResultInfo", "preliminary status = " + statusName +  //$NON-NLS-1$ //$NON-NLS-2$
           " for relative number = " + testResultInfo.getRelativeNumber());
       testResultInfo.setTestStatusName(statusName);
   }

   }

   /**
    * The final reading time is the first read time plus the call time converted from minutes, with
    * a long multiplier. For example, a call time of 480 minutes adds 28,800,000 ms, which is eight
    * hours. Because getFirstReadTime is reused, the same fallbacks apply.
    */
   private Date getFinalReadingDate(Assay assay) {

     // call time is in minutes
     final long callTimeinMillSeconds = assay.getResult().getCallTime() * 60000L;
     logger.info("ID call time (msec) = [" + callTimeinMillSeconds + "] for assay id = [" + assay.getId() + "]");

     final Date finalReadingDate = new Date();
     finalReadingDate.setTime(getFirstReadTime(assay).getTime() + callTimeinMillSeconds);

     return finalReadingDate;

   }

  /**
   * Fallback order is the assay's first read time, then the cassette creation date, then the
   * current time; each fallback is logged.
   */
  private Date getFirstReadTime(Assay assay) {
    Date firstReadTime = assay.getFirstReadTime();
    if (firstReadTime  == null) {
      if (assay.getCassette() != null) {
        firstReadTime = assay.getCassette().getCreationDate();
      }
      if (firstReadTime == null) {
        firstReadTime = new Date();
        logger.info("Assay [" + assay.getId() + "] FirstReadTime is null and Cassette creation date is also null, using current date/time.");
      }
      else {
        logger.info("Assay [" + assay.getId() + "] FirstReadTime is null, using Cassette creation date.");
      }
    }
    return firstReadTime;
  }

   @Override
  public void visit(final InstrumentInfo instrumentInfo) {
         // Each assay overwrites the code and serial number, so the last assay the collection
         // yields supplies the serial number; with no assays the InstrumentInfo stays empty.
         final Collection<Assay> assays = isolate.getAssays();
         for (final Assay assay : assays) {
             final Instrument instrument = assay.getInstrument();


             instrumentInfo.setCode(CARD_INSTRUMENT_CODE);
             instrumentInfo.setSerialNumber(instrument.getSerialNumber());
         }
   }

   @Override
  public void visit(final IDTestResultInfo idTestResultInfo) {

     // The selected organism is built from the taxon result; then other candidate organisms are
     // added, followed by isolate number, McFarland values, ID confidence and organism quantity.
     final TaxonResult taxonResult = isolate.getResult().getTaxonResult();

     OrganismSourceEnum orgOrigin = isolate.getOrgOrigin();

     AlternateOrganismLabel aol = isolate.getAlternateOrganismLabel();

     OrganismInfo finalOrganism;

     // Without a taxon result the final organism has a null code and name, and orgOrigin is not
     // set on the result.
     if (taxonResult != null) {
         String orgName = taxonResult.getName();
         String code = taxonResult.getOrganismCode();
         String hostCode = isolate.getBciOrganismHostCode();

         // When a taxon result exists, an alternate organism label always clears the host code.
         // Under any option other than OPTION_MYLA the label is folded into the final organism,
         // e.g. name N and label L become "N (L)" with the label's code. Under OPTION_MYLA the
         // taxon code and name stay, and the labelled name and label code go into separate fields.
         if (aol != null) {
           hostCode=null; //without AOL defined we just send DL info (already in host code field, now erase for AOL)
           if (generalConfigBS.getGeneralConfiguration().getExtCommunicationOption() != ExtCommunicationOptionEnum.OPTION_MYLA) {
             orgName += " (" + aol.getLabel() + ")";
             code = aol.getCode();
           }
           else {
             /*
              * When using option MYLA, the AOL code and the labelled organism name are set separately
              */
             idTestResultInfo.setAolCode(aol.getCode());
             idTestResultInfo.setAolOrgName(orgName + " (" + aol.getLabel() + ")");
           }
         }

         finalOrganism = new OrganismInfo(code, orgName, "");
         finalOrganism.setMultiHostCode(hostCode);
         finalOrganism.setOrganismOrigin(orgOrigin);
         finalOrganism.setSelectedOrg(true);

         idTestResultInfo.setOrgOrigin(orgOrigin);

     } else {
         finalOrganism = new OrganismInfo(null, null, "");
     }
     idTestResultInfo.setFinalOrganism(finalOrganism);

     final IsolateInfo isolateInfo = getIsolateInfo();

      // A TreeMap keyed by organism code, so other organisms come out sorted by code with one
      // entry per code.
      final Map<String, OrganismInfo> otherOrganismsMap = new TreeMap<String, OrganismInfo>();
      final List<? extends com.melvetor.ren.common.value.isolate.OrganismInfo> idOrganismInfos = isolateInfo
              .getIdOrganismInfos();
      if (idOrganismInfos != null) {
          for (final com.melvetor.ren.common.value.isolate.OrganismInfo idOrganismInfo : idOrganismInfos) {
              final String orgCode = idOrganismInfo.getOrgCode();
              // ID organisms with a null code or the code "NOSP" are skipped.
              if (orgCode != null && !"NOSP".equals(orgCode)) {
                  addOtherOrgToMap(otherOrganismsMap, OrganismSourceEnum.ID, orgCode, idOrganismInfo.getOrganismName());
              }
          }
      }

      // BCI organisms are added after the ID ones, so for a shared code the BCI entry and its
      // origin replace the ID entry.
      final List<BCIOrganismInfo> dlOrganismInfos = isolateInfo.getBciOrganismInfo();
      if (dlOrganismInfos != null) {
          for (final BCIOrganismInfo dlOrganismInfo : dlOrganismInfos) {
              final com.melvetor.ren.common.value.isolate.OrganismInfo isoOrganismInfo = dlOrganismInfo
                      .getOrganismInfo();
              if (null != isoOrganismInfo.getOrgCode()) {
                  addOtherOrgToMap(otherOrganismsMap, dlOrganismInfo.getOrgOrigin(), isoOrganismInfo.getOrgCode(),
                          isoOrganismInfo.getOrganismName());
              }
          }
      }

      // add other organisms that do not match the final organism
      for (final Map.Entry<String, OrganismInfo> entry : otherOrganismsMap.entrySet()) {
          // When the final organism has no code, every other organism is added; otherwise only
          // those with a different code are added, so the selected organism is not listed twice.
          if (null == finalOrganism || null == finalOrganism.getCode() || (null != entry
                  && null != entry.getKey() && !entry.getKey().equals(finalOrganism.getCode()))) {
              idTestResultInfo.addOtherOrganism(entry.getValue());
          }
      }

      // Max 2 digits in this field.
      String isolateNum = isolate.getIsolateNum();
      if (isolateNum.length() > MAX_ISOLATE_NUMBER_LENGTH) {
          isolateNum = isolateNum.substring(0, MAX_ISOLATE_NUMBER_LENGTH);
      }
      idTestResultInfo.setIsolateNumber(isolateNum);
      idTestResultInfo.setMcFarland(isolate.getMcFarlandValue());
      // getMcFarlandRange is read without a null check, so the isolate must carry a range.
      idTestResultInfo.setMcFarlandRangeMin(isolate.getMcFarlandRange().getMinValue());
      idTestResultInfo.setMcFarlandRangeMax(isolate.getMcFarlandRange().getMaxValue());
      idTestResultInfo.setMcFarlandEnabled(generalConfigBS.getGeneralConfiguration().isMcFarlandEnabled());

      final IDAssay idAssay = (IDAssay) getCurrentAssay();
      // Bionumber, percent probability and ID confidence are only sent when an ID assay is current
      // and the organism origin is ID; for any other origin these fields stay unset.
      if (idAssay != null && orgOrigin==OrganismSourceEnum.ID) {
    	  IDAssayResult idResult = idAssay.getResult();
          idTestResultInfo.setFinalBionumber(idResult.getBioNumber());
          final Float pctProbability = idAssayBS.getPercentProbability(isolate);
          idTestResultInfo.setPercentProbability(pctProbability);

          idTestResultInfo.setIdConfidenceCode(idResult.getConfidenceLevel().getCode());
          idTestResultInfo.setIdConfidenceText(idResult.getConfidenceLevel().getLocalizedText());
      }

      //organism modifiers
      if (isolate.getAppliedOrganismQuantity() != null) {
          // Set only when an organism quantity has been applied to the isolate.
          idTestResultInfo.setOrgModifier(new OrgModifierInfo(isolate.getAppliedOrganismQuantity().getOrgModifier(), isolate.getAppliedOrganismQuantity().getOrgQuantity(), isolate.getAppliedOrganismQuantity().getPredefinedText()));
      }

    }

   private void addOtherOrgToMap(final Map<String, OrganismInfo> otherOrganismsMap,
           final OrganismSourceEnum dlOrgOrigin, final String orgCode, final String organismName) {

       // Each entry is tagged with the given origin and marked as not selected.
       final OrganismInfo organismInfo = new OrganismInfo(orgCode, organismName, "");
       organismInfo.setOrganismOrigin(dlOrgOrigin);
       organismInfo.setSelectedOrg(false);
       // a later organism replaces an earlier one with the same code
       otherOrganismsMap.put(orgCode, organismInfo);
   }

   @Override
  public void visit(final SusceptibilityTestResultInfo astTestResultInfo) {
     // Set overall AES confidence
     astTestResultInfo.setAesConfidenceCode(this.aesConfidence == null ? RenAesConfidence.UNKNOWN.getCode() : this.aesConfidence.getCode());
     astTestResultInfo.setAesConfidenceText(this.aesConfidence == null ? RenAesConfidence.UNKNOWN.getLocalizedText() : this.aesConfidence.getLocalizedText());

     // The phenotype map is filled by processTestedDrugs and read by
     // processDrugFamiliesAndPhenotypes; deduced drugs add no families. Tested drug results are
     // added before deduced ones, which fixes their order in the result.
     final AstResultToBciMappingStrategy resultMapper = new AstResultToBciMappingStrategy();
     final Map<String, PhenotypeHelper> phenotypeHelperByDrugFamily = new HashMap<String, PhenotypeHelper>();
     final List<SusceptibilityDrugResultInfo> suceptibilityDrugResults = new ArrayList<SusceptibilityDrugResultInfo>();

          final ASTAssay astAssay = (ASTAssay) getCurrentAssay();
          final AESTestInfo aesTestInfo = getAesTestInfo(astAssay);

            final IsolateInfo isolateInfo = getIsolateInfo();

            final ASTTestInfo[] astTestsInfos = isolateInfo.getAstTests();

            // find the AST test info matching the assay by bar code
            ASTTestInfo testInfo = null;
            // The loop does not stop at a match, so if two tests share the bar code the last one
            // is used; finding none aborts with a RuntimeSystemException.
            for (final ASTTestInfo astTestInfo : astTestsInfos) {
              if (astTestInfo.getBarCode().equals(astAssay.getBarCode())) {
                testInfo = astTestInfo;
              }
            }
            if (testInfo == null) {
                throw new RuntimeSystemException("Did not find results for AST assay "+astAssay.getBarCode(), RuntimeSystemException.INTERNAL_ERROR_MESSAGE); //$NON-NLS-1$
            }

          //--------------------------------- process drugs that have been tested
          processTestedDrugs(isolateInfo.getBreakpointCategory(), resultMapper, phenotypeHelperByDrugFamily, suceptibilityDrugResults, aesTestInfo, testInfo);

          //------------------------------ process deduced drugs ---------------------------------

          processDeducedDrugs(isolateInfo.getBreakpointCategory(), resultMapper, suceptibilityDrugResults, aesTestInfo);

          processDrugFamiliesAndPhenotypes(astTestResultInfo, phenotypeHelperByDrugFamily);

          astTestResultInfo.setDrugResults(suceptibilityDrugResults.toArray(new SusceptibilityDrugResultInfo[suceptibilityDrugResults.size()]));
  }

   /**
    * Any exception from the populator is wrapped in a RuntimeSystemException with an empty
    * message.
    */
   private AESTestInfo getAesTestInfo(final ASTAssay astAssay) {
       AESTestInfo aesTestInfo;
       try {
           aesTestInfo = this.testVOPopulator.getAESTestInfo(astAssay);
       } catch (final Exception e) {
           throw new RuntimeSystemException("", RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
       }
       return aesTestInfo;
   }

   /**
    * Uses the same wrapping. The IsolateInfo is fetched anew on each call: once for the ID visit
    * and once for each AST assay.
    */
   private IsolateInfo getIsolateInfo() {
       IsolateInfo isolateInfo;
       try {
           isolateInfo = this.isolateVOPopulator.getIsolateInfo(isolate.getId());
       } catch (final Exception e) {
           throw new RuntimeSystemException("", RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
       }
       return isolateInfo;
   }

   /**
    * Builds one DrugFamilyInfo per collected family, in HashMap order, which is unspecified. They
    * are attached only when aesConfidence is CONSISTENT or CORRECTED; for null or any other
    * confidence the result keeps the drug families it already had.
    */
   protected void processDrugFamiliesAndPhenotypes(
       final SusceptibilityTestResultInfo astTestResultInfo,
       final Map<String, PhenotypeHelper> phenotypeHelperByDrugFamily) {
     final List<DrugFamilyInfo> drugFamilies = new ArrayList<DrugFamilyInfo>();
     for (final String drugFamilyName : phenotypeHelperByDrugFamily.keySet()) {
       final PhenotypeHelper phenotypeHelper = phenotypeHelperByDrugFamily.get(drugFamilyName);
       final DrugFamilyInfo dfInfo =
         new DrugFamilyInfo(drugFamilyName,
                            phenotypeHelper.getDrugFamilyKey(),
                            phenotypeHelper.getPhenotypeNames(),
                            phenotypeHelper.getPhenotypeKeys());
       drugFamilies.add(dfInfo);
     }
     if ((aesConfidence != null) && (aesConfidence.equals(RenAesConfidence.CONSISTENT) || aesConfidence.equals(RenAesConfidence.CORRECTED))) {
         astTestResultInfo.setDrugFamilies(drugFamilies.toArray(new DrugFamilyInfo[drugFamilies.size()]));
     }
   }

   protected void processDeducedDrugs(final InfectionSiteEnum breakpointCategory,
       final AstResultToBciMappingStrategy resultMapper,
       final List<SusceptibilityDrugResultInfo> suceptibilityDrugResults,
       final AESTestInfo aesTestInfo) {

     // AESDeducedDrugResultInfo - deduced drug information.
     final AESDeducedDrugResultInfo[] deducedDrugResults = aesTestInfo.getDeducedDrugResults();
     logger.debug("visit()", "Adding " + deducedDrugResults.length + " deduced drugs");
     for (final AESDeducedDrugResultInfo aesDrugResultInfo : deducedDrugResults) {
       final DrugInfo drugInfo = aesDrugResultInfo.getDrugInfo();

       processDeducedDrugForInfectionSites(breakpointCategory, resultMapper, suceptibilityDrugResults, aesDrugResultInfo, drugInfo);
     }
   }

   protected void processDeducedDrugForInfectionSites(final InfectionSiteEnum breakpointCategory,
       final AstResultToBciMappingStrategy resultMapper,
       final List<SusceptibilityDrugResultInfo> suceptibilityDrugResults,
       final AESDeducedDrugResultInfo aesDrugResultInfo,
       final DrugInfo drugInfo) {

     // Adds one result per infection site of the category call, each flagged as deduced, with no
     // MIC, no formulation, and that site's category call as the final result. The suppression and
     // disabled-with-comment flags come from the drug info, and an empty site array adds nothing.
     final AESCategoryCall categoryCall = aesDrugResultInfo.getDrugResult().getCategoryCall();
     final InfectionSiteEnum[] callSites = categoryCall.getInfectionSites();
     for (final InfectionSiteEnum infectionSite : callSites) {
       final RenAesTherapeuticInterpretation categoryCallValue = categoryCall.getCategoryCall(infectionSite);

       final SusceptibilityDrugResultInfo bciDrugResultInfo = new SusceptibilityDrugResultInfo();
       //set deduced flag to true.
       bciDrugResultInfo.setDeducedDrugFlag(Boolean.TRUE);
       bciDrugResultInfo.setCarSuppressionIndicator(drugInfo.getDisableForReporting());
       bciDrugResultInfo.setDisabledWithCommentFlag(drugInfo.isDisabledWithComment());

       final String mnemo = drugInfo.getDrugCode();
       final String drugName = drugInfo.getName();

       final AntibioticInfo antibioticInfo = getQualifiedAntibioticInfo(breakpointCategory, mnemo, drugName, null, infectionSite, callSites.length, categoryCall.isFiltered());
       bciDrugResultInfo.setDrug(antibioticInfo);

       // no formatted mic for deduced drugs
       bciDrugResultInfo.setFinalFormattedMIC(null);

       bciDrugResultInfo.setFinalResult(resultMapper.getCallString(categoryCallValue));

       suceptibilityDrugResults.add(bciDrugResultInfo);
     }
   }

   protected void processTestedDrugs(final InfectionSiteEnum breakpointCategory,
                                     final AstResultToBciMappingStrategy resultMapper,
                                     final Map<String, PhenotypeHelper> phenotypeHelperByDrugFamily,
                                     final List<SusceptibilityDrugResultInfo> suceptibilityDrugResults,
                                     final AESTestInfo aesTestInfo,
                                     final ASTTestInfo testInfo) {
     // Drugs without breakpoints and drugs whose family is vetoed in preliminary mode are skipped.
     // Each remaining drug yields one result per infection site, combining AST readings, offline
     // results and observed interpretations from getAstResultsForDrug.
     if (testInfo == null) {
         throw new RuntimeSystemException("require results for AST assay ", RuntimeSystemException.INTERNAL_ERROR_MESSAGE); //$NON-NLS-1$
     }

     final ASTAssay astAssay = (ASTAssay) getCurrentAssay();
           final List<RenAESObservedDrugResult> aesDrugResults = astAssay.getResult().getObservedDrugResults();

           final ASTResultInfo astResults = testInfo.getAstResults();
           final OfflineResultInfo[] offlineResults = testInfo.getOfflineResults();

           final ASTDrugResultInfo[] astDrugResults = astResults.getAstDrugResults();

           // AESDrugResultInfo - Actual drug information.
           final AESDrugResultInfo[] aesDrugResultInfos = aesTestInfo.getdrugResults();


           logger.debug("visit()", "Adding "+aesDrugResultInfos.length+" non-deduced drugs");

           // Built once per assay so that formulation lookups by mnemonic become map reads.
           final Map<String,String> formulationMap = createFormulationMap(astAssay);

           // now convert the drug results into susceptibility drug results
           for (final AESDrugResultInfo aesDrugResultInfo : aesDrugResultInfos) {
             if (aesDrugResultInfo.isUnexpertizedDueToNoBreakpoints()) {
                 continue;
             }

             final DrugInfo drugInfo = aesDrugResultInfo.getDrugInfo();

             final String mnemo = drugInfo.getDrugCode();
             final String drugName = drugInfo.getName();

             // Null when the drug is not on the card definition.
             final String formulation = formulationMap.get(mnemo);

             final int drugFamilyKey = drugInfo.getFamilyKey();
             final boolean vetoDueToPrelim = isolateInfoForPrelim.vetoDueToPrelim(drugFamilyKey);
             // we do not want to send too early drug family and phenotype info to the LIS just yet
             if (vetoDueToPrelim == false) {

               // First we need to find out if the drug family was broken into infection sites
               final AESCategoryCall categoryCall = aesDrugResultInfo.getDrugResult().getCategoryCall();
               final InfectionSiteEnum[] callSites = categoryCall.getInfectionSites();

               for (final InfectionSiteEnum infectionSite : callSites) {
                 final RenAesTherapeuticInterpretation categoryCallValue = categoryCall.getCategoryCall(infectionSite);

                 // Looked up separately for every infection site, although only the observed
                 // interpretation depends on the site.
                 final Map<String, Object> resultMap = getAstResultsForDrug(astDrugResults, offlineResults, aesDrugResults, infectionSite, drugInfo.getDrugCode(), resultMapper);
                  // Retrieve display mic and mic suppression flag
                  final String[] results = (String[])resultMap.get(AST_DRUG_RESULT_BCI_VALUE);

                  if (results != null) {

                    String formattedMIC = results[0];
                    // If neither the readings nor the offline results gave a formatted MIC, the
                    // MIC string of this site's category call is used.
                    if (formattedMIC == null) {
                      formattedMIC = resultMapper.getMICString(categoryCallValue);
                    }
                    final String nonValidatedInterpretation = results[1];

                    final SusceptibilityDrugResultInfo bciDrugResultInfo = new SusceptibilityDrugResultInfo();
                    //set deduced flag to false.
                    bciDrugResultInfo.setDeducedDrugFlag(Boolean.FALSE);
                    // Slot 2 always holds "TRUE" or "FALSE", set at the end of
                    // getAstResultsForDrug.
                    bciDrugResultInfo.setCarSuppressionIndicator(Boolean.valueOf(results[2]));
                    bciDrugResultInfo.setDisabledWithCommentFlag(drugInfo.isDisabledWithComment());

                    final AntibioticInfo antibioticInfo = getQualifiedAntibioticInfo(breakpointCategory, mnemo, drugName, formulation, infectionSite, callSites.length, categoryCall.isFiltered());
                    bciDrugResultInfo.setDrug(antibioticInfo);

                    bciDrugResultInfo.setFinalFormattedMIC(formattedMIC);
                    bciDrugResultInfo.setFinalMICSign((String) resultMap.get(AST_DRUG_RESULT_RAW_MIC_SIGN));
                    bciDrugResultInfo.setFinalMICValue((String) resultMap.get(AST_DRUG_RESULT_RAW_MIC_VALUE));
                    // The final result is this site's AES category call, while the preliminary
                    // result is the observed non-validated interpretation, which is null when none
                    // matched the site.
                    bciDrugResultInfo.setFinalResult(resultMapper.getCallString(categoryCallValue));
                    bciDrugResultInfo.setPreliminaryResult(nonValidatedInterpretation);
                    final boolean isTest = BSLookupUtil.getNonAntibioticTestResultBS().hasTestResults(drugInfo.getDrugCode());
                    bciDrugResultInfo.setIsTest(isTest);
                    // determine if the MIC of this drug is suppressed
                    bciDrugResultInfo.setMicSuppressed(isMicSuppressed(isolate, testInfo, aesTestInfo, mnemo, infectionSite));

                    // AstDrugInfo fields are null when the drug has no AST reading.
                    AstDrugInfo astDrugInfo = (AstDrugInfo) resultMap.get(AST_DRUG_INFO);
                    bciDrugResultInfo.setMicValue(astDrugInfo.getMicValue());
                    bciDrugResultInfo.setMicSign(astDrugInfo.getMicSign());
                    bciDrugResultInfo.setDrugStatus(astDrugInfo.getDrugStatus());

                    suceptibilityDrugResults.add(bciDrugResultInfo);


                    // Called for every site, but only the first drug seen for a family stores its
                    // phenotypes.
                    collectDrugFamilies(aesDrugResultInfo, drugInfo, phenotypeHelperByDrugFamily);

                  }
               }
             } else {
               logger.info("Not sending drug, due to prelimary results. drug = "+drugInfo.getDrugCode()+
                        " for family = "+drugInfo.getFamily());
             }
           }
   }

   /**
    * @return map of drug mnemonic to formulation.
    */
  private Map<String,String> createFormulationMap(ASTAssay astAssay) {
    // When the card lists a mnemonic more than once, the first formulation is kept.
    Map<String, String> drugFormulationMap = new HashMap<String, String>();
    RenASTCardDefinition cardDef = astAssay.getAstCardDefinition();
    for (ASTDrug drug : cardDef.getAllDrugs() ) {
      String mnemo = drug.getMnemo();
      String formulation = drug.getFormulation();
      if (!drugFormulationMap.containsKey(mnemo)) {
        drugFormulationMap.put(mnemo, formulation);
      }
    }
    return drugFormulationMap;
  }

  private boolean isMicSuppressed(Isolate isolate, ASTTestInfo astTestInfo, AESTestInfo aesTestInfo, String drugCode, InfectionSiteEnum infectionSite) {
    // The adapted drug result list is rebuilt on every call. The entry for this drug code and
    // infection site is picked, and SuppressMICOnChartReportRule decides using the isolate's two
    // suppression settings; null goes to the rule when no entry matches.
    DrugResultListBuilder builder = new DrugResultListBuilder();
    final Collection<DrugResultIF> drugResultIfs = builder.createAdaptedDrugResults(astTestInfo, aesTestInfo);
    final SuppressMICOnChartReportRule suppressMICRule =
        new SuppressMICOnChartReportRule(isolate.isSuppressChartReportMICForTherapeuticCorrection(),
            isolate.isSuppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection());
    return suppressMICRule.isMICSuppressed(getDrugResult(drugResultIfs, drugCode, infectionSite));
  }


  private DrugResultIF getDrugResult(Collection<DrugResultIF> drugResultIfs, String drugCode, InfectionSiteEnum infectionSite) {
    // Returns the first entry matching both drug code and current infection site; drugCode must be
    // non-null.
    for (DrugResultIF drugResultIF : drugResultIfs) {
      if (drugCode.equals(drugResultIF.getDrugCode()) && infectionSite.equals(drugResultIF.getCurrentInfectionSite())) {
        return drugResultIF;
      }
    }
    return null;
  }

  protected AntibioticInfo getQualifiedAntibioticInfo(final InfectionSiteEnum breakpointCategory,
      final String mnemo,
      final String drugName,
      final String formulation,
      final InfectionSiteEnum infectionSite,
      final int numberOfInfectionSites,
      final boolean isFiltered) {
    // Code and name are qualified through qualifiedDrugDeductionStrategy when the drug has more
    // than one infection site. They are also qualified when a breakpoint category is set, the call
    // is filtered, and the site either equals that category or is an other-site. For example, one
    // filtered site matching the breakpoint category is qualified, while one unfiltered site is
    // not.
    String qualifiedDrugCode = mnemo;
    String qualifiedDrugName = drugName;
    final boolean isMatchedAndFiltered = (breakpointCategory!=null) && breakpointCategory.equals(infectionSite) && isFiltered;
    final boolean isOtherAndFiltered = (breakpointCategory!=null) && infectionSite.isOther() && isFiltered;
    if ((numberOfInfectionSites>1) || isMatchedAndFiltered || isOtherAndFiltered) {
      logger.debug("visit()", "Found 2 infection sites for drug: "+mnemo+" / "+drugName);
      qualifiedDrugCode = qualifiedDrugDeductionStrategy.getQualifiedDrugCode(mnemo, infectionSite);
      qualifiedDrugName = qualifiedDrugDeductionStrategy.getQualifiedDrugName(mnemo, drugName, infectionSite);
      logger.debug("visit()", "Computed code: "+qualifiedDrugCode+" and name: "+qualifiedDrugName+" for infection site: "+infectionSite.getName());
    }
    return new AntibioticInfo(qualifiedDrugCode, qualifiedDrugName, formulation);
  }

  /**
   * collect information re: phenotype for the current drug family and
   * stored that in phenotypeByDrugFamily
   */
  private void collectDrugFamilies(AESDrugResultInfo aesDrugResultInfo,
      DrugInfo drugInfo,
      Map<String, PhenotypeHelper> phenotypesByDrugFamily) {
    final Phenotype[] phenotypes = aesDrugResultInfo.getPhenotypes();
    final String drugFamilyName = drugInfo.getFamily();
    final int drugFamilyKey = drugInfo.getFamilyKey();
    // Repeats the veto check from processTestedDrugs, so vetoed families are never collected.
    final boolean vetoDueToPrelim = isolateInfoForPrelim.vetoDueToPrelim(drugFamilyKey);
    // we do not want to send too early drug family and phenotype info to the LIS just yet
    if (vetoDueToPrelim == false) {
        // Only the first drug of each family fills its entry. A phenotype key is added only for a
        // name not seen before, so two phenotypes with the same name and different keys keep only
        // the first key.
        if (phenotypesByDrugFamily.get(drugFamilyName) == null) {
            final Set<String> phenotypeNames = new HashSet<String>();
            final Set<Integer> phenotypeKeys = new HashSet<Integer>();
            for (final Phenotype phenotype : phenotypes) {
                if (phenotypeNames.add(phenotype.getName())) {
                    phenotypeKeys.add(phenotype.getResistanceMechanismKey());
                }
            }
            phenotypesByDrugFamily.put(drugFamilyName, new PhenotypeHelper(drugFamilyKey, phenotypeNames, phenotypeKeys));
        }
    } else {
        logger.info("Not collecting drug family, due to preliminary results. drug = " + drugInfo.getDrugCode() +
                " ; family = " + drugInfo.getFamily());
    }
}

   /**
    * Carries the unformatted MIC, its sign and the drug status from the matching AST reading back
    * through the result map.
    */
   private static class AstDrugInfo {
     private String micValue;
     private String micSign;
     private DrugStatusEnum drugStatus;

    /**
     * @return the micValue
     */
    public String getMicValue() {
      return micValue;
    }
    /**
     * @param formattedMic the formattedMic to set
     */
    public void setMicValue(String formattedMic) {
      this.micValue = formattedMic;
    }

    /**
     * @return the micSign
     */
    public String getMicSign() {
      return micSign;
    }

    /**
     * @param micSign the micSign to set
     */
    public void setMicSign(String micSign) {
      this.micSign = micSign;
    }

    /**
     * @return the drugStatus
     */
    public DrugStatusEnum getDrugStatus() {
      return drugStatus;
    }

    /**
     * @param drugStatus the drugStatus to set
     */
    public void setDrugStatus(DrugStatusEnum drugStatus) {
      this.drugStatus = drugStatus;
    }

   }

   /**
    * Returns the AST Best   MIC value and Interpretation for a drug result.
    */
  private Map<String, Object> getAstResultsForDrug(final ASTDrugResultInfo[] astDrugResults,
      final OfflineResultInfo[] offlineResults, final List<RenAESObservedDrugResult> aesDrugResults, final InfectionSiteEnum infectionSiteEnum,
      final String drugCode, final AstResultToBciMappingStrategy resultMapper) {
    // AST_DRUG_RESULT_BCI_VALUE and AST_DRUG_INFO are always present; the raw MIC sign and value
    // keys exist only when a reading or an offline result was found.
    final Map<String, Object> resultMap = new HashMap<String, Object>();

    // Slot 0 is the formatted MIC, slot 1 the non-validated interpretation for the site, and slot
    // 2 the suppression string.
    final String[] retval = new String[3];
    resultMap.put(AST_DRUG_RESULT_BCI_VALUE, retval);
    AstDrugInfo drugInfo = new AstDrugInfo();
    resultMap.put(AST_DRUG_INFO, drugInfo);

    ASTDrugResultInfo foundAstDrugResult = null;
    final AstResultToBciMappingStrategy strategy = new AstResultToBciMappingStrategy();

    /* First the formatted Mic - Can come from a MIC reading, and in some cases
     * from a drug not tested.
     * First try to get the mic from the Mic readings
     */
    for (int i = 0; i < astDrugResults.length; i++) {
      final ASTDrugResultInfo astDrugResult = astDrugResults[i];
      // Only the first reading with this drug code is used.
      if (astDrugResult.getResultDrug().getDrugInfo().getDrugCode().equals(drugCode)) {
        foundAstDrugResult = astDrugResult;
        retval[0] = getFormattedMic(astDrugResult);

        resultMap.put(AST_DRUG_RESULT_RAW_MIC_SIGN, getFormattedMicSign(astDrugResult));
        resultMap.put(AST_DRUG_RESULT_RAW_MIC_VALUE, getFormattedMicValue(astDrugResult));

        // The holder gets the MIC formatted without status, plus the status and sign, whether or
        // not the formatted MIC below turns out null.
        drugInfo.setMicValue(new MICFormatter().formatMIC(astDrugResult.getMic()));
        drugInfo.setDrugStatus(astDrugResult.getStatus());
        drugInfo.setMicSign(getMicSignValue(astDrugResult.getRelationshipValue()));

        // When status or relationship yield no formatted MIC, the MIC string of the reading's
        // category call replaces it; the raw sign becomes empty and the raw value becomes that
        // string.
        if (retval[0] == null) {
          // fall back to the MIC string of the AST category call
          retval[0] = resultMapper.getMICString(astDrugResult.getCatASTCall());
          resultMap.put(AST_DRUG_RESULT_RAW_MIC_SIGN, "");
          resultMap.put(AST_DRUG_RESULT_RAW_MIC_VALUE, retval[0]);
        }
        break;
      }
    }
    // If we found nothing from the Mic readings then look into the drugs not tested
    if (retval[0] == null) {
      // drug not tested may not have an Mic
      for (int i=0; i < offlineResults.length; i++) {
        // The offline test value is parsed into an interpretation and its MIC string is used, with
        // an empty raw sign and the raw value equal to that string.
        if (offlineResults[i].getTestCode().equals(drugCode)) {
          final RenAesTherapeuticInterpretation interp = RenAesTherapeuticInterpretation.fromCode(offlineResults[i].getTestValue());
          retval[0] = resultMapper.getMICString(interp);
          resultMap.put(AST_DRUG_RESULT_RAW_MIC_SIGN, "");
          resultMap.put(AST_DRUG_RESULT_RAW_MIC_VALUE, retval[0]);
          break;
        }
      }
    }

    // Then the non-validated interpretation for the infection site from the observed drug results
    for (final RenAESObservedDrugResult aesDrugResult : aesDrugResults) {
      // Every observed result with this mnemonic is checked, and the inner break only leaves that
      // result's entries, so a later matching result overrides slot 1. Infection sites are
      // compared by name.
      if (aesDrugResult.getTestedDrug().getMnemo().equals(drugCode)) {

        final Map<InfectionSite,RenAesTherapeuticInterpretation> micII = aesDrugResult.getInterpretation();
        final Set<Map.Entry<InfectionSite, RenAesTherapeuticInterpretation>>  micEntries = micII.entrySet();
        for (final Map.Entry<InfectionSite, RenAesTherapeuticInterpretation> entry : micEntries) {
          if ((entry.getKey().getName().equals(infectionSiteEnum.getName()))) {
            retval[1] = strategy.getCallString(entry.getValue());
            break;
          }
        }
      }
    }

    // The drug counts as suppressed only when an AST reading was found and is disabled for
    // reporting; otherwise the value is "FALSE", and a warning is logged when no reading exists.
    retval[2] = DRUG_IS_NOT_SUPPRESSED;

    if (foundAstDrugResult != null) {
      if (foundAstDrugResult.isDisableForReporting()) {
        retval[2] = DRUG_IS_SUPPRESSED;
      }
    } else {
      logger.warning("getAstMicForDrug()", "No drug results found for drug "+drugCode); //$NON-NLS-1$ //$NON-NLS-2$
    }
    return resultMap;
  }

    public String getFormattedMic(final ASTDrugResultInfo astDrugResult) {
        // Returns null when the status is null, the formatter gives null or empty, or the
        // relationship is null; otherwise it returns sign plus value. For example, value "4" with
        // EQUALS gives "4", and with another relationship gives that relationship's AST code
        // followed by "4".
        String formattedMic = null;
        final float mic = astDrugResult.getMic();
        final DrugStatusEnum status = astDrugResult.getStatus();
        if (status != null) {
            final String formattedMicValue = (new MICFormatter()).formatMIC(status, mic);

            if ((formattedMicValue == null) || (formattedMicValue.length() == 0)) {
                return null;
            }
            formattedMic = formatMicWithRelationship(astDrugResult, formattedMicValue);
        }
        return formattedMic;
    }

    private  String formatMicWithRelationship(final ASTDrugResultInfo astDrugResult, final String formattedMicValue) {
      String formattedMic = null;
        final RelationshipValueEnum relationshipValue = astDrugResult.getRelationshipValue();
        if (relationshipValue != null) {
            final String relString = getMicSignValue(relationshipValue);

            formattedMic = relString + formattedMicValue;
        }
      return formattedMic;
    }

    public String getFormattedMicSign(final ASTDrugResultInfo astDrugResult) {
      // Returns the sign only under the same conditions getFormattedMic needs for a non-null
      // result, and an empty string otherwise, so sign and formatted MIC agree.
      String formattedMicSign = "";
        final float mic = astDrugResult.getMic();
        final DrugStatusEnum status = astDrugResult.getStatus();
        if (status != null) {
            final String formattedMicValue = (new MICFormatter()).formatMIC(status, mic);
            if ((formattedMicValue != null) && (formattedMicValue.length() != 0)) {
                final RelationshipValueEnum relationshipValue = astDrugResult.getRelationshipValue();
                if (relationshipValue != null) {
                    final String relString = getMicSignValue(relationshipValue);
                    formattedMicSign = relString;
                }
            }
        }
      return formattedMicSign;
    }

  private String getMicSignValue(final RelationshipValueEnum relationshipValue) {
    // EQUALS and null carry no sign; other relationships use their AST code.
    if(relationshipValue == null) {
      return "";
    }
    final String relString = relationshipValue.equals(RelationshipValueEnum.EQUALS) ? "" :
                                relationshipValue.getASTCode();
    return relString;
  }

    public String getFormattedMicValue(final ASTDrugResultInfo astDrugResult) {
      // Empty string when the status is null; otherwise the formatter output, without any sign.
      String formattedMicValue = "";
        final float mic = astDrugResult.getMic();
        final DrugStatusEnum status = astDrugResult.getStatus();
        if (status != null) {
            formattedMicValue = (new MICFormatter()).formatMIC(status, mic);
        }
      return formattedMicValue;
    }

   @Override
   public void visit(final CodedCommentInfo codedCommentInfo) {
    // not used and not implemented.
  }

  private void setCodedCommentsToResults(final TestResultInfo testResultInfo, final List<TestResultInfo> astResults) {
    // Builds one CodedCommentInfo per isolate coded comment, in the order getCodedComments yields
    // them, and gives the same array to every AST result. The ID result only gets it when there
    // are no AST results, so comments are not sent twice.
    final CodedCommentInfo[] codedComments = new CodedCommentInfo[isolate.getCodedComments().size()];
    int index = 0;
    for (final CodedComment codedComment : isolate.getCodedComments()) {
      final CodedCommentInfo codedCommentInfo = new CodedCommentInfo();
      codedCommentInfo.setCode(codedComment.getCode());
      codedCommentInfo.setComment(codedComment.getComment());
      codedCommentInfo.setPredefined(codedComment.isPredefined());
      codedCommentInfo.setSusceptibilityDrugResultInfo(getSusceptibilityDrugResultInfo(codedComment, astResults));
      codedComments[index++] = codedCommentInfo;
    }
    for (final TestResultInfo info : astResults) {
      info.setCodedComments(codedComments);
    }

    // without AST results, set the coded comments on the ID test result
    if (astResults.isEmpty()) {
      testResultInfo.setCodedComments(codedComments);
    }
  }

  private SusceptibilityDrugResultInfo getSusceptibilityDrugResultInfo(final CodedComment codedComment, final List<TestResultInfo> astResults) {
    // if coded comment is related to organism, then there is no susceptibility drug
    if (codedComment.isPredefined() && !StringUtils.isEmpty(codedComment.getDrugMnemo())) {
      for (final TestResultInfo testResultInfo : astResults) {
        final EntityInfo resultInfo = testResultInfo.getResult();
        if ( resultInfo instanceof SusceptibilityTestResultInfo) {
          final SusceptibilityTestResultInfo suscTestResultInfo = (SusceptibilityTestResultInfo) resultInfo;
          for(final SusceptibilityDrugResultInfo susceptibilityDrugResultInfo : suscTestResultInfo.getDrugResults()) {
              if (susceptibilityDrugResultInfo.getDrug().getCode().equals(codedComment.getDrugMnemo())) {
                return susceptibilityDrugResultInfo;
              }
          }
        }
      }
    }
    return null;
  }

  @Override
  public void visit(final SusceptibilityDrugResultInfo info) {

      }

  @Override
  public void visit(final AntibioticInfo info) {
  }

  @Override
  public void visit(final OrganismInfo info) {
    // not used and not implemented.
  }

  @Override
  public void visit(final DrugFamilyInfo info) {
    // not used and not implemented.
  }

  public QualifiedDrugDeductionStrategy getQualifiedDrugDeductionStrategy() {
    return qualifiedDrugDeductionStrategy;
  }

  /**
   * generalConfigBS, isolateVOPopulator, testRequestBS and encodingTypeDA are dereferenced without
   * null checks during getUpdateInfo, so they must be set first. idAssayBS, testVOPopulator and
   * testRequestTypeEncodingDA are only reached on the ID-origin, AST and no-request paths.
   */
  public void setIdAssayBS(final IDAssayBS idAssayBS) {
    this.idAssayBS = idAssayBS;
  }

  public void setGeneralConfigBS(final GeneralConfigBS generalConfigBS) {
    this.generalConfigBS = generalConfigBS;
  }

  public void setIsolateVOPopulator(final IsolateVOPopulator isolateVOPopulator) {
   this.isolateVOPopulator = isolateVOPopulator;
  }

  public void setTestVOPopulator(final TestVOPopulator testVOPopulator) {
    this.testVOPopulator = testVOPopulator;
  }

  public void setTestRequestBS(final TestRequestBS testRequestBS) {
    this.testRequestBS = testRequestBS;
  }

  private int determineIsolateRunNumber(final Isolate isolate, final String labId) {
    // The run number is the 1-based position of this isolate among active committed non-QC
    // isolates with the same lab id and isolate number, sorted by IsolateComparator; being third
    // of three gives 3. With zero or one match it is 1, and if the isolate is absent from a longer
    // list the result is the list size plus one.
    int runNum = 1;
    logger.info("determineIsolateRunNumber", isolate.toString());
    final String isolateNumberString = isolate.getIsolateNum();

    final List<Isolate> isolateList = isolateBS.getActiveCommittedNonQCIsolatesByLabIDAndIsolateNumber(labId, isolateNumberString);
    if (isolateList.size() > 1) {
      Collections.sort(isolateList, new IsolateComparator());
      for (final Isolate anIsolate: isolateList) {
        if (anIsolate.getId() == isolate.getId()) {
          return runNum;
        } else {
          runNum++;
        }
      }
    }
    return runNum;
  }

  class PhenotypeHelper {
     /**
      * Holds a family's key and its phenotype names and keys for building a DrugFamilyInfo; the
      * arrays come out in HashSet order.
      */
     private Set<String> phenotypeNames;
     private Set<Integer> phenotypeKeys;
     private int drugFamilyKey;

     public PhenotypeHelper(final int drugFamilyKey, final Set<String> phenotypeNames, final Set<Integer> phenotypeKeys) {
       this.drugFamilyKey = drugFamilyKey;
       this.phenotypeNames = phenotypeNames;
       this.phenotypeKeys = phenotypeKeys;
     }

     public String[] getPhenotypeNames() {
       return phenotypeNames.toArray(new String[phenotypeNames.size()]);
     }

     public Integer[] getPhenotypeKeys() {
       return phenotypeKeys.toArray(new Integer[phenotypeKeys.size()]);
     }

     public int getDrugFamilyKey() {
       return this.drugFamilyKey;
     }
   }

/**
 * A drug family is withheld only when the user requested preliminary results and the AES view mode
 * is VIEW_FULL_RESULTS_BY_FAMILY; then families that DrugFamilyAnalyzer does not report as final
 * are vetoed. In every other case nothing is vetoed.
 */
class IsolateInfoForPrelim {
  protected DrugFamilyAnalyzer drugFamilyAnalyzer = null;
  protected boolean isFamilyPrelimMode = false;
  protected boolean isUserRequestedPreliminary = false;

  public IsolateInfoForPrelim(Isolate isolate) {
    isUserRequestedPreliminary = isolate.isUserRequestedPreliminary();
    if (isUserRequestedPreliminary) {
      // AES isolate info is only read when preliminary results were requested, and in that case it
      // must be present.
      final ViewPrelimResultsEnum prelimModeEnum =isolate.getAesIsolateInfo().getViewPrelimResultsMode();
      isFamilyPrelimMode = ViewPrelimResultsEnum.VIEW_FULL_RESULTS_BY_FAMILY.equals(prelimModeEnum);
      if (isFamilyPrelimMode) {
        this.drugFamilyAnalyzer = new DrugFamilyAnalyzer();
        // The analyzer is populated once, from the isolate's AST assays, when this object is
        // constructed.
        this.drugFamilyAnalyzer.populate(isolate.getAstAssays());
      }
    }
  }

  /**
   * Replaces the analyzer; vetoDueToPrelim only consults it in family preliminary mode.
   */
  protected void setDrugFamilyAnalyzer(final DrugFamilyAnalyzer drugFamilyAnalyzer) {
    this.drugFamilyAnalyzer = drugFamilyAnalyzer;
  }

  protected boolean isPrelimAndFamilyMode() {
      return isUserRequestedPreliminary && isFamilyPrelimMode;
  }

  public boolean vetoDueToPrelim(final int drugFamilyKey) {
      boolean result = false;
      if (isPrelimAndFamilyMode()) {
        result = !drugFamilyAnalyzer.isDrugFamilyFinal(drugFamilyKey);
      }
      return result;
  }
}

  public void setIsolateBS(IsolateBS isolateBS) {
    // Overwrites the isolateBS set by initializeAssembler; determineIsolateRunNumber uses
    // whichever was set last.
    this.isolateBS = isolateBS;
  }

  public TestRequestInfoAdapter getTestRequestInfoAdapter() {
    return testRequestInfoAdapter;
  }

  public void setTestRequestInfoAdapter(
      TestRequestInfoAdapter testRequestInfoAdapter) {
    this.testRequestInfoAdapter = testRequestInfoAdapter;
  }

  public TestRequestTypeEncodingDA getTestRequestTypeEncodingDA() {
    return this.testRequestTypeEncodingDA;
  }

  public void setTestRequestTypeEncodingDA(
    TestRequestTypeEncodingDA testRequestTypeEncodingDA) {
    this.testRequestTypeEncodingDA = testRequestTypeEncodingDA;
  }

public EncodingTypeDA getEncodingTypeDA() {
  return encodingTypeDA;
}

public void setEncodingTypeDA(final EncodingTypeDA encodingTypeDA) {
  this.encodingTypeDA = encodingTypeDA;
}

public void setAlarmBS(final AlarmBS alarmBS) {
  this.alarmBS = alarmBS;
}

}
