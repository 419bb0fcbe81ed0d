/*
 * Moves one assay (card) off an isolate, either by updating that isolate in place or by splitting
 * the assay onto a newly created isolate; subclasses decide what each of those means. The base
 * class's hooks are filled in here: prerequisites may change the organism origin, validateChange
 * checks the move, updateDB picks update or split and maps failures, and createNewLabReport issues
 * reports. A split runs through splitToSeparateIsolate. That method detaches the card, creates the
 * isolate, carries over bench, organism quantity and McFarland, flushes, then analyzes, clears
 * organisms and saves. Two modes share these steps: override mode with optional bench and org
 * modifier overrides, and user-defined-target mode with explicit target values.
 */
package com.melvetor.ren.bs.isolate.change;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.StringUtil;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.isolate.GenerateNewLabReport;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.enums.isolate.AnalysisTypeEnum;
import com.melvetor.ren.common.exceptions.InconsistentDataDSException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.domain.Bench;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.configuration.OrgModifier;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.RenAESIsolateInformation;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

public abstract class IsolateAccessionChanger extends IsolateChanger {

    private static final Logger logger = CommonLogger.getLogger(IsolateAccessionChanger.class);

    // Input params
    protected Assay assay;
    /**
     * Starts out holding the source isolateBO, so createNewLabReport generates a single report
     * unless this is later replaced by a different isolate.
     */
    protected Isolate newIsolate;

    // Optional input params
    protected BOHandle orgModifierOverride;
    /**
     * Only read when userDefinedTargetIsolate is false; the target-mode constructor leaves both
     * overrides null.
     */
    protected BOHandle benchOverride;

    /**
     * Kept so prerequisites can build an OrganismChanger for the source isolate.
     */
    private BOHandle srcIsolateHandle;

    /**
     * Set only by the target-mode constructor. It switches bench and org modifier handling to the
     * target fields, and it makes updateDB split even when the isolate has a single assay.
     */
    private boolean userDefinedTargetIsolate;
    /**
     * When null, handleMcFarland copies the source isolate's value instead.
     */
    private Float targetMcFarlandValue;

    private BOHandle targetBench;
    private BOHandle targetOrgModifier;

    public IsolateAccessionChanger(BOHandle isolate, Assay assayToMove, BOHandle orgModifierOverride,
            BOHandle benchOverride, IsolateChangerUtils isolateChangerUtils) {
        // The other three base arguments are null; newIsolate is read from isolateBO only after
        // the base constructor has run.
        super(isolate, null, null, null, isolateChangerUtils);

        srcIsolateHandle = isolate;
        assay = assayToMove;
        this.orgModifierOverride = orgModifierOverride;
        this.benchOverride = benchOverride;
        newIsolate = isolateBO;
    }

    public IsolateAccessionChanger(BOHandle isolate, Assay assayToMove, BOHandle targetOrgModifier, BOHandle targetBench,
            Float targetMcFarlandValue, IsolateChangerUtils isolateChangerUtils) {
        // Chains with null overrides, so only the target fields below drive bench and org modifier
        // handling in this mode.
        this(isolate, assayToMove, null, null, isolateChangerUtils);

        userDefinedTargetIsolate = true;

        this.targetBench = targetBench;
        this.targetOrgModifier = targetOrgModifier;
        this.targetMcFarlandValue = targetMcFarlandValue;

    }

    @Override
    protected void prerequisites() throws UpdateDSException, RenDSInternalException {
        updateOrgOriginIfNeeded();
    }

    private void updateOrgOriginIfNeeded() throws RenDSInternalException, UpdateDSException {

        // Uses the isolate the assay itself points to, not isolateBO, to decide and audit the
        // origin change.
        Isolate isolate = assay.getIsolate();

        OrganismSourceEnum newOrgOrigin = getOrganismOriginIfUpdateNeeded(isolate, assay);

        if (newOrgOrigin != null) {
            IsolateChangerUtils isolateChangerUtils = getIsolateChangerUtils();
            // Builds an OrganismChanger with empty strings and the new origin and runs it at once,
            // so the origin is updated before validation and the DB update.
            OrganismChanger orgChanger = new OrganismChanger(srcIsolateHandle, null, "", "", "", isolateChangerUtils,
                    newOrgOrigin);
            orgChanger.change();

            // Add an audit entry to track the org origin change
            if (isolate.getTaxon() != null && !StringUtil.isEmpty(isolate.getTaxon().getShortName())) {
                try {
                    RenSessionAuditBS sessionAuditBS = isolateChangerUtils.getSessionAuditBS();
                    sessionAuditBS.addIsolateEntry(isolate, sessionAuditBS.getLoggedInUsername(),
                            IsolateEventEnum.ISOLATE_ORGANISM_UPDATED, "", isolate.getTaxon().getShortName(), "");
                } catch (RenSessionAuditBSException e) {
                    // Audit failures are wrapped so callers see only the DS-level exception types
                    // declared here.
                    throw new RenDSInternalException(e);
                }
            }
        }
    }

    /**
     * Moving an ID assay out of an isolate holding more than one assay gives CUSTOMER unless it is
     * already CUSTOMER. Example: an isolate with an ID and an AST card (2 assays) loses the AST
     * card and its origin is not ID, so the result is ID. Null means no update; the ID-assay
     * branch is checked first.
     */
    private OrganismSourceEnum getOrganismOriginIfUpdateNeeded(Isolate isolate, Assay assayToMove) {
        OrganismSourceEnum newOrigin = null;
        if (isolate.getAssays().size() > 1 && assayToMove instanceof IDAssay
                && isolate.getOrgOrigin() != OrganismSourceEnum.CUSTOMER) {
            newOrigin = OrganismSourceEnum.CUSTOMER;
        } else if (isolate.getIdAssay() != null && isolate.getAssays().size() == 2 && assayToMove instanceof ASTAssay
                && isolate.getOrgOrigin() != OrganismSourceEnum.ID) {
            newOrigin = OrganismSourceEnum.ID;
        }
        return newOrigin;
    }

    @Override
    protected void validateChange() throws UpdateDSException {
        try {
            // Validation failures from the BS layer are rethrown as UpdateDSException.
            getIsolateChangerUtils().getValidationBS().validateAssayChange(assay);
        } catch (UpdateBSException ex) {
            throw new UpdateDSException(ex);
        }
    }

    @Override
    protected void createNewLabReport() throws UpdateDSException {
        GenerateNewLabReport newLabReport = new GenerateNewLabReport(getIsolateChangerUtils().getIsolateBS(),
                getIsolateChangerUtils().getGeneralConfigBS());

        try {
            newLabReport.generateNewLabReport(newIsolate);

            // equals decides whether a second report is needed: after a split, both the new and
            // the source isolate get one.
            if (!newIsolate.equals(isolateBO)) {
                newLabReport.generateNewLabReport(isolateBO);
            }
        } catch (CreateBSException ex) {
            throw new UpdateDSException(ex);
        }
    }

    @Override
    protected void updateDB() throws UpdateDSException, RenDSInternalException {

        try {

            // Example: override mode on an isolate with exactly one assay updates it in place. Two
            // assays, or any case in target mode, goes to splitIsolate.
            if (userDefinedTargetIsolate == false && isolateBO.getAssays().size() == 1) {
                updateCurrentIsolate();
            } else {
                splitIsolate();
            }

        } catch (RuntimeException ex) {
            throw new RenDSInternalException(ex);

        } catch (RenSessionAuditBSException ex) {
            throw new RenDSInternalException(ex);

        } catch (DataManagementCompositeException ex) {
            throw new UpdateDSException(ex);

        } catch (BSException ex) {
            throw new UpdateDSException(ex);
        }
    }

    protected abstract void updateCurrentIsolate()
            throws BSException, DataManagementCompositeException, RenDSInternalException;

    protected abstract void splitIsolate() throws BSException, DataManagementCompositeException, InconsistentDataDSException;

    /**
     * Returns the isolate that was created; the local variable shadows the newIsolate field, which
     * this method does not assign.
     */
    protected Isolate splitToSeparateIsolate(Specimen specimen, String newLabId, String isolateNumber, boolean duplicate)
            throws BSException, DataManagementCompositeException, InconsistentDataDSException {
        Isolate newIsolate = transferAssayToNewIsolate(specimen, newLabId, isolateNumber, isolateBO, duplicate);
        // Flushes the changes made by the transfer to the database before analysis and saving run
        // in postIsolateCreation.
        HibernateUtil.getCurrentSession().flush();
        postIsolateCreation(newIsolate);
        return newIsolate;
    }

    private Isolate transferAssayToNewIsolate(Specimen specimen, String newLabId, String newIsolateNumber,
            Isolate srcIsolate, boolean duplicate) throws InconsistentDataDSException, RenSessionAuditBSException {
        // 1 Remove assay from src isolate
        removeCardFromSrcIsolate(srcIsolate);

        // 2 Create new Isoalte
        Isolate newIsolate = createNewIsolate(specimen, newLabId, newIsolateNumber, srcIsolate, duplicate);

        // 3 Set sent to host status
        resetSentToLisStatusOnAssays(newIsolate);

        // 4 Bench
        boolean benchInconsistent = handleBench(srcIsolate, newIsolate);

        // 5 Organism quantity
        boolean orgModInconsistent = handleOrgModifier(srcIsolate, newIsolate);

        // Runs after both handlers, so one exception can list both bench and org modifier
        // inconsistencies; McFarland is not copied when it throws.
        failIfInconsistent(benchInconsistent, orgModInconsistent);

        // 6 McFarland handling
        handleMcFarland(srcIsolate, newIsolate);

        logger.fine("splitToSeparateIsolate: before analyzeIsolate: assay's lab id is changed from : "
                + srcIsolate.getLabId() + " to new labid : " + newIsolate.getLabId());

        return newIsolate;
    }

    private void handleMcFarland(Isolate srcIsolate, Isolate newIsolate) {
        if (getIsolateChangerUtils().getGeneralConfigBS().getGeneralConfiguration().isMcFarlandEnabled()) {
            // Applies only when McFarland is enabled in the general configuration. Example: a
            // target value of 0.5 wins over the source's 1.0, and a null target copies 1.0.
            newIsolate.setMcFarlandValue(targetMcFarlandValue != null ? targetMcFarlandValue : srcIsolate.getMcFarlandValue());
        }
    }

    private void removeCardFromSrcIsolate(Isolate srcIsolate) throws RenSessionAuditBSException {
        // The card is detached from the source first, and the removal is audited under the
        // source's accession number.
        srcIsolate.removeAssay(assay);

        getIsolateChangerUtils().getSessionAuditBS().addAssayEntry(assay, isolateBO, userName,
                IsolateEventEnum.CARD_REMOVED, isolateBO.getAccessionNumber(), "", null, new Date());
    }

    private Isolate createNewIsolate(Specimen specimen, String newLabId, String newIsolateNumber, Isolate srcIsolate,
            boolean duplicate) throws RenSessionAuditBSException {
        // The new isolate inherits the source's type and final date; the duplicate flag is passed
        // through to createIsolate.
        Isolate newIsolate = getIsolateChangerUtils().getIsolateBS().createIsolate(assay, specimen, newLabId,
                newIsolateNumber, srcIsolate.getType(), srcIsolate.getFinalDate(), duplicate);

        getIsolateChangerUtils().getSessionAuditBS().addIsolateEntry(newIsolate, userName, IsolateEventEnum.ISOLATE_CREATED,
                new Date());

        // Duplicates get a second audit entry in addition to ISOLATE_CREATED.
        if (newIsolate.isDuplicate()) {
            getIsolateChangerUtils().getSessionAuditBS().addIsolateEntry(newIsolate, userName,
                    IsolateEventEnum.DUPLICATE_ISOLATE_CREATED, new Date());
        }

        // The CARD_ADDED entry records both the old and the new accession numbers.
        getIsolateChangerUtils().getSessionAuditBS().addAssayEntry(assay, newIsolate, userName, IsolateEventEnum.CARD_ADDED,
                isolateBO.getAccessionNumber(), newIsolate.getAccessionNumber(), null, new Date());

        return newIsolate;
    }

    /**
     * Returns true when the bench data is inconsistent; with benches disabled it is always
     * consistent.
     */
    private boolean handleBench(Isolate srcIsolate, Isolate newIsolate) throws RenSessionAuditBSException {
        if (getIsolateChangerUtils().getGeneralConfigBS().getEnableBench()) {
            return handleBenchWhenEnabled(srcIsolate, newIsolate);
        }

        return false;
    }

    private boolean handleBenchWhenEnabled(Isolate srcIsolate, Isolate newIsolate) throws RenSessionAuditBSException {
        // In target mode with no target bench, the result is inconsistent exactly when the source
        // has a bench, since the new isolate would not get one.
        if (userDefinedTargetIsolate) {

            boolean srcHasBench = srcIsolate.getBench() != null;

            if (targetBench == null) {
                return srcHasBench;
            }

            Bench loadedBench = loadBench(targetBench);

            setBench(newIsolate, loadedBench);

            // The source's invalid bench is replaced with the target bench; a valid source bench
            // is left alone.
            if (srcHasBench && !srcIsolate.getBench().isValid()) {
                // replaces the non valid bench with a valid one
                setBench(srcIsolate, loadedBench);
            }

            return false;
        } else {
            // An override bench is written to both isolates and is always consistent.
            if (benchOverride != null) {

                Bench benchOverrideValue = loadBench(benchOverride);
                overrideBench(srcIsolate, newIsolate, benchOverrideValue);
                return false;

            } else {

                if (srcIsolate.getBench() == null) {
                    return false;
                }

                // With no override, a valid source bench is copied, while an invalid one is
                // reported as inconsistent and not copied.
                if (srcIsolate.getBench().isValid()) {
                    copyBench(srcIsolate, newIsolate);
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    private Bench loadBench(BOHandle bench) {
        // Loads the entity from the current Hibernate session by the handle's id.
        return (Bench) HibernateUtil.getCurrentSession().get(Bench.class, IDHandle.getId(bench));
    }

    private void overrideBench(Isolate srcIsolate, Isolate newIsolate, Bench benchOverrideValue)
            throws RenSessionAuditBSException {
        setBench(srcIsolate, benchOverrideValue);
        setBench(newIsolate, benchOverrideValue);
    }

    private void copyBench(Isolate srcIsolate, Isolate newIsolate) throws RenSessionAuditBSException {
        setBench(newIsolate, srcIsolate.getBench());
    }

    private void setBench(Isolate isolate, Bench benchOverrideValue) throws RenSessionAuditBSException {
        // Records the previous bench name, or an empty string if there was none, so the audit
        // entry shows old and new values.
        String oldValue = (isolate.getBench() == null) ? "" : isolate.getBench().getName();
        isolate.setBench(benchOverrideValue);
        getIsolateChangerUtils().getSessionAuditBS().addIsolateEntry(isolate, userName,
                IsolateEventEnum.ISOLATE_BENCH_UPDATED, oldValue, benchOverrideValue.getName(), changeComment);
    }

    private boolean handleOrgModifier(Isolate srcIsolate, Isolate destIsolate) throws RenSessionAuditBSException {

        // True when the source has an applied organism quantity that is no longer valid.
        boolean overrideRequired = srcIsolate.getAppliedOrganismQuantity() != null
                && srcIsolate.getAppliedOrganismQuantity().isValid() == false;

        if (userDefinedTargetIsolate) {

            if (targetOrgModifier == null) {
                // In target mode with no target, the result is inconsistent whenever the source
                // has an applied organism quantity, valid or not.
                return srcIsolate.getAppliedOrganismQuantity() != null;
            } else {
                OrgModifier selectedOrgMod = loadOrgMod(targetOrgModifier);
                setOrgMod(destIsolate, selectedOrgMod);

                if (overrideRequired) {
                    // The source gets the selected modifier only when its applied quantity is
                    // invalid; the method then falls through and returns false.
                    setOrgMod(srcIsolate, selectedOrgMod);
                }
            }
        } else {
            if (orgModifierOverride != null) {

                OrgModifier overrideOrgMod = loadOrgMod(orgModifierOverride);
                overrideOrgMod(srcIsolate, destIsolate, overrideOrgMod);
                return false;
            } else {

                // Without an override, an invalid applied quantity is reported as inconsistent
                // before anything is copied.
                if (overrideRequired) {
                    return true;
                }

                // The modifier is copied only when the source has one; otherwise the new isolate
                // is left without one.
                if (srcIsolate.getOrgModifier() != null) {
                    copyOrgMod(srcIsolate, destIsolate);
                }
            }
        }

        return false;
    }

    private OrgModifier loadOrgMod(BOHandle orgModifierHandle) {
        return (OrgModifier) HibernateUtil.getCurrentSession().get(OrgModifier.class, IDHandle.getId(orgModifierHandle));
    }

    private void overrideOrgMod(Isolate srcIsolate, Isolate destIsolate, OrgModifier overrideOrgMod)
            throws RenSessionAuditBSException {
        setOrgMod(destIsolate, overrideOrgMod);
        setOrgMod(srcIsolate, overrideOrgMod);
    }

    private void copyOrgMod(Isolate srcIsolate, Isolate destIsolate) throws RenSessionAuditBSException {
        setOrgMod(destIsolate, srcIsolate.getOrgModifier());
    }

    private void setOrgMod(Isolate destIsolate, OrgModifier overrideOrgMod) throws RenSessionAuditBSException {
        // The old and new values are audited as strings, with empty strings standing for null
        // modifiers.
        String oldValue = StringUtil.toStringDefaultEmpty(destIsolate.getOrgModifier());
        destIsolate.setOrgModifier(overrideOrgMod);
        getIsolateChangerUtils().getSessionAuditBS().addIsolateEntry(destIsolate, userName,
                IsolateEventEnum.ISOLATE_ORGANISM_QUANTITY_UPDATED, oldValue, StringUtil.toStringDefaultEmpty(overrideOrgMod),
                changeComment);
    }

    private void failIfInconsistent(boolean benchInconsistent, boolean orgModInconsistent)
            throws InconsistentDataDSException {
        // Each inconsistent kind is added, and the exception is thrown only when at least one was
        // found.
        List<InconsistentDataDSException.DataType> inconsistentData = new ArrayList<>();

        if (benchInconsistent) {
            inconsistentData.add(InconsistentDataDSException.DataType.BENCH);
        }
        if (orgModInconsistent) {
            inconsistentData.add(InconsistentDataDSException.DataType.ORG_MODIFIER);
        }

        if (!inconsistentData.isEmpty()) {
            throw new InconsistentDataDSException(inconsistentData);
        }
    }

    private void postIsolateCreation(Isolate newIsolate) throws BSException, DataManagementCompositeException {
        // An isolate that received the ID card keeps the source's taxon, so the current
        // identification result survives the analysis.
        if (newIsolate.getIdAssay() != null) {
            // If it's an ID isolate copy taxon of the source to keep current result
            newIsolate.setTaxon(isolateBO.getTaxon());
        }

        // Runs the combined ID/AST/AES analysis on the new isolate before organisms are cleared
        // below.
        getIsolateChangerUtils().getIsolateBS().analyzeIsolate(AnalysisTypeEnum.ID_AST_AES, newIsolate);

        // Moving an AST card clears the new isolate's organism, while moving an ID card clears the
        // source's, since the source no longer has its ID.
        if (assay instanceof ASTAssay) {
            clearOrganism(newIsolate);
        }

        if (assay instanceof IDAssay) {
            clearOrganism(isolateBO);
        }

        logger.fine("splitToSeparateIsolate : assay's accession number is changed from : " + isolateBO.getAccessionNumber()
                + " to new accession number : " + newIsolate.getAccessionNumber());

        // The source may now hold only an ID card, in which case its AES results are cleared.
        cleanAESInfoFromIDIsolate(isolateBO);

        // The assay is saved before the BCI download link is made for the new isolate, and both
        // isolates are saved after it.
        save(assay);

        handleBCILink(newIsolate);

        save(isolateBO);
        save(newIsolate);
    }

    private void handleBCILink(Isolate isolate) throws UpdateBSException {
        getIsolateChangerUtils().getIsolateBS().getBciDownloadIsolateLinkBS().linkBCIIsolateDownload(isolate);
    }

    private void save(Object entity) {
        HibernateUtil.getCurrentSession().saveOrUpdate(entity);
    }

    private void clearOrganism(Isolate isolate) throws BSException, DataManagementCompositeException {
        getIsolateChangerUtils().getIsolateBS().setOrganism(isolate, null, null, null, null, false);
    }

    protected void cleanAESInfoFromIDIsolate(Isolate isolate) {
        List<Assay> assays = isolate.getAssays();
        // Acts only when exactly one assay remains, it is an ID assay, and AES information is
        // present; the results are cleared through the DA layer.
        if (assays.size() == 1) {
            Assay assay = assays.get(0);
            if (assay instanceof IDAssay) {
                RenAESIsolateInformation aesIsolateInfo = isolate.getAesIsolateInfo();
                if (aesIsolateInfo != null) {
                    logger.fine("a mated collection of cards has been un-mated, leaving a lone ID card.  clearing its obsolete AES info");
                    getIsolateChangerUtils().getIsolateDA().clearAESResults(isolate);
                }
            }
        }
    }

    /**
     * Returns the source isolate unless newIsolate has been reassigned, since the constructor sets
     * it from isolateBO.
     */
    public Isolate getNewIsolate() {
        return newIsolate;
    }

}
