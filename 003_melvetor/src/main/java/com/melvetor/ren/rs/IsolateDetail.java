/*
 * Assembles a detail view of one isolate: the private constructor, reached through create,
 * computes the derived values once from the isolate and its AES info and stores them in final
 * fields, and the getters only return them. Downloaded organisms and an offline result are turned
 * into nested OrganismDetail and OfflineResultsInfo records with localized date text and
 * translated descriptions. Small provider classes tell one shared AnalysisMessageBuilder which
 * sections to include for the ID, per-card AST and AST summary messages. AST drug results are
 * grouped per card into AstTestsResponse objects, and organism choices are built per origin, with
 * the customer origin merged with a common list and sorted by group.
 */
package com.melvetor.ren.rs;

import com.melvetor.common.i18n.IDateTime;
import com.melvetor.common.i18n.sort.MultiLevelComparator;
import com.melvetor.common.util.LocalizedDate;
import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.isolate.IsolateUtil;
import com.melvetor.ren.common.isolate.analysismessages.AnalysisMessageBuilder;
import com.melvetor.ren.common.isolate.analysismessages.AnalysisMessageBuilderIF;
import com.melvetor.ren.common.isolate.discrepancy.IsolateDiscrepancyEval;
import com.melvetor.ren.common.isolate.discrepancy.IsolateDiscrepancyResult;
import com.melvetor.ren.common.isolate.organism.DisplayableOrganismComparator;
import com.melvetor.ren.common.isolate.organism.DisplayableOrganismIF;
import com.melvetor.ren.common.isolate.organism.DisplayableOrganismInfo;
import com.melvetor.ren.common.isolate.organism.DisplayableOrganismListBuilder;
import com.melvetor.ren.common.isolate.organism.DisplayableOrganismListBuilderIF;
import com.melvetor.ren.common.isolate.organism.OrganismPopulator;
import com.melvetor.ren.common.value.aes.AESIsolateInfo;
import com.melvetor.ren.common.value.bci.entity.TestRequestInfo;
import com.melvetor.ren.common.value.cassette.BciOrganismLinkingMessageTranslator;
import com.melvetor.ren.common.value.demographics.PatientInfo;
import com.melvetor.ren.common.value.demographics.SpecimenInfo;
import com.melvetor.ren.common.value.isolate.ASTTestInfo;
import com.melvetor.ren.common.value.isolate.BCIOrganismInfo;
import com.melvetor.ren.common.value.isolate.IDResultInfo;
import com.melvetor.ren.common.value.isolate.IsolateInfo;
import com.melvetor.ren.common.value.isolate.IsolateWithAesInfo;
import com.melvetor.ren.common.value.isolate.OfflineTestInfo;
import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.common.value.isolate.SupplementalTestExtractor;
import com.melvetor.ren.common.valueadapter.drug.DrugResultIF;
import com.melvetor.ren.common.valueadapter.drug.DrugResultLegendBuilder;
import com.melvetor.ren.common.valueadapter.drug.DrugResultListBuilder;
import com.melvetor.ren.common.valueadapter.drug.DrugResultListBuilderIF;
import com.melvetor.ren.domain.bci.BciDownloadOfflineTest;
import com.melvetor.ren.domain.bci.BciDownloadOrganism;
import com.melvetor.ren.hibernate.Id;
import com.melvetor.ren.rs.to.DrugResultTO;
import com.melvetor.ren.validators.IsolateAESResultValidator;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.CompareToBuilder;

/**
 * All fields are final and set in the constructor. The getters hand out the stored lists and maps
 * themselves, not copies, so a caller that changes them changes this object's view.
 */
public class IsolateDetail extends IsolateWithAesInfo {
    
    /**
     * One shared instance builds the description texts for both OrganismDetail.createDescription
     * and OfflineResultsInfo.create.
     */
    private static final BciOrganismLinkingMessageTranslator translator = new BciOrganismLinkingMessageTranslator();
    /**
     * Used as the line separator for the analysis messages and the displayed external comment, so
     * those strings contain HTML break tags rather than newline characters.
     */
    private static final String LINEFEED = "<br>";
    /**
     * Used alone to sort non-customer origins and as the tie-breaking second level of
     * GROUPED_ORGANISM_COMPARATOR.
     */
    private static final DisplayableOrganismComparator ORGANISM_COMPARATOR = new DisplayableOrganismComparator();
    /**
     * Sorts first by Group constant order (NULL, then COMMON, then FULL) and then by
     * ORGANISM_COMPARATOR. Its first level casts both arguments to GroupedDisplayableOrganism, so
     * it can only sort arrays like the one extractCustomerOrganisms returns; any other
     * DisplayableOrganismIF raises ClassCastException.
     */
    public static final Comparator<DisplayableOrganismIF> GROUPED_ORGANISM_COMPARATOR = new MultiLevelComparator(new Comparator[]{new GroupComparator(), ORGANISM_COMPARATOR});
    
    /**
     * Only the validator's result. aesSummaryAvailable uses the same check but also accepts a
     * requested preliminary result or a no-breakpoints confidence.
     */
    private final boolean hasAesDetails;
    private final boolean eligibleForPreliminaryAnalysis;
    private final IsolateDiscrepancyResult discrepancyResult;
    /**
     * Null, not empty, when create received a null download list.
     */
    private final List<OrganismDetail> downloadedOrganismDetails;
    /**
     * Null when no offline test was downloaded.
     */
    private final OfflineResultsInfo downloadedOfflineResultsInfo;
    /**
     * Null when the isolate has no ID test.
     */
    private final String idAnalysisMessages;
    /**
     * One message per AST card in card order (index 0, then index 1); empty when the isolate has
     * no AST tests.
     */
    private final List<String> astAnalysisMessages = Lists.newArrayList();
    /**
     * Null unless the isolate has exactly two AST tests.
     */
    private final String astSummaryAnalysisMessages;
    private final String bioARTDisplayedExternalComment;
    private final String bioARTDisplayedInternalComment;
    private final boolean aesSummaryAvailable;
    /**
     * The origins offered for this isolate; each one becomes a key in organismsForOrigins and
     * organismForOrigins.
     */
    private final List<OrganismSourceEnum> orgOriginOptions;
    /**
     * Keyed by CardSelection names; empty when there is no AES info.
     */
    private final Map<String, AstTestsResponse> astTests;
    /**
     * Keyed by OrganismSourceEnum code; each value is the sorted choice list for that origin.
     */
    private final Map<String, DisplayableOrganismIF[]> organismsForOrigins;
    /**
     * Keyed by OrganismSourceEnum code; each value is the single organism the populator picks for
     * that origin.
     */
    private final Map<String, DisplayableOrganismIF> organismForOrigins;
    private final String supplementalTests;
    private final List<TestRequestInfo> testRequests;
    private final IDResultInfo idTestResults;
    private final List<OfflineTestInfo> astOfflineTests;
    private final Map<String, List<String>> astDrugSortOrders;
    private final PatientInfo patientInfo;
    private final SpecimenInfo specimenInfo;
    
    private IsolateDetail(
            IsolateInfo isolateInfo,
            AESIsolateInfo aesIsolateInfo,
            List<OrganismDetail> downloadedOrganismDetails,
            OfflineResultsInfo downloadedOfflineResultsInfo,
            boolean eligibleForPreliminaryAnalysis,
            OrganismInfo[] allOrganisms,
            OrganismInfo[] commonOrganisms,
            List<TestRequestInfo> testRequests,
            IDResultInfo idTestResults,
            List<OfflineTestInfo> astOfflineTests,
            Map<String, List<String>> astDrugSortOrders,
            PatientInfo patientInfo,
            SpecimenInfo specimenInfo) {
        
        super(isolateInfo, aesIsolateInfo);
        this.downloadedOrganismDetails = downloadedOrganismDetails;
        this.downloadedOfflineResultsInfo = downloadedOfflineResultsInfo;
        this.hasAesDetails = IsolateAESResultValidator.get().isAESResultsAvailable(isolateInfo, aesIsolateInfo);
        this.eligibleForPreliminaryAnalysis = eligibleForPreliminaryAnalysis;
        this.discrepancyResult = IsolateDiscrepancyEval.get().evaluate(isolateInfo);
        
        // One builder serves the ID, AST and summary messages, so all of them use the same <br>
        // separator.
        final AnalysisMessageBuilder analysisMessageBuilder = new AnalysisMessageBuilder(LINEFEED);
        
        idAnalysisMessages = IdAnalysisMessageProvider.getAnalysisMessages(analysisMessageBuilder, isolateInfo);
        
        final ASTTestInfo[] astTests = isolateInfo.getAstTests();
        // With one AST test the list gets one message for index 0; with two tests it gets a second
        // for index 1. The two indices match the card one and card two entries of the astTests
        // map.
        if (astTests.length > 0) {
            AstAnalysisMessageProvider provider = new AstAnalysisMessageProvider(isolateInfo, 0);
            astAnalysisMessages.add(analysisMessageBuilder.buildAnalysisMessage(provider));
            if (astTests.length == 2) {
                provider = new AstAnalysisMessageProvider(isolateInfo, 1);
                astAnalysisMessages.add(analysisMessageBuilder.buildAnalysisMessage(provider));
            }
        }
        astSummaryAnalysisMessages = AstSummaryAnalysisMessageProvider.getAnalysisMessages(analysisMessageBuilder, isolateInfo);
        
        bioARTDisplayedExternalComment = isolateInfo.getBioARTDisplayedExternalComment(LINEFEED);
        bioARTDisplayedInternalComment = isolateInfo.getBioARTInternalComment();
        // Computed separately from hasAesDetails because it accepts more cases; see
        // isAESSummaryAvailable.
        aesSummaryAvailable = isAESSummaryAvailable(isolateInfo, aesIsolateInfo);
        
        this.astTests = getAstTests(isolateInfo, aesIsolateInfo);
        // One populator supplies both the origin options and the per-origin organism lookups
        // below.
        OrganismPopulator organismPopulator = new OrganismPopulator();
        // This must stay before the next two lines. Both helpers loop over the orgOriginOptions
        // field rather than taking it as a parameter, so moving this assignment after them would
        // leave the field null and throw NullPointerException.
        orgOriginOptions = organismPopulator.getOrgOriginOptions(isolateInfo, allOrganisms);
        organismsForOrigins = getOrganismsForOrigins(isolateInfo, organismPopulator, allOrganisms, commonOrganisms);
        organismForOrigins = getOrganismForOrigins(isolateInfo, organismPopulator, allOrganisms, commonOrganisms);
        
        // The supplemental results are flattened into one string here rather than kept as
        // structured data.
        supplementalTests = new SupplementalTestExtractor().extractSupplementalResults(isolateInfo);
        
        this.testRequests = testRequests;
        this.idTestResults = idTestResults;
        
        this.astOfflineTests = astOfflineTests;
        this.astDrugSortOrders = astDrugSortOrders;
        
        this.patientInfo = patientInfo;
        this.specimenInfo = specimenInfo;
    }
    
    /**
     * Converts the raw download entities into the nested display records (a null input stays null)
     * and passes every other argument to the constructor unchanged.
     */
    static IsolateDetail create(
            final IsolateInfo isolateInfo,
            final AESIsolateInfo aesIsolateInfo,
            final List<BciDownloadOrganism> downloadedOrganismInfos,
            final BciDownloadOfflineTest downloadedOfflineResultsInfo,
            boolean eligibleForPreliminaryAnalysis,
            OrganismInfo[] allOrganisms,
            OrganismInfo[] commonOrganisms,
            List<TestRequestInfo> testRequests,
            IDResultInfo idTestResults,
            List<OfflineTestInfo> astOfflineTests,
            Map<String, List<String>> astDrugSortOrders,
            PatientInfo patientInfo,
            SpecimenInfo specimenInfo) {
        
        return new IsolateDetail(
                isolateInfo,
                aesIsolateInfo,
                OrganismDetail.create(downloadedOrganismInfos, isolateInfo),
                OfflineResultsInfo.create(downloadedOfflineResultsInfo, isolateInfo),
                eligibleForPreliminaryAnalysis,
                allOrganisms,
                commonOrganisms,
                testRequests,
                idTestResults,
                astOfflineTests,
                astDrugSortOrders,
                patientInfo,
                specimenInfo);
    }
    
    public List<OrganismDetail> getDownloadedOrganismDetails() {
        return downloadedOrganismDetails;
    }
    
    public OfflineResultsInfo getDownloadedOfflineResultsInfo() {
        return downloadedOfflineResultsInfo;
    }
    
    public boolean isHasAesDetails() {
        return hasAesDetails;
    }
    
    public boolean isEligibleForPreliminaryAnalysis() {
        return eligibleForPreliminaryAnalysis;
    }
    
    public IsolateDiscrepancyResult getDiscrepancyResult() {
        return discrepancyResult;
    }
    
    public String getIdAnalysisMessages() {
        return idAnalysisMessages;
    }
    
    public List<String> getAstAnalysisMessages() {
        return astAnalysisMessages;
    }
    
    public String getAstSummaryAnalysisMessages() {
        return astSummaryAnalysisMessages;
    }
    
    public String getBioARTDisplayedExternalComment() {
        return bioARTDisplayedExternalComment;
    }
    
    public String getBioARTDisplayedInternalComment() {
        return bioARTDisplayedInternalComment;
    }
    
    public boolean isAesSummaryAvailable() {
        return aesSummaryAvailable;
    }
    
    public Map<String, AstTestsResponse> getAstTests() {
        return astTests;
    }
    
    public List<OrganismSourceEnum> getOrgOriginOptions() {
        return orgOriginOptions;
    }
    
    public Map<String, DisplayableOrganismIF[]> getOrganismsForOrigins() {
        return organismsForOrigins;
    }
    
    public Map<String, DisplayableOrganismIF> getOrganismForOrigins() {
        return organismForOrigins;
    }
    
    public String getSupplementalTests() {
        return supplementalTests;
    }
    
    public List<TestRequestInfo> getTestRequests() {
        return testRequests;
    }
    
    public IDResultInfo getIdTestResults() {
        return idTestResults;
    }
    
    public List<OfflineTestInfo> getAstOfflineTests() {
        return astOfflineTests;
    }
    
    public Map<String, List<String>> getAstDrugSortOrders() {
        return astDrugSortOrders;
    }
    
    public PatientInfo getPatientInfo() {
        return patientInfo;
    }
    
    public SpecimenInfo getSpecimenInfo() {
        return specimenInfo;
    }
    
    /**
     * Builds one AstTestsResponse per card. Without AES info the map stays empty, whatever the
     * number of AST tests.
     */
    private Map<String, AstTestsResponse> getAstTests(IsolateInfo isolateInfo, AESIsolateInfo aesIsolateInfo) {
        final Map<String, AstTestsResponse> map = new HashMap<String, AstTestsResponse>();
        if (aesIsolateInfo != null) {
            final ASTTestInfo[] astTests = isolateInfo.getAstTests();
            final DrugResultListBuilderIF drugListBuilder = new DrugResultListBuilder();
            // Card one is added whenever AES info exists. This method does not check here whether
            // the astTests array has any entries.
            List<DrugResultIF> cardOneDrugs = drugListBuilder.extractDrugResults(aesIsolateInfo, astTests, null, 0);
            map.put(CardSelection.AST_CARD_ONE.getName(), buildAstTestsResponse(cardOneDrugs, isolateInfo));
            // With two tests the map ends up with three keys: "astCardOne", "astCardSummary" from
            // the overload without a card index, and "astCardTwo" from index 1.
            if (astTests.length == 2) {
                List<DrugResultIF> summaryDrugs = drugListBuilder.extractDrugResults(aesIsolateInfo, astTests, null);
                map.put(CardSelection.AST_SUMMARY.getName(), buildAstTestsResponse(summaryDrugs, isolateInfo));
                List<DrugResultIF> cardTwoDrugs = drugListBuilder.extractDrugResults(aesIsolateInfo, astTests, null, 1);
                map.put(CardSelection.AST_CARD_TWO.getName(), buildAstTestsResponse(cardTwoDrugs, isolateInfo));
            }
        }
        return map;
    }
    
    /**
     * Builds the legend from the unwrapped drug results, then wraps each result with the isolate
     * into a DrugResultTO, keeping the list order.
     */
    private AstTestsResponse buildAstTestsResponse(List<DrugResultIF> drugs, IsolateInfo isolateInfo) {
        AstTestsResponse resp = new AstTestsResponse();
        // The first two legend flags come from the isolate's MIC-suppression settings; the third
        // is fixed to true for every card.
        DrugResultLegendBuilder legendBuilder = new DrugResultLegendBuilder(isolateInfo.isSuppressChartReportMICForTherapeuticCorrection(), isolateInfo.isSuppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection(),
                true);
        resp.setLegend(legendBuilder.setUpLegend(drugs));
        
        // Pre-sized to the drug count; an empty drug list gives an empty wrapped list alongside
        // whatever legend the builder returns.
        List<DrugResultTO> wrappedDrugs = new ArrayList<>(drugs.size());
        for (DrugResultIF drug : drugs) {
            wrappedDrugs.add(new DrugResultTO(drug, isolateInfo));
        }
        
        resp.setDrugs(wrappedDrugs);
        return resp;
    }
    
    /**
     * For each offered origin, fetches that origin's organisms from the populator, sorts them, and
     * stores them under the origin's code.
     */
    private Map<String, DisplayableOrganismIF[]> getOrganismsForOrigins(IsolateInfo isolateInfo, OrganismPopulator organismPopulator, OrganismInfo[] allOrganisms, OrganismInfo[] commonOrganisms) {
        final Map<String, DisplayableOrganismIF[]> organismsForOrigins = Maps.newHashMap();
        for (OrganismSourceEnum option : orgOriginOptions) {
            DisplayableOrganismIF[] organisms = organismPopulator.getOrganismsForOrigin(isolateInfo, allOrganisms, option);
            // The customer origin gets the common organisms merged in, and the result is sorted by
            // group first, so the list shows the blank entry, then common, then the full list.
            if (option == OrganismSourceEnum.CUSTOMER) {
                organisms = extractCustomerOrganisms(commonOrganisms, organisms);
                Arrays.sort(organisms, GROUPED_ORGANISM_COMPARATOR);
            } else {
                // Other origins are sorted in place on the array the populator returned, by
                // organism only.
                Arrays.sort(organisms, ORGANISM_COMPARATOR);
            }
            // If an origin appeared twice in orgOriginOptions, the later put would replace the
            // earlier array.
            organismsForOrigins.put(option.getCode(), organisms);
        }
        return organismsForOrigins;
    }
    
    /**
     * Stores the populator's single organism per origin code, unsorted and as returned. HashMap
     * accepts a null value, so a missing organism is kept as null under its key.
     */
    private Map<String, DisplayableOrganismIF> getOrganismForOrigins(IsolateInfo isolateInfo, OrganismPopulator organismPopulator, OrganismInfo[] allOrganisms, OrganismInfo[] commonOrganisms) {
        final Map<String, DisplayableOrganismIF> organismForOrigins = Maps.newHashMap();
        for (OrganismSourceEnum option : orgOriginOptions) {
            DisplayableOrganismIF organism = organismPopulator.getOrganismForOrigin(isolateInfo, allOrganisms, option);
            organismForOrigins.put(option.getCode(), organism);
        }
        return organismForOrigins;
    }
    
    /**
     * Tags each usable common organism COMMON and each usable full-list organism FULL, then
     * appends one NULL-group entry. An organism found in both inputs appears twice, once per
     * group. The array comes back unsorted; getOrganismsForOrigins sorts it.
     */
    public static GroupedDisplayableOrganism[] extractCustomerOrganisms(OrganismInfo[] commonOrganisms, DisplayableOrganismIF[] organisms) {
        final DisplayableOrganismListBuilderIF orgListBuilder = new DisplayableOrganismListBuilder();
        final List<GroupedDisplayableOrganism> combinedOrganisms = new ArrayList<GroupedDisplayableOrganism>();
        
        DisplayableOrganismIF[] displayableCommon = orgListBuilder.createDisplayableOrganisms(commonOrganisms);
        for (DisplayableOrganismIF organism : displayableCommon) {
            // Entries that are null or have no OrganismInfo are dropped, here and in the full-list
            // loop below.
            if (organism != null && organism.getOrganismInfo() != null) {
                combinedOrganisms.add(new GroupedDisplayableOrganism(organism, GroupedDisplayableOrganism.Group.COMMON));
            }
        }
        
        for (DisplayableOrganismIF organism : organisms) {
            if (organism != null && organism.getOrganismInfo() != null) {
                combinedOrganisms.add(new GroupedDisplayableOrganism(organism, GroupedDisplayableOrganism.Group.FULL));
            }
        }
        
        // This blank entry is always added. Because NULL is the first Group constant, it sorts to
        // the front under GROUPED_ORGANISM_COMPARATOR. For example, 2 common and 3 full organisms
        // give 6 entries, sorted as the blank one, the 2 common, then the 3 full.
        combinedOrganisms.add(new GroupedDisplayableOrganism(new DisplayableOrganismInfo(null), GroupedDisplayableOrganism.Group.NULL));
        
        return combinedOrganisms.toArray(new GroupedDisplayableOrganism[combinedOrganisms.size()]);
    }
    
    /**
     * True when the validator reports AES results, or when AES info exists and either a
     * preliminary result was requested or the confidence is NO_BREAKPOINTS. A null aesInfo leaves
     * only the validator check.
     */
    private boolean isAESSummaryAvailable(IsolateInfo isolateInfo, AESIsolateInfo aesInfo) {
        return (IsolateAESResultValidator.get().isAESResultsAvailable(isolateInfo, aesInfo) || (aesInfo != null && aesInfo.isUserRequestedPrelim()) || (aesInfo != null && aesInfo.getAESConfidence() == RenAesConfidence.NO_BREAKPOINTS));
    }
    
    /**
     * Display record for one downloaded organism. The creation date is stored only as localized
     * text.
     */
    public final static class OrganismDetail implements Serializable {
        private final String creationDateText;
        private final String organismCode;
        private final String organismName;
        private final String bmxOrganismCode;
        private final String description;
        private final OrganismSourceEnum organismOrigin;
        
        private OrganismDetail(LocalizedDate creationDate, String organismCode, String organismName, String bmxOrganismCode, String description, OrganismSourceEnum organismOrigin) {
            // The date is localized once, here, and only the resulting text is kept.
            this.creationDateText = IDateTime.localizeDTime(creationDate);
            this.organismCode = organismCode;
            this.organismName = organismName;
            this.bmxOrganismCode = bmxOrganismCode;
            this.description = description;
            this.organismOrigin = organismOrigin;
        }
        
        /**
         * Builds one record per downloaded organism, in list order. Returns null, not an empty
         * list, when the input is null.
         */
        private static List<OrganismDetail> create(final List<BciDownloadOrganism> downloadedOrganismInfos, final IsolateInfo isolateInfo) {
            if (downloadedOrganismInfos == null) {
                return null;
            }
            
            final List<OrganismDetail> organismDetails = Lists.newArrayList();
            // An index loop is used because the position i pairs each downloaded organism with the
            // isolate's BCI organism info at the same position in createDescription.
            for (int i = 0; i < downloadedOrganismInfos.size(); i++) {
                BciDownloadOrganism downloadedOrganismInfo = downloadedOrganismInfos.get(i);
                LocalizedDate creationDate = downloadedOrganismInfo.getCreationDate();
                String organismCode = downloadedOrganismInfo.getOrganismCode();
                String organismName = downloadedOrganismInfo.getOrganismName();
                String bmxOrganismCode = downloadedOrganismInfo.getBmxOrganismCode();
                String description = createDescription(downloadedOrganismInfo, isolateInfo, i);
                OrganismSourceEnum origin = downloadedOrganismInfo.getOrganismOrigin();
                OrganismDetail organismDetail = new OrganismDetail(creationDate, organismCode, organismName, bmxOrganismCode, description, origin);
                organismDetails.add(organismDetail);
            }
            return organismDetails;
        }
        
        public String getCreationDateText() {
            return creationDateText;
        }
        
        public String getOrganismCode() {
            return organismCode;
        }
        
        public String getOrganismName() {
            return organismName;
        }
        
        public String getBmxOrganismCode() {
            return bmxOrganismCode;
        }
        
        public String getDescription() {
            return description;
        }
        
        public OrganismSourceEnum getOrganismOrigin() {
            return organismOrigin;
        }
        
        /**
         * Returns the download error text if there is one. Otherwise it returns the translator's
         * message for the BCI organism at the same index, or an empty string when no such entry
         * exists.
         */
        private static String createDescription(BciDownloadOrganism info, IsolateInfo isolateInfo, int index) {
            // A download error takes precedence over the validity, expiry and mismatch message.
            if (info.hasDownloadError()) {
                return info.getDownloadError().toString();
            }
            
            List<BCIOrganismInfo> orgInfos = isolateInfo.getBciOrganismInfo();
            // When the BCI list is null or has no entry at this index, for example index 2 with a
            // two-entry list, the method skips to the empty-string return.
            if (orgInfos != null && orgInfos.size() > index) {
                BCIOrganismInfo bciOrganismInfo = orgInfos.get(index);
                
                String organismCode = bciOrganismInfo.getOrganismInfo().getOrgCode();
                String organismShortName = bciOrganismInfo.getOrganismInfo().getOrgShortName();
                boolean isValid = bciOrganismInfo.isValid();
                boolean isExpired = bciOrganismInfo.isExpired();
                // Compares the isolate's own organism with this BCI entry's organism code.
                boolean isMismatch = IsolateUtil.isOrganismCodeMismatch(isolateInfo.getIsolateOrganism(), organismCode);
                String displayOrganismShortName = organismShortName;
                if (!isValid) {
                    displayOrganismShortName = bciOrganismInfo.getOrganismInfo().getOrgShortName();
                }
                
                // The translator turns the valid, expired and mismatch flags plus the short name
                // into the description shown for this download.
                return translator.getOrganismMessage(isValid, isExpired, isMismatch, displayOrganismShortName);
            }
            
            return "";
        }
    }
    
    /**
     * Display record for the single downloaded offline test result. The creation date is stored
     * only as localized text.
     */
    public final static class OfflineResultsInfo implements Serializable {
        private final String creationDateText;
        private final String offlineTestCode;
        private final String offlineTestName;
        private final String offlineTestResult;
        private final String offlineTestBmxCode;
        private final String offlineTestResultBmxCode;
        private final String description;
        
        private OfflineResultsInfo(LocalizedDate creationDate, String offlineTestCode, String offlineTestName, String offlineTestResult, String offlineTestBmxCode, String offlineTestResultBmxCode, String description) {
            this.creationDateText = IDateTime.localizeDTime(creationDate);
            this.offlineTestCode = offlineTestCode;
            this.offlineTestName = offlineTestName;
            this.offlineTestResult = offlineTestResult;
            this.offlineTestBmxCode = offlineTestBmxCode;
            this.offlineTestResultBmxCode = offlineTestResultBmxCode;
            this.description = description;
        }
        
        /**
         * Returns null when nothing was downloaded. Otherwise it copies the fields and has the
         * shared translator build the description against the isolate.
         */
        private static OfflineResultsInfo create(final BciDownloadOfflineTest downloadedOfflineResultsInfo, final IsolateInfo isolateInfo) {
            if (downloadedOfflineResultsInfo == null) {
                return null;
            }
            
            LocalizedDate creationDate = downloadedOfflineResultsInfo.getCreationDate();
            String offlineTestCode = downloadedOfflineResultsInfo.getOfflineTestCode();
            String offlineTestName = downloadedOfflineResultsInfo.getOfflineTestName();
            String offlineTestResult = downloadedOfflineResultsInfo.getOfflineTestResult();
            String offlineTestBmxCode = downloadedOfflineResultsInfo.getOfflineTestBmxCode();
            String offlineTestResultBmxCode = downloadedOfflineResultsInfo.getOfflineTestResultBmxCode();
            String description = translator.createOfflineResultDescription(downloadedOfflineResultsInfo, isolateInfo);
            return new OfflineResultsInfo(creationDate, offlineTestCode, offlineTestName, offlineTestResult, offlineTestBmxCode, offlineTestResultBmxCode, description);
        }
        
        public String getCreationDateText() {
            return creationDateText;
        }
        
        public String getOfflineTestCode() {
            return offlineTestCode;
        }
        
        public String getOfflineTestName() {
            return offlineTestName;
        }
        
        public String getOfflineTestResult() {
            return offlineTestResult;
        }
        
        public String getOfflineTestBmxCode() {
            return offlineTestBmxCode;
        }
        
        public String getOfflineTestResultBmxCode() {
            return offlineTestResultBmxCode;
        }
        
        public String getDescription() {
            return description;
        }
    }
    
    /**
     * Base for the message providers: it holds the isolate the builder reads from, and subclasses
     * set the flags that choose which message sections apply.
     */
    @SuppressWarnings("serial")
    private static abstract class AbstractAnalysisMessageProvider implements AnalysisMessageBuilderIF.AnalysisMessageProviderIF {
        private final IsolateInfo isolateInfo;
        
        public AbstractAnalysisMessageProvider(IsolateInfo isolateInfo) {
            this.isolateInfo = isolateInfo;
        }
        
        @Override
        public IsolateInfo getIsolateInfo() {
            return isolateInfo;
        }
        
        /**
         * Returns null when the isolate has no organism instead of failing on the missing value.
         */
        public String getOrgCode() {
            OrganismInfo isolateOrganism = isolateInfo.getIsolateOrganism();
            return isolateOrganism == null ? null : isolateOrganism.getOrgCode();
        }
    }
    
    /**
     * Provider for the combined AST summary: no card is selected, AST content is included, there
     * is no current AST test, and ID messages are skipped.
     */
    @SuppressWarnings("serial")
    private static final class AstSummaryAnalysisMessageProvider extends AbstractAnalysisMessageProvider {
        private AstSummaryAnalysisMessageProvider(IsolateInfo isolateInfo) {
            super(isolateInfo);
        }
        
        public boolean isASTSelected() {
            return false;
        }
        
        public boolean containsAST() {
            return true;
        }
        
        @Override
        public ASTTestInfo getCurrentASTTestInfo() {
            return null;
        }
        
        public boolean skipIDMessages() {
            return true;
        }
        
        /**
         * Builds the summary only when the isolate has exactly two AST tests; otherwise it returns
         * null, which the constructor stores as is.
         */
        public static String getAnalysisMessages(final AnalysisMessageBuilder analysisMessageBuilder, final IsolateInfo isolateInfo) {
            if (isolateInfo.getAstTests().length == 2) {
                return analysisMessageBuilder.buildAnalysisMessage(new AstSummaryAnalysisMessageProvider(isolateInfo));
            } else {
                return null;
            }
        }
    }
    
    /**
     * Provider for one AST card: the card is selected, the AST test at index is current, and ID
     * messages are skipped.
     */
    @SuppressWarnings("serial")
    private static final class AstAnalysisMessageProvider extends AbstractAnalysisMessageProvider {
        private final int index;
        
        private AstAnalysisMessageProvider(IsolateInfo isolateInfo, int index) {
            super(isolateInfo);
            this.index = index;
        }
        
        public boolean isASTSelected() {
            return true;
        }
        
        public boolean containsAST() {
            return false;
        }
        
        /**
         * Reads the isolate's AST array on every call, so index must be a valid position in it.
         * The constructor only creates providers for 0, and for 1 when there are two tests.
         */
        @Override
        public ASTTestInfo getCurrentASTTestInfo() {
            return getIsolateInfo().getAstTests()[index];
        }
        
        public boolean skipIDMessages() {
            return true;
        }
    }
    
    /**
     * Provider for the ID message only: no AST selection or content, and ID messages are not
     * skipped.
     */
    @SuppressWarnings("serial")
    private static final class IdAnalysisMessageProvider extends AbstractAnalysisMessageProvider {
        private IdAnalysisMessageProvider(IsolateInfo isolateInfo) {
            super(isolateInfo);
        }
        
        public boolean isASTSelected() {
            return false;
        }
        
        public boolean containsAST() {
            return false;
        }
        
        @Override
        public ASTTestInfo getCurrentASTTestInfo() {
            return null;
        }
        
        public boolean skipIDMessages() {
            return false;
        }
        
        /**
         * Returns null when the isolate has no ID test, so idAnalysisMessages is null in that
         * case.
         */
        public static String getAnalysisMessages(final AnalysisMessageBuilder analysisMessageBuilder, final IsolateInfo isolateInfo) {
            if (isolateInfo.getIdTest() != null) {
                return analysisMessageBuilder.buildAnalysisMessage(new IdAnalysisMessageProvider(isolateInfo));
            } else {
                return null;
            }
        }
    }
    
    /**
     * The name strings are the keys of the map that getAstTests builds.
     */
    enum CardSelection {
        AST_SUMMARY("astCardSummary"), AST_CARD_ONE("astCardOne"), AST_CARD_TWO("astCardTwo"), ID_CARD("idCard");
        private final String name;
        
        private CardSelection(String name) {
            this.name = name;
        }
        
        public String getName() {
            return name;
        }
    }
    
    private static class GroupedDisplayableOrganism implements DisplayableOrganismIF {
        enum Group {
            /**
             * The declaration order sets the sort order for GroupComparator, so reordering these
             * constants changes how the customer list is ordered. The labels are what getGroup
             * returns.
             */
            NULL(""), COMMON("common"), FULL("full");
            private final String label;
            
            private Group(String label) {
                this.label = label;
            }
        }
        
        private final DisplayableOrganismIF delegate;
        private final GroupedDisplayableOrganism.Group group;
        
        private GroupedDisplayableOrganism(DisplayableOrganismIF delegate, Group group) {
            this.delegate = delegate;
            this.group = group;
        }
        
        @Override
        public String getSelectedDisplayName() {
            return delegate.getSelectedDisplayName();
        }
        
        @Override
        public String getDisplayName() {
            return delegate.getDisplayName();
        }
        
        @Override
        public String getFullName() {
            return delegate.getFullName();
        }
        
        @Override
        public Id getOrganismHandle() {
            return delegate.getOrganismHandle();
        }
        
        @Override
        public int getNormalizedPercentProbability() {
            return delegate.getNormalizedPercentProbability();
        }
        
        @Override
        public OrganismInfo getOrganismInfo() {
            return delegate.getOrganismInfo();
        }
        
        /**
         * Returns the label, which is an empty string for the blank NULL entry.
         */
        public String getGroup() {
            return group.label;
        }
        
        /**
         * Casts the argument, so it only works against another GroupedDisplayableOrganism. It
         * orders by group constant and then by the delegates' own comparison through
         * CompareToBuilder.
         */
        @Override
        public int compareTo(DisplayableOrganismIF displayableOrganism) {
            final GroupedDisplayableOrganism o = (GroupedDisplayableOrganism) displayableOrganism;
            return new CompareToBuilder().append(group, o.group).append(delegate, o.delegate).toComparison();
        }
        
        @Override
        public String getName() {
            return delegate.getName();
        }
        
        /**
         * Writes through to the wrapped organism, so the new name is also visible to anyone else
         * holding the delegate.
         */
        @Override
        public void setName(String name) {
            delegate.setName(name);
        }
    }
    
    /**
     * First level of GROUPED_ORGANISM_COMPARATOR. It compares only the group constants by
     * declaration order and leaves ties to the next level.
     */
    private static class GroupComparator implements Comparator<DisplayableOrganismIF>, Serializable {
        @Override
        public int compare(DisplayableOrganismIF o1, DisplayableOrganismIF o2) {
            final GroupedDisplayableOrganism g1 = (GroupedDisplayableOrganism) o1;
            final GroupedDisplayableOrganism g2 = (GroupedDisplayableOrganism) o2;
            return g1.group.compareTo(g2.group);
        }
    }
}
