/*
 * Turns the isolate definitions in a cassette definition into persisted isolates with assays,
 * bench, QC expected results, offline results and links to downloaded organisms and offline tests,
 * then writes audit entries and upload notifications for them. A caller first passes the
 * definition to initializeDefinitionStrategy, and the subclass's defineCassette then drives the
 * work. populateCassette sets the cassette's properties and calls populateIsolate for each
 * isolate, and populateIsolate saves the isolate in the current Hibernate session. Subclasses
 * supply how assays are found by barcode and which cassette type they define. The collaborating
 * services are injected through the setters and are not checked for null before use.
 */
package com.melvetor.ren.bs.cassette.wo;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.i18n.translator.ManualResourceContext;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.pepito.value.bs.ValueObjectBS;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bo.result.OfflineAssay;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.assay.QCResultBOConverter;
import com.melvetor.ren.bs.bci.BciConfigBS;
import com.melvetor.ren.bs.bci.BciDownloadOfflineTestBS;
import com.melvetor.ren.bs.bci.BciDownloadOrganismBS;
import com.melvetor.ren.bs.bci.ValidDownloadOrganism;
import com.melvetor.ren.bs.cardusage.CardUsageBS;
import com.melvetor.ren.bs.cassette.NewCassetteBS;
import com.melvetor.ren.bs.cassette.SetupTechStrategy;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.datamanagement.DataManagementUploadBS;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.bs.exception.ExcessiveAuthenticationBSException;
import com.melvetor.ren.bs.exception.InvalidUserBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.fmlait.FmlaItUploadMessageManagerBS;
import com.melvetor.ren.bs.hls.HlsUploadMessageManagerBS;
import com.melvetor.ren.bs.offlinetest.OfflineTestBS;
import com.melvetor.ren.bs.share.VersionUtilities;
import com.melvetor.ren.bs.violation.ViolationBS;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.SystemUserEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.common.value.cassette.BaseIsolateDefinition;
import com.melvetor.ren.common.value.cassette.TestInfo;
import com.melvetor.ren.common.value.isolate.DownloadOrganismRequest;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.common.valueadapter.OrgModifierAdapter;
import com.melvetor.ren.domain.Bench;
import com.melvetor.ren.domain.BenchDA;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.bci.BciDownloadOfflineTest;
import com.melvetor.ren.domain.bci.BciDownloadOrganism;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.McFarlandEdit;
import com.melvetor.ren.domain.result.TaxonResultConverter;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.share.message.RenSystemMessageCode;
import com.melvetor.ren.share.primitives.CardBarCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

/**
 * Defines a common behavior that can be inherited by various strategies
 */
public abstract class AbstractCassetteDefinitionStrategy implements CassetteDefinitionStrategy {
    private static final CommonLogger logger = new CommonLogger(AbstractCassetteDefinitionStrategy.class);

    /**
     * The definition being processed. setCassetteProperties and the array form of doAudit read it,
     * so it must be set through initializeDefinitionStrategy before either runs.
     */
    protected CassetteDefinitionWO cassetteWO;
    /**
     * Placeholder cassette number. setCassetteProperties swaps it for the number in the
     * definition's cassette summary, and any other number is kept.
     */
    protected static final String UNKNOWN_CASSETTE_ID = "0";

    protected IsolateBS isolateBS;

    private NewCassetteBS cassetteBS;
    private GeneralConfigBS generalConfigBS;
    private CardDefinitionBS cardDefinitionBS;
    private OfflineTestBS offlineTestBS;
    private SetupTechStrategy setupTechStrategy;
    private ValueObjectBS valueObjectBS;
    private QCResultBOConverter converter;
    private VersionUtilities versionUtil;
    protected BciDownloadOrganismBS bciDownloadOrganismBS;
    protected BciDownloadOfflineTestBS bciDownloadOfflineTestBS;
    protected BciConfigBS bciConfigBS;
    protected FmlaItUploadMessageManagerBS fmlaItUploadMessageManagerBS;
    protected HlsUploadMessageManagerBS hlsUploadMessageManagerBS;
    private DataManagementUploadBS dataManagementUploadBS;
    protected ViolationBS violationBS;
    private RenSessionAuditBS sessionAuditBS;
    private CardUsageBS cardUsageBS;
    private BenchDA benchDA;
    /**
     * Created on first use by getTaxonResultConverter unless setTaxonResultConverter supplies one
     * first.
     */
    private TaxonResultConverter taxonResultConverter = null;

    /**
     * Only stores the definition. The three-argument overload also ends here, so its finalize flag
     * and listener have no effect in this class.
     */
    public void initializeDefinitionStrategy(CassetteDefinitionWO cassetteWO) {
        this.cassetteWO = cassetteWO;
    }

    /**
     * Delegates straight to the subclass's defineCassette and adds no behaviour of its own.
     */
    @Override
    public Cassette defineCassetteFromCassetteWO() throws SystemException {
        return defineCassette();
    }

    @Override
    public void initializeDefinitionStrategy(CassetteDefinitionWO cassetteWO, boolean finalize,
            IsolateChangeListener listener) {
        // The finalize flag and the listener are dropped here, and only the definition is kept.
        initializeDefinitionStrategy(cassetteWO);
    }

    /**
     * Subclasses build the cassette here, usually calling populateCassette and the audit and
     * notify helpers below.
     */
    public abstract Cassette defineCassette() throws SystemException;

    /**
     * Abstract method to retrieve an Assay
     *
     * @param barcode
     * @return
     * @throws SystemException
     */
    public abstract Assay retrieveAssay(String barcode) throws SystemException;

    /**
     * Reports the cassette type that this strategy produces.
     */
    public abstract CassetteTypeEnum getDefinedCassetteType();

    /**
     * Adds the collection of BaseIsolateDefinitions to the Cassette instance
     *
     * @param isolates        The collection to be added to the cassette
     * @param cassette        The instance to which the BaseIsolateDefinitions are added.
     * @return
     * @throws SystemException
     */
    public Isolate[] populateCassette(BaseIsolateDefinitionWO[] isolates, Cassette cassette) throws SystemException {

        // The result array holds the isolates in the same order as the input array. The array form
        // of doAudit depends on that, because it pairs the two by index.
        final String methodName = "populateCassette()";

        try {

            // This must run before the loop because setBenchInfo reads cassette.getBench(), and
            // that bench is only set here when benches are enabled.
            setCassetteProperties(cassette);

            List<Isolate> isolateList = new ArrayList<Isolate>();

            logger.debug(methodName, "Found " + isolates.length + " isolates");
            for (BaseIsolateDefinitionWO isolateWO : isolates) {
                // The definition builds its own isolate and calls back into this strategy, for
                // example to retrieve assays.
                Isolate isolate = isolateWO.createIsolateData(this);

                // An origin set here is visible later to attemptToLinkBCIOrganism, which passes it
                // to the conflict lookup.
                if (shouldSetOrganismOriginToCustomer(cassette, isolate)) {
                    isolate.setOrgOrigin(OrganismSourceEnum.CUSTOMER);
                }

                // The isolate is added before it is populated. The list holds the same object, so
                // what populateIsolate changes still shows in the returned array.
                isolateList.add(isolate);

                setBenchInfo(cassette.getBench(), isolate);
                populateIsolate(isolateWO, isolate);

                logger.info(methodName, "Created isolate " + isolate.getId() + ", accession=" + isolate.getAccessionNumber()
                        + (isolate.isDuplicate() ? " (duplicate)" : "") + ", committed=" + isolate.isCommitted() + ", type="
                        + isolate.getType());
            }

            return isolateList.toArray(new Isolate[isolateList.size()]);
        } catch (RuntimeSystemException se) {
            // Only the invalid QC organism code becomes a checked SystemException. Any other
            // runtime system exception is rethrown unchanged.
            if (se.getSystemMessage().getMessageCode().equals(RenSystemMessageCode.INVALID_QC_ORGANISM)) {
                throw new SystemException(se);
            } else {
                throw se;
            }
        }
    }

    /**
     * @param cassette
     * @param isolate
     * @return
     */
    protected boolean shouldSetOrganismOriginToCustomer(Cassette cassette, Isolate isolate) {
        // Example: a VIRTUAL cassette whose isolate has a taxon and no origin gives true. A REAL
        // cassette, a missing taxon or an origin already set gives false, so an existing origin is
        // never overwritten.
        return (CassetteTypeEnum.VIRTUAL.equals(cassette.getType()) && isolate.getTaxon() != null
                && isolate.getOrgOrigin() == null);
    }

    /**
     * @param cassette
     * @param createdIsolates
     * @throws SystemException
     */
    protected void doAudit(Cassette cassette, Isolate[] createdIsolates) throws SystemException {
        // Only complete cassettes are audited. createdIsolates[i] is paired with the definition's
        // isolate WO at index i, so both arrays must be in the same order and createdIsolates must
        // not be longer.
        if (cassette.getStatus().equals(CassetteStatusEnum.COMPLETE)) {
            BaseIsolateDefinitionWO[] isolates = cassetteWO.getIsolateWOs();
            logger.fine("Auditing isolate creation");
            for (int i = 0; i < createdIsolates.length; i++) {
                Isolate createdIsolate = createdIsolates[i];
                doAudit(cassette, createdIsolate);
                auditBCILinking(createdIsolate, isolates[i]);
            }
        }
    }

    /**
     * @param cassette
     * @param createdIsolate
     * @throws SystemException
     */
    protected void doAudit(Cassette cassette, Isolate createdIsolate) throws SystemException {
        // resolveAuditUserId never returns null, so every audit entry carries a user id even when
        // nobody is logged in.
        String userName = resolveAuditUserId(cassette);
        // get the tech user and name and determine if they need to be updated for
        // the audit record
        auditSetupTech(cassette, createdIsolate, userName);
        // Every isolate gets a creation entry. Duplicates also get a second duplicate entry after
        // it.
        getSessionAuditBS().addIsolateEntry(createdIsolate, userName, IsolateEventEnum.ISOLATE_CREATED);

        if (createdIsolate.isDuplicate()) {
            getSessionAuditBS().addIsolateEntry(createdIsolate, userName, IsolateEventEnum.DUPLICATE_ISOLATE_CREATED);
        }
        logger.debug("doAudit", "isolate : " + createdIsolate.getLabId() + " user : " + userName);
    }

    /**
     * @param cassette
     * @param createdIsolate
     * @param userName
     * @throws SystemException
     */
    private void auditSetupTech(Cassette cassette, Isolate createdIsolate, String userName) throws SystemException {
        // Example: logged-in id "u1" and tech id "u2" give SETUP_TECH_UPDATED. Matching ids give
        // SETUP_TECH_CREATED.
        IsolateEventEnum eventType = (isSetupTechModified(cassette)) ? IsolateEventEnum.ISOLATE_SETUP_TECH_UPDATED : IsolateEventEnum.ISOLATE_SETUP_TECH_CREATED;
        ManualResourceContext translatorContext = new ManualResourceContext("enum.IsolateEventEnum", "IsolateEventEnum");
        // The translated label for the changed field comes from the IsolateEventEnum resource
        // bundle, under the "Setup Tech.text" key.
        String setupTech = TranslatorFactory.getInstance().getTranslator().getText(translatorContext,
                "Setup Tech.text");
        // The old value is recorded as empty, and the new value is the cassette's tech display
        // name.
        getSessionAuditBS().addIsolateEntry(createdIsolate, userName, eventType, "", cassette.getTechName(), setupTech);
    }

    /**
     * @param cassette
     * @return
     */
    protected boolean isSetupTechModified(Cassette cassette) {
        // This id is never null, so equals is never called on null. A null tech id on the cassette
        // counts as modified.
        String loggedInId = resolveAuditUserId(cassette);
        String techId = cassette.getTechUserId();
        // This compares user ids, not display names.
        return !loggedInId.equals(techId);
    }

    /**
     * @param createdIsolate
     * @param isolateWO
     * @throws RenSessionAuditBSException
     */
    protected void auditBCILinking(Isolate createdIsolate, BaseIsolateDefinitionWO isolateWO) throws RenSessionAuditBSException {
        // Definitions without organism info leave the isolate's organism source and host code
        // unchanged.
        OrganismInfo organismInfo = isolateWO.getBaseIsolateDefinition().getOrganismInfo();

        if (null != organismInfo) {
            // The audit service is looked up through BSLookupUtil here rather than taken from the
            // injected sessionAuditBS field.
            RenSessionAuditBS mySessionAuditBS = BSLookupUtil.getSessionAuditBS();
            // A downloaded organism is audited under the fixed user "Download" and marked as a
            // download source. Any other organism takes the logged-in user name as its source.
            if (organismInfo.isBciOrganism()) {
                // add an isolate session entry for the download
                mySessionAuditBS.addIsolateEntry(createdIsolate, "Download",
                        IsolateEventEnum.ISOLATE_ORGANISM_LINKED, "", organismInfo.getOrganismName(), "");

                createdIsolate.updateOrganismSourceInfo("Download");
                // The download record is found from the isolate together with the organism's code
                // and origin, and its organism code is copied onto the isolate as the host code.
                DownloadOrganismRequest request = new DownloadOrganismRequest(createdIsolate, organismInfo.getOrgCode(), organismInfo.getOrgOrigin());
                BciDownloadOrganism organism = bciDownloadOrganismBS.getBciDownloadOrganismByRequest(request);
                createdIsolate.setBciOrganismHostCode(organism.getOrganismCode());

            } else {
                // manually linked: the logged in user is the organism source
                createdIsolate.updateOrganismSourceInfo(mySessionAuditBS.getLoggedInUsername());
            }
        }
    }

    /**
     * @param bench
     * @param isolate
     * @throws UpdateBSException
     * @throws InvalidUserBSException
     * @throws CreateBSException
     * @throws ExcessiveAuthenticationBSException
     */
    protected void setBenchInfo(Bench bench, Isolate isolate) throws UpdateBSException, InvalidUserBSException,
    CreateBSException, ExcessiveAuthenticationBSException {
        // This only runs when the bench feature is enabled. It passes a null third argument and
        // the same fixed literal for both of the last two arguments of setBench.
        if (getGeneralConfigBS().getEnableBench()) {
            final String methodName = "setBenchInfo()";

            logger.debug(methodName, "Setting bench for isolate");
            getIsolateBS().setBench(isolate, bench, null,
                    "SERVER_BYPASS@!+&*",
                    "SERVER_BYPASS@!+&*");
        }
    }

    /**
     * @param isolateWO
     * @param isolate
     * @throws UpdateBSException
     * @throws InvalidUserBSException
     * @throws SystemException
     */
    protected void populateIsolate(BaseIsolateDefinitionWO isolateWO, Isolate isolate) throws UpdateBSException,
    InvalidUserBSException, SystemException, ReadBSException {
        // Assays must be added before QC storage, organism linking and offline results, because
        // all three read the isolate's assays. The save comes last so that every change is
        // written.
        final String methodName = "populateIsolate()";

        // The session is fetched once through the overridable hook and used only for the final
        // save.
        Session session = getCurrentHibernateSession();

        // The organism quantity is always mapped, even when other fields of the definition are
        // absent.
        isolate.setOrgModifier(OrgModifierAdapter.toDomain(isolateWO.getOrganismQuantity()));

        BaseIsolateDefinition baseIsolateDefinition = isolateWO.getBaseIsolateDefinition();

        InfectionSiteEnum selectedBreakpointCategory = baseIsolateDefinition.getSelectedBreakpointCategory();
        // A null category leaves the isolate's current breakpoint category untouched.
        if (selectedBreakpointCategory != null) {
            isolate.setSelectedBreakpointCategory(selectedBreakpointCategory.getKey());
        }

        McFarlandEdit mcFarlandEdit = baseIsolateDefinition.getMcFarlandEdit();
        // The device flag is copied only together with a McFarland value. Without an edit, neither
        // field changes.
        if (mcFarlandEdit != null) {
            isolate.setMcFarlandValue(mcFarlandEdit.getMcFarland());
            isolate.setMcFarlandSetByDevice(baseIsolateDefinition.isMcFarlandSetByDevice());
        }

        logger.debug(methodName, "Adding assays to isolate");
        addAssaysToIsolate(isolate, isolateWO);

        if (isolate.isQCIsolate()) {
            // A QC isolate with no taxon stops here with INVALID_QC_ORGANISM, and the isolate is
            // not saved.
            validateQC(isolateWO, isolate, methodName);

            // Only REAL isolates store expected QC results. These depend on the product version
            // and on the card definition of the isolate's assay.
            if (isolate.getType().equals(CassetteTypeEnum.REAL)) {
                logger.debug(methodName, "Extracting QC Expected Results");
                converter.storeQCResults(isolate, versionUtil.getProductVersionData().getVersion(), isolate.getTaxon(), isolate
                        .getAssay().getCardDefinition());
            }
        }

        // Both link attempts need download enabled for at least one link and an AST card on the
        // definition.
        if (bciConfigBS.isDownloadIsolateEnabledForAnyBciLink()) {
            if (baseIsolateDefinition.hasASTCard()) {
                attemptToLinkBCIOrganism(baseIsolateDefinition, isolate);

                // The offline conflict link is set independently of the organism link result.
                attemptToLinkBCIOfflineResult(baseIsolateDefinition, isolate);

            }
        }

        logger.debug(methodName, "Updating offline results");
        // Results are matched to the assays just added, so this depends on addAssaysToIsolate
        // having run.
        updateOfflineResults(isolate, isolateWO.getOfflineTestResults());

        session.saveOrUpdate(isolate);
    }

    /**
     * Kept as a separate method so subclasses can supply another session than HibernateUtil's
     * current one.
     */
    protected Session getCurrentHibernateSession() {
        return HibernateUtil.getCurrentSession();
    }

    /**
     * @param isolateDef
     * @param isolate
     * @throws ReadBSException
     */
    protected void attemptToLinkBCIOfflineResult(BaseIsolateDefinition isolateDef, Isolate isolate) throws ReadBSException {

        // The conflict lookup uses the definition's offline results and AST barcode, the isolate's
        // lab id and number, and the current time.
        OfflineResultInfo[] offlineResults = isolateDef.getOfflineTestResults();
        String barcode = isolateDef.getASTCardBarcode();
        String labId = isolate.getLabId();
        String isolateNumber = isolate.getIsolateNum();

        // lookup the incoming BCI offline test result for a potential conflict
        BciDownloadOfflineTest bciDownloadOfflineTest = bciDownloadOfflineTestBS.getConflictBciOfflineTestResult(labId,
                isolateNumber, offlineResults, barcode, new Date());
        // create an association with the original BCI offline test result (for filtering purposes)
        isolate.setBciDownloadOfflineTestConflict(bciDownloadOfflineTest);
    }

    /**
     * @param isolateDef
     * @param isolate
     */
    protected void attemptToLinkBCIOrganism(BaseIsolateDefinition isolateDef, Isolate isolate) {
        // nothing to do here if a BCI product is not being integrated
        if (!bciConfigBS.isDownloadIsolateEnabledForAnyBciLink()) {
            // The method repeats this check so that callers other than populateIsolate get the
            // same guard.
            return;
        }

        // nothing to do here if there are no AST cards linked
        if (!isolate.hasASTAssays()) {
            // Organism linking only applies when the isolate already holds at least one AST assay.
            return;
        }

        // Stays null when the definition carries no organism info. In that case the conflict check
        // below is skipped.
        String organismCode = (isolateDef.getOrganismInfo() == null) ? null : isolateDef.getOrganismInfo().getOrgCode();
        String barcode = isolateDef.getASTCardBarcode();
        String labId = isolate.getLabId();
        String isolateNumber = isolate.getIsolateNum();

        // only attempt to retrieve/examine the multiplicity of orgs if they haven't been pre-linked

        if (shouldUpdateTaxonAndOrganismOrigin(isolateDef, isolate)) {
            // The download organism is looked up only when the definition did not link an organism
            // itself, which is what shouldUpdateTaxonAndOrganismOrigin reports by default.
            ValidDownloadOrganism validBCIorg = bciDownloadOrganismBS.getValidDownloadOrganism(labId, isolateNumber,
                    barcode, new Date());

            // Several candidate downloads give the isolate the MULTIPLE origin and clear its taxon
            // result.
            if (validBCIorg.isMultiple) {
                updateMultipleIsolateOriginTaxonResult(isolate);
            } else if ((validBCIorg.taxon != null) && (validBCIorg.organism != null)) {
                // If the org is also linked by an ID card, the isolate origin becomes multiple
                if (isolate.getIdAssay() != null) {
                    // A single download plus an ID assay also counts as more than one source, so
                    // this gives MULTIPLE too.
                    updateMultipleIsolateOriginTaxonResult(isolate);
                } else {
                    // A single download with no ID assay has its taxon and origin applied. If
                    // either the taxon or the organism is null, nothing changes.
                    updateTaxonAndOrganismOrigin(isolate, validBCIorg, isolateDef.getOrganismInfo());
                }
            }
        }

        // if an organism is already linked by card, check for a potential conflicting BCI organism
        if (isolateDef.getOrganismInfo() != null) {

            // determine if there is a BCI organism that conflicts with the one being linked by card
            BciDownloadOrganism org = bciDownloadOrganismBS.getConflictDownloadOrganism(labId, isolateNumber, organismCode,
                    barcode, new Date(), isolate.getOrgOrigin());
            // create an association with BCI organism (for filtering/analysis)
            isolate.setBciDownloadOrganismConflict(org);
        }
    }

    /**
     * @param isolateDef
     * @param isolate
     * @return
     */
    protected boolean shouldUpdateTaxonAndOrganismOrigin(BaseIsolateDefinition isolateDef, Isolate isolate) {
        // Subclasses may override this. By default, only definitions without organism info take
        // the taxon and origin from a download.
        return (isolateDef.getOrganismInfo() == null);
    }

    /**
     * @param isolate
     * @param validBCIorg
     * @param organismInfo
     */
    protected void updateTaxonAndOrganismOrigin(Isolate isolate, ValidDownloadOrganism validBCIorg,
            OrganismInfo organismInfo) {
        // apply organism and organism origin without linking a card
        isolate.getResult().setTaxonResult(
                getTaxonResultConverter().convertKBOrganismToTaxonResult(validBCIorg.taxon));
        // The origin comes from the downloaded organism record. A null origin there would fail at
        // the isDownloadSource call.
        OrganismSourceEnum organismOrigin = validBCIorg.organism.getOrganismOrigin();
        isolate.setOrgOrigin(organismOrigin);
        // Download sources are attributed to "Download", and others to the logged-in user name
        // from the injected audit service.
        if (organismOrigin.isDownloadSource()) {
            isolate.updateOrganismSourceInfo("Download");
        } else {
            isolate.updateOrganismSourceInfo(sessionAuditBS.getLoggedInUsername());
        }
    }

    /**
     * Set Organism SRC & ID to Multiple (overrides previous value)
     *
     * @param isolate
     */
    protected void updateMultipleIsolateOriginTaxonResult(Isolate isolate) {
        // Any earlier origin and taxon result are overwritten. A caller needing the previous taxon
        // must read it first.
        isolate.setOrgOrigin(OrganismSourceEnum.MULTIPLE);
        isolate.getResult().setTaxonResult(null);

    }

    /**
     * Created lazily and then reused by later calls on this strategy.
     */
    protected TaxonResultConverter getTaxonResultConverter() {
        if (taxonResultConverter == null) {
            taxonResultConverter = new TaxonResultConverter();
        }

        return taxonResultConverter;
    }

    /**
     * Replaces the converter, including one already created lazily.
     */
    protected void setTaxonResultConverter(TaxonResultConverter taxonResultConverter) {
        this.taxonResultConverter = taxonResultConverter;
    }

    /**
     * @param isolateWO
     * @param isolate
     * @param methodName
     * @throws SystemException
     */
    protected void validateQC(BaseIsolateDefinitionWO isolateWO, Isolate isolate, final String methodName)
            throws SystemException {
        // The QC check is repeated here so the method also holds when called directly. The message
        // names the organism from the definition's organism info.
        if (isolate.isQCIsolate() && (isolate.getTaxon() == null)) {
            throw new SystemException(methodName, new SystemMessage(
                    RenSystemMessageCode.INVALID_QC_ORGANISM,
                    new Serializable[]{isolateWO.getOrganismInfo().getOrganismName()}));
        }
    }

    /**
     * Gets the Bench from the wo.
     *
     * @param wo
     *            - cassette definition wo
     * @return
     */
    protected Bench getBench(CassetteDefinitionWO wo) {
        // Returns null when the definition has no bench info or no handle. Otherwise the bench is
        // loaded by the handle's id.
        Bench bench = null;
        if (wo.getBenchInfo() != null && wo.getBenchInfo().getBOHandle() != null) {
            bench = (Bench) benchDA.getById(wo.getBenchInfo().getBOHandle().getId());
        }
        return bench;
    }

    /**
     * @param cassette
     * @throws SystemException
     */
    protected void setCassetteProperties(Cassette cassette) throws SystemException {
        // Only the placeholder number "0" is replaced. A cassette already numbered keeps its
        // number.
        if (UNKNOWN_CASSETTE_ID.equals(cassette.getCassetteNumber())) {
            String newCassetteNumber = cassetteWO.getCassetteSummary().getCassetteNumber();
            cassette.setCassetteNumber(newCassetteNumber);
        }

        // With benches disabled the cassette's bench is left as is, and setBenchInfo is skipped as
        // well.
        if (getGeneralConfigBS().getEnableBench()) {
            Bench bench = getBench(cassetteWO);
            cassette.setBench(bench);
        }

        logger.debug("setCassetteProperties",
                "Update setup tech for the assays in the cassette to: " + cassetteWO.getTechFullName());
        // Setup tech name and user id from the definition are pushed to the cassette's assays
        // through the injected strategy.
        getSetupTechStrategy().updateTechProperties(cassette, cassetteWO.getTechFullName(), cassetteWO.getTechUserId());

    }

    /**
     * Assigns the offline test results to each offline test in the isolate's assays
     *
     * @param isolate
     * @param offlineTestResults
     */
    protected void updateOfflineResults(Isolate isolate, OfflineResultInfo[] offlineTestResults) {
        // Results are keyed by the object id of their test handle. If two results share an id, the
        // later one wins.
        Map<String, OfflineResultInfo> offlineResultInfoMap = new HashMap<String, OfflineResultInfo>();
        if (offlineTestResults != null) {
            for (int i = 0; i < offlineTestResults.length; i++) {
                OfflineResultInfo offlineTestResult = offlineTestResults[i];
                String key = offlineTestResult.getTestHandle().getObjectId();
                offlineResultInfoMap.put(key, offlineTestResult);
            }
        }
        List<Assay> assays = isolate.getAssays();
        for (Iterator<Assay> iter = assays.iterator(); iter.hasNext();) {
            Assay assay = iter.next();

            // Each assay's card definition lists the offline assays it accepts, and only results
            // whose key matches one of those ids are used.
            OfflineAssay[] offlineAssays = assay.getCardDefinition().getOfflineAssays().toArray(new OfflineAssay[0]);
            List<OfflineResultInfo> offlineResultInfoList = new ArrayList<OfflineResultInfo>();

            for (int j = 0; j < offlineAssays.length; j++) {
                OfflineAssay offlineAssay = offlineAssays[j];

                String key = offlineAssay.getObjectId();
                // Example: results keyed A and B, and a card with offline assays A and C, give the
                // list [A]. B is ignored for this assay.
                OfflineResultInfo resultInfo = offlineResultInfoMap.get(key);
                if (resultInfo != null) {
                    offlineResultInfoList.add(resultInfo);
                }
            }
            // Assays with no matching results are not passed to the offline test service.
            if (!offlineResultInfoList.isEmpty()) {
                OfflineResultInfo[] offlineResults = offlineResultInfoList.toArray(new OfflineResultInfo[0]);
                getOfflineTestBS().updateOfflineTestResults(assay, offlineResults);
            }
        }
    }

    /**
     * @param isolate
     * @param isolateWO
     * @throws SystemException
     */
    protected void addAssaysToIsolate(Isolate isolate, BaseIsolateDefinitionWO isolateWO) throws SystemException {
        // Each test barcode is normalized through CardBarCode before the subclass resolves it to
        // an assay.
        TestInfo[] tests = isolateWO.getTests();
        for (int j = 0; j < tests.length; j++) {
            TestInfo test = tests[j];
            String barcode = test.getBarcode().getBarcode();

            CardBarCode cbc = new CardBarCode(barcode);
            String barcode16 = cbc.getBarCode();

            Assay assay = retrieveAssay(barcode16);

            // Barcodes that resolve to no assay are skipped without an error, so the isolate can
            // end up with fewer assays than tests.
            if (assay != null) {
                isolateWO.initializeAssay(assay);
                isolate.addAssay(assay);
                // Card usage is recorded once for each assay actually attached.
                cardUsageBS.recordCardUsage(assay);
            }
        }
    }

    /**
     * Notify the upload client to reflect the state change. This call never fails.
     *
     * @param isolates
     */
    protected void notifyUploadClient(Iterable<Isolate> isolates) {
        // Every Throwable is caught and only logged, so a failed notification never reaches the
        // caller.
        try {
            ExtCommunicationOptionEnum extCommunicationOptionEnum = getGeneralConfigBS().getGeneralConfiguration()
                    .getExtCommunicationOption();

            // if communication option is set as MYLA
            if (extCommunicationOptionEnum.equals(ExtCommunicationOptionEnum.OPTION_MYLA)) {

                // sendStateChange
                fmlaItUploadMessageManagerBS.sendStateChange(isolates);

                // sendResults for all approved non-QC isolates
                for (Isolate isolate : isolates) {
                    // QC isolates are skipped, and only APPROVED isolates have results sent. The
                    // state change above covers every isolate.
                    if (!isolate.isQCIsolate()) {
                        if (IsolateStateEnum.APPROVED.equals(isolate.getState())) {
                            // Generate and send the Data Management Data Upload Message
                            DataManagementUpdateInfo data = dataManagementUploadBS.extractData(isolate,
                                    generalConfigBS.getEnableDemographics());
                            // A failed send is logged and the loop continues with the remaining
                            // isolates.
                            try {
                                // The extractor can return null, and in that case nothing is sent
                                // through this channel.
                                if (data != null) {
                                    fmlaItUploadMessageManagerBS.sendResults(data);
                                }
                            } catch (DataManagementCompositeException e) {
                                logger.warning("sendIsolateResults", "Error sending results to FMLA", e);
                            }
                        }
                    }
                }
            } else if (extCommunicationOptionEnum.equals(ExtCommunicationOptionEnum.OPTION_HL7)) {
                // Generate and send the Data Management Data Upload Message
                for (Isolate isolate : isolates) {
                    // The HL7 channel sends no state change. It only sends results for approved
                    // non-QC isolates.
                    if (!isolate.isQCIsolate()) {
                        if (IsolateStateEnum.APPROVED.equals(isolate.getState())) {
                            DataManagementUpdateInfo data = dataManagementUploadBS.extractData(isolate,
                                    generalConfigBS.getEnableDemographics());

                            // As in the other branch, a failed send for one isolate is logged and
                            // the loop moves on to the next.
                            try {
                                hlsUploadMessageManagerBS.sendResults(data);
                            } catch (DataManagementCompositeException e) {
                                logger.warning("sendIsolateResults", "Error sending results to HL7", e);
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // swallow the error, only log it
            logger.warning("notifyUploadClient", "Error notifying isolate upload client.", t);
        }
    }

    /**
     * @param cassette
     * @return
     */
    protected String resolveAuditUserId(Cassette cassette) {
        // The cassette argument is not read. The id depends only on who is logged in.
        String userId = getLoggedInUserID();
        if (userId == null) {
            // Falls back to the system user's name when no user can be resolved.
            userId = SystemUserEnum.SYSTEM_USER.toString();
        }
        return userId;
    }

    protected String getLoggedInUserID() {
        // The local user name from the violation service takes precedence, and the session audit's
        // logged-in id is used only when it is null.
        String userName = violationBS.getLocalUserName();
        if (userName == null) {
            userName = getSessionAuditBS().getLoggedInUserId();
        }
        return userName;
    }

    public NewCassetteBS getCassetteBS() {
        return cassetteBS;
    }

    public void setCassetteBS(NewCassetteBS cassetteBS) {
        this.cassetteBS = cassetteBS;
    }

    public GeneralConfigBS getGeneralConfigBS() {
        return generalConfigBS;
    }

    public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
        this.generalConfigBS = generalConfigBS;
    }

    /**
     * Also read through this getter by setBenchInfo, so an injected service must be present when
     * benches are enabled.
     */
    public IsolateBS getIsolateBS() {
        return isolateBS;
    }

    public void setIsolateBS(IsolateBS isolateBS) {
        this.isolateBS = isolateBS;
    }

    public OfflineTestBS getOfflineTestBS() {
        return offlineTestBS;
    }

    public void setOfflineTestBS(OfflineTestBS offlineTestBS) {
        this.offlineTestBS = offlineTestBS;
    }

    public SetupTechStrategy getSetupTechStrategy() {
        return setupTechStrategy;
    }

    public void setSetupTechStrategy(SetupTechStrategy setupTechStrategy) {
        this.setupTechStrategy = setupTechStrategy;
    }

    public ValueObjectBS getValueObjectBS() {
        return valueObjectBS;
    }

    public void setValueObjectBS(ValueObjectBS valueObjectBS) {
        this.valueObjectBS = valueObjectBS;
    }

    public BciDownloadOrganismBS getBciDownloadOrganismBS() {
        return bciDownloadOrganismBS;
    }

    public void setBciDownloadOrganismBS(BciDownloadOrganismBS bciDownloadOrganismBS) {
        this.bciDownloadOrganismBS = bciDownloadOrganismBS;
    }

    public BciDownloadOfflineTestBS getBciDownloadOfflineTestBS() {
        return bciDownloadOfflineTestBS;
    }

    public void setBciDownloadOfflineTestBS(BciDownloadOfflineTestBS bciDownloadOfflineTestBS) {
        this.bciDownloadOfflineTestBS = bciDownloadOfflineTestBS;
    }

    public BciConfigBS getBciConfigBS() {
        return bciConfigBS;
    }

    public void setBciConfigBS(BciConfigBS bciConfigBS) {
        this.bciConfigBS = bciConfigBS;
    }

    /**
     * Used only when a REAL QC isolate stores its expected results.
     */
    public void setQcResultBOConverter(QCResultBOConverter converter) {
        this.converter = converter;
    }

    /**
     * Supplies the product version stored with QC expected results.
     */
    public void setVersionUtilities(VersionUtilities util) {
        this.versionUtil = util;
    }

    public CardDefinitionBS getCardDefinitionBS() {
        return cardDefinitionBS;
    }

    public void setCardDefinitionBS(CardDefinitionBS cardDefinitionBS) {
        this.cardDefinitionBS = cardDefinitionBS;
    }

    public void setFmlaItUploadMessageManagerBS(FmlaItUploadMessageManagerBS fmlaItUploadMessageManagerBS) {
        this.fmlaItUploadMessageManagerBS = fmlaItUploadMessageManagerBS;
    }

    public void setHlsUploadMessageManagerBS(HlsUploadMessageManagerBS hlsUploadMessageManagerBS) {
        this.hlsUploadMessageManagerBS = hlsUploadMessageManagerBS;
    }

    public void setDataManagementUploadBS(DataManagementUploadBS dataManagementUploadBS) {
        this.dataManagementUploadBS = dataManagementUploadBS;
    }

    public void setViolationBS(ViolationBS violationBS) {
        this.violationBS = violationBS;
    }

    /**
     * The same service records every audit entry here except in auditBCILinking, which looks its
     * own up.
     */
    protected RenSessionAuditBS getSessionAuditBS() {
        return sessionAuditBS;
    }

    public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
        this.sessionAuditBS = sessionAuditBS;
    }

    public void setCardUsageBS(CardUsageBS cardUsageBS) {
        this.cardUsageBS = cardUsageBS;
    }

    /**
     * Used only by getBench to load the cassette's bench by id.
     */
    public void setBenchDA(BenchDA benchDA) {
        this.benchDA = benchDA;
    }

    /**
     * @param cassette
     * @param isolate
     * @return
     * @throws CreateBSException
     */
    protected boolean setMultipleOriginIfNeeded(Cassette cassette, Isolate isolate) throws CreateBSException {
        // A missing cassette, cassette source or isolate gives false without any lookup.
        if (null == cassette || null == cassette.getSource() || null == isolate) {
            return false;
        }

        boolean ret = false;
        // The check applies only to isolates that shouldCheckAndSetOrganismOriginToMultiple
        // accepts.
        if (shouldCheckAndSetOrganismOriginToMultiple(cassette, isolate)) {
            //If an Organism already assigned, check for the BCI and other service organism
            ValidDownloadOrganism validOrganism = bciDownloadOrganismBS.getValidDownloadOrganism(isolate.getLabId(),
                    isolate.getIsolateNum(), isolate.getASTBarcode(), isolate.getCreationDate());

            //If multiple organism conflict found, set multiple with predefined organism
            if (validOrganism.isMultiple || null != validOrganism.organism) {
                // When downloads either conflict or supply one organism, the isolate's current
                // taxon is kept as a PREDEFINED download record before being cleared. The isolate
                // then gets the MULTIPLE origin, and true is returned.
                BciDownloadOrganism organism = new BciDownloadOrganism();
                organism.setBmxOrganismCode(isolate.getTaxon().getOrganismCode());
                organism.setOrganismName(isolate.getTaxon().getShortName());
                organism.setOrganismOrigin(OrganismSourceEnum.PREDEFINED);
                organism.setLabId(isolate.getLabId());
                organism.setIsolateNumber(isolate.getIsolateNum());
                bciDownloadOrganismBS.createOrUpdateBciDownloadOrganism(organism);
                isolate.setTaxon(null);
                isolate.setOrgOrigin(OrganismSourceEnum.MULTIPLE);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * @param cassette
     * @param isolate
     * @return
     */
    protected boolean shouldCheckAndSetOrganismOriginToMultiple(Cassette cassette, Isolate isolate) {
        // Example: a predefined source with an AST assay, no ID assay, a taxon and no origin gives
        // true. An ID assay or an origin already set gives false.
        return cassette.getSource().isPredefined() && isolate.hasASTAssays() && null == isolate.getIdAssay() && null != isolate.getTaxon()
                && isolate.getOrgOrigin() == null;
    }

}
