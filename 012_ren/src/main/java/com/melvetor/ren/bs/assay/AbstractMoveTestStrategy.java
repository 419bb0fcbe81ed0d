/*
 * Moves one test (an assay) from a source isolate to a target isolate. It first checks the
 * isolates and reconciles their isolate-level data, then transfers the assay, writes audit entries
 * and re-runs analysis on the affected isolates. moveTest drives the flow: it records each
 * isolate's organism and origin, validates the target, applies or rejects bench, organism-quantity
 * and McFarland differences, and merges offline AST results for AST cards. It then calls doMove,
 * which may delete an emptied source, audits the card move, analyzes both isolates and audits any
 * organism or origin change. Subclasses supply additionalIsolateConsistencyChecks and may override
 * the protected steps, and the collaborators are injected through setters.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.util.StringUtil;
import com.melvetor.ren.bs.bci.BCIDownloadIsolateLinkBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.exception.InconsistentDataBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.enums.isolate.AnalysisTypeEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.exceptions.InconsistentDataDSException.DataType;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.Bench;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.commonkb.KBOrganismDA;
import com.melvetor.ren.domain.configuration.McFarlandUpdate;
import com.melvetor.ren.domain.configuration.OrgModifier;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.McFarlandEdit;
import com.melvetor.ren.domain.isolate.McFarlandFormatter;
import com.melvetor.ren.domain.result.OfflineAssayResult;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.domain.result.TaxonResultConverter;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Utility base class for move test strategy implementations.
 */
public abstract class AbstractMoveTestStrategy implements MoveTestStrategy {

	private static final Logger logger = Logger.getLogger(AbstractMoveTestStrategy.class.getName());


    private IsolateBS isolateBS;

    private GeneralConfigBS generalConfigBS;

    private RenSessionAuditBS sessionAuditBS;

    private BCIDownloadIsolateLinkBS bciDownloadIsolateLinkBS;

    private KBOrganismDA organismDA;

    private BarCodeValidator barCodeValidator;

    /**
     * Holds a default instance that the setter can replace; doMove uses it to turn the source's
     * knowledge-base organism into the target's taxon.
     */
    private TaxonResultConverter taxonResultConverter = new TaxonResultConverter();

    /**
     * The eight organism and origin strings hold a snapshot for one move. moveTest writes the old
     * values before any change and the new values after analysis, then auditOrganismChanges
     * compares each pair. An empty string stands for no taxon or no origin, so a value that stays
     * null counts as unchanged. The values stay on the instance until the next move overwrites
     * them.
     */
    private String oldSourceOrganism;
    private String oldTargetOrganism;
    private String newSourceOrganism;
    private String newTargetOrganism;
    private String oldSourceOrgOrigin;
    private String oldTargetOrgOrigin;
    private String newSourceOrgOrigin;
    private String newTargetOrgOrigin;
	/**
	 * Renders the before and after McFarland values for the audit entry written when an override
	 * changes the target's value.
	 */
	private McFarlandFormatter mcFarlandFormatter;

    /**
     * {@inheritDoc}
     */

	@Override
    public void validateTarget(final Isolate targetIsolate, final Assay assayBO) throws SystemException {
		// The source is read from the assay, so the assay must still belong to its source;
		// moveTest calls this before doMove detaches it.
		final Isolate sourceIsolate = assayBO.getIsolate();

		// A reviewed source or target is rejected here with UpdateBSException, before any barcode
		// check.
		checkIsolateConsistency(sourceIsolate, targetIsolate);


		final List<Assay> targetAssays = targetIsolate.getAssays();
		// Collects the barcodes of every assay already on the target and then adds the moved
		// assay's barcode, so the validator sees the target's set as it will be after the move.
		// For example, a target with A and B that receives C gives [A, B, C].
		final List<String> barCodes = (List<String>) CollectionUtils.collect(targetAssays, new Transformer() {
			@Override
			public Object transform(Object assay) {
				return ((Assay) assay).getBarCode();
			}
		}, new ArrayList<String>());

		barCodes.add(assayBO.getBarCode());

		barCodeValidator.validate(barCodes);

	}

	/** {@inheritDoc} */
	@Override
	public void moveTest(Assay assayBO, Isolate targetIsolate, Bench bench, OrgModifier orgMod, McFarlandUpdate mcFarlandOverride, OfflineResultInfo[] astResultOverrides) throws SystemException, InconsistentDataBSException, ReadBSException, CreateBSException,
			DataManagementCompositeException, RenSessionAuditBSException {

        // The same timestamp dates both the CARD_REMOVED and CARD_ADDED entries; it is replaced
        // later by a fresh date for the organism audits.
        Date when = new Date();
		final String targetAccession = targetIsolate.getAccessionNumber();

        Isolate sourceIsolate = assayBO.getIsolate();
        final String sourceAccession = sourceIsolate.getAccessionNumber();
		// Records the values before any change, using "" for a missing taxon or origin to match
		// the fallback used for the new values, so auditIfValueChanged compares like with like.
		oldSourceOrganism = sourceIsolate.getTaxon() != null ? sourceIsolate.getTaxon().getName() : "";
		oldTargetOrganism = targetIsolate.getTaxon() != null ? targetIsolate.getTaxon().getName() : "";
		oldSourceOrgOrigin = sourceIsolate.getOrgOrigin() == null ? "" : sourceIsolate.getOrgOrigin().toString();
		oldTargetOrgOrigin = targetIsolate.getOrgOrigin() == null ? "" : targetIsolate.getOrgOrigin().toString();

        logger.fine("Moving test SID " + assayBO.getId() + " from isolate SID " + sourceIsolate.getId() + " to isolate SID " + targetIsolate.getId());

        // Validation runs first, so a reviewed isolate or a rejected barcode stops the move before
        // any bench, quantity or McFarland override is written to the target.
        validateTarget(targetIsolate, assayBO);

		// Applies any supplied overrides to the target and throws when a field still differs with
		// no override. An override for one field may already be applied and audited when another
		// field causes the throw.
		handleDataConsistency(targetIsolate, bench, orgMod, mcFarlandOverride, sourceIsolate);

		// Only AST cards merge offline ancillary results. A conflict with no override throws here,
		// before the assay is moved.
		if (assayBO.getCardDefinition().isASTCard()) {
			mergeASTOfflineResults(assayBO, targetIsolate.getAssays(), astResultOverrides);
		}

        try {
			// The flag is true when removing the assay left the source empty and it was deleted;
			// source analysis is skipped in that case.
			boolean sourceIsolateDeleted = doMove(sourceIsolate, targetIsolate, assayBO);

            auditChange(assayBO, targetIsolate, when, targetAccession, sourceIsolate, sourceAccession);

            logger.fine("Completed select and move.  Performing analysis as necessary.");


			// Both isolates default to AST_AES. The target is raised to ID_AST_AES when its origin
			// is ID but it has no taxon, for example after doMove moved an ID card from a source
			// whose origin was not ID.
			AnalysisTypeEnum sourceType = AnalysisTypeEnum.AST_AES;
			AnalysisTypeEnum targetType = AnalysisTypeEnum.AST_AES;

			if (targetIsolate.getOrgOrigin() == OrganismSourceEnum.ID && targetIsolate.getTaxon() == null) {

				targetType = AnalysisTypeEnum.ID_AST_AES;
			}

			// Existing AST results are cleared so the analysis is computed from the target's new
			// set of assays.
			targetIsolate.clearASTResults();
			isolateBS.analyzeIsolate(targetType, targetIsolate);

			if (!sourceIsolateDeleted) {
				// A source that has no AST assays left and does not already have ID origin is
				// reset to ID origin, has its host code cleared and is analyzed as ID_AST instead
				// of AST_AES.
				if (!sourceIsolate.hasASTAssays() && sourceIsolate.getOrgOrigin() != OrganismSourceEnum.ID) {
					sourceIsolate.setOrgOrigin(OrganismSourceEnum.ID);
					sourceType = AnalysisTypeEnum.ID_AST;
					sourceIsolate.clearBciOrganismHostCode();
				}
				isolateBS.analyzeIsolate(sourceType, sourceIsolate);
			}
            // A fresh timestamp dates the organism-change entries after the analysis.
            when = new Date();

			// The new values are read after both analyses, so any taxon or origin change that
			// analysis made is compared against the values recorded at the start.
			newSourceOrganism = sourceIsolate.getTaxon() != null ? sourceIsolate.getTaxon().getName() : "";
			newTargetOrganism = targetIsolate.getTaxon() != null ? targetIsolate.getTaxon().getName() : "";
			newSourceOrgOrigin = sourceIsolate.getOrgOrigin() == null ? "" : sourceIsolate.getOrgOrigin().toString();
			newTargetOrgOrigin = targetIsolate.getOrgOrigin() == null ? "" : targetIsolate.getOrgOrigin().toString();
			auditOrganismChanges(sourceIsolate, targetIsolate, when);

		} catch (DeleteBSException be) {
			throw new UpdateBSException(be);
		}
	}

	/**
	 * All three checks run before anything is decided, so the exception lists every inconsistent
	 * data type and not only the first one. Each check also applies its own override to the target
	 * when one is supplied.
	 */
	private void handleDataConsistency(Isolate targetIsolate, Bench bench, OrgModifier orgMod, McFarlandUpdate mcFarlandOverride, Isolate sourceIsolate) throws InconsistentDataBSException, RenSessionAuditBSException {
		boolean isBenchInconsistent = handleBenchConsistency(targetIsolate, bench, sourceIsolate);
		boolean isOrgModInconsistent = handleOrgModConsistency(targetIsolate, orgMod, sourceIsolate);
		boolean isMcFarlandInconsistent = handleMcFarlandConsistency(targetIsolate, mcFarlandOverride, sourceIsolate);

		if (isDataInconsistent(isBenchInconsistent, isOrgModInconsistent, isMcFarlandInconsistent)) {
			List<DataType> dataType = determineDataType(isBenchInconsistent, isOrgModInconsistent, isMcFarlandInconsistent);
			throw new InconsistentDataBSException(createDeveloperMessage(targetIsolate, sourceIsolate, dataType), dataType);
		}
	}

	private boolean handleBenchConsistency(Isolate targetIsolate, Bench bench, Isolate sourceIsolate) {
		// When benches are disabled, the bench never counts as inconsistent and the target's bench
		// is left unchanged.
		return generalConfigBS.getEnableBench() ? handleBenchOverride(targetIsolate, bench, sourceIsolate) : false;
	}

	/**
	 * A non-null bench is an override: it is set on the target and counts as consistent. Without
	 * an override, the isolates are inconsistent when their benches differ, and two null benches
	 * agree. For example, source bench X, target bench null and no override gives true.
	 */
	protected boolean handleBenchOverride(Isolate targetIsolate, Bench bench, Isolate sourceIsolate) {
		if (bench == null) {
			return !bothNullOrEqual(sourceIsolate.getBench(), targetIsolate.getBench());
		} else {
			targetIsolate.setBench(bench);
		}
		return false;
	}

	/**
	 * A null orgMod means no override, so the isolates' applied quantities are compared. An
	 * override that differs from the target's quantity is audited and applied, and one equal to it
	 * changes nothing; either way an override counts as consistent.
	 */
	protected boolean handleOrgModConsistency(Isolate targetIsolate, OrgModifier orgMod, Isolate sourceIsolate) throws RenSessionAuditBSException {
		boolean isOrgModInconsistent = false;
		//Check orgMod.
		OrgModifier targetOrgMod = targetIsolate.getAppliedOrganismQuantity();

		if (orgMod == null) {
			isOrgModInconsistent = checkOrgMod(sourceIsolate.getAppliedOrganismQuantity(), targetOrgMod);
		} else if (!orgMod.equals(targetOrgMod)) {
			updateOrgMod(targetIsolate, orgMod);
		}
		return isOrgModInconsistent;
	}

	/**
	 * A missing target quantity is inconsistent only when the source has one. A target quantity
	 * that is deleted or has blank text is inconsistent whatever the source holds. Otherwise the
	 * two must be equal; for example, a null source against a valid target gives
	 * bothNullOrEqual(null, t) = false, so the result is inconsistent.
	 */
	private boolean checkOrgMod(OrgModifier srcOrgMod, OrgModifier targetOrgMod) {
		// target orgMod is null
		if (targetOrgMod == null) {
			return srcOrgMod != null;
		}
		// target orgMod exists and is valid
		else if (isValid(targetOrgMod)) {
			return !bothNullOrEqual(srcOrgMod, targetOrgMod);
		} else{
			// target orgMod exist and is invalid.
			return true;
		}
	}

	/**
	 * A quantity is valid only when it is not marked deleted and its modifier text is not blank.
	 */
	private boolean isValid(OrgModifier targetOrgMod) {
		if (targetOrgMod.isDeleted()) {
			return false;
		}

		if(StringUtils.isBlank(targetOrgMod.getOrgModifier())){
            return false;
        }
		return true;
	}

	/**
	 * The audit entry is written before the setter so that the old value is still the target's
	 * current quantity; a null on either side is recorded as an empty string.
	 */
	void updateOrgMod(Isolate targetIsolate, OrgModifier orgMod) throws RenSessionAuditBSException {
		sessionAuditBS.addIsolateEntry(targetIsolate, sessionAuditBS.getLoggedInUsername(), IsolateEventEnum.ISOLATE_ORGANISM_QUANTITY_UPDATED, StringUtil.toStringDefaultEmpty(targetIsolate.getAppliedOrganismQuantity()), StringUtil.toStringDefaultEmpty(orgMod), null);
		targetIsolate.setOrgModifier(orgMod);
	}

	/**
	 * When McFarland is disabled, it never counts as inconsistent.
	 */
	private boolean handleMcFarlandConsistency(Isolate targetIsolate, McFarlandUpdate mcFarlandOverride, Isolate sourceIsolate) throws RenSessionAuditBSException {
	    if(generalConfigBS.getGeneralConfiguration().isMcFarlandEnabled()){
	        return handleMcFarlandOverride(targetIsolate, mcFarlandOverride, sourceIsolate);
	    } else{
	        // McFarland is not enabled
	        return false;
	    }
	}

	/**
	 * The override object is dereferenced unconditionally, so callers must pass one whenever
	 * McFarland is enabled. Without a user update, the target and source values must be equal, and
	 * two nulls are equal under ObjectUtils.equals. With a user update, the override is applied
	 * only when it differs from the target's value, and the result counts as consistent in both
	 * cases.
	 */
	private boolean handleMcFarlandOverride(Isolate targetIsolate, McFarlandUpdate mcFarlandOverride, Isolate sourceIsolate) throws RenSessionAuditBSException {
		// User didn't update mcFarland.
		if(!mcFarlandOverride.isUpdated()){
			return !ObjectUtils.equals(targetIsolate.getMcFarlandValue(), sourceIsolate.getMcFarlandValue());
		} else{
			//User updated mcFarland
			if(!ObjectUtils.equals(mcFarlandOverride.getMcFarland().getMcFarland(), targetIsolate.getMcFarlandValue())){
				updateMcFarland(targetIsolate, mcFarlandOverride.getMcFarland());
				return false;
			} else{
				return false;
			}
		}
	}


	/**
	 * The target's current value is formatted for the audit entry before the setter overwrites it.
	 */
	private void updateMcFarland(Isolate targetIsolate, McFarlandEdit mcFarlandOverride) throws RenSessionAuditBSException {
	    sessionAuditBS.addIsolateEntry(targetIsolate, sessionAuditBS.getLoggedInUsername(), IsolateEventEnum.ISOLATE_MCFARLAND_UPDATED,
				mcFarlandFormatter.format(targetIsolate.getMcFarlandValue()), mcFarlandFormatter.format(mcFarlandOverride.getMcFarland()), null);
		targetIsolate.setMcFarlandValue(mcFarlandOverride.getMcFarland());
	}

	private boolean isDataInconsistent(boolean isBenchInconsistent, boolean isOrgModInconsistent, boolean isMcFarlandInconsistent) {
		return isBenchInconsistent || isOrgModInconsistent || isMcFarlandInconsistent;
	}

	private String createDeveloperMessage(Isolate targetIsolate, Isolate sourceIsolate, List<DataType> type) {

		// Lists the inconsistent types followed by both isolates' quantities, bench IDs and
		// McFarland values; nulls are rendered as empty strings.
		final String developerMessage = String.format("Inconsistent: %s \n SourceOrgQuantity: %s, targetOrgQuantity: %s \n Source Bench: %s, Target Bench: %s \n Source McFarland: %s, Target mcFarland %s",
                        StringUtils.join(type, ", "),
                        StringUtil.toStringDefaultEmpty(sourceIsolate.getAppliedOrganismQuantity()),
                        StringUtil.toStringDefaultEmpty(targetIsolate.getAppliedOrganismQuantity()),
                        StringUtil.toStringDefaultEmpty(getBenchId(sourceIsolate)),
                        StringUtil.toStringDefaultEmpty(getBenchId(targetIsolate)),
                        ObjectUtils.toString(sourceIsolate.getMcFarlandValue()),
                        ObjectUtils.toString(targetIsolate.getMcFarlandValue()));
		return developerMessage;
	}

	private String getBenchId(Isolate isolate) {
		// A missing bench yields a null ID, which the message renders as empty.
		return isolate.getBench() == null ? null : isolate.getBench().getBenchID();
	}

	private List<DataType> determineDataType(boolean isBenchInconsistent, boolean isOrgModInconsistent, boolean isMcFarlandInconsistent) {
	    // The types are always added in the order BENCH, ORG_MODIFIER, MCFARLAND, whatever their
	    // number.
	    List<DataType> dataTypes = new ArrayList<>();
	    if(isBenchInconsistent){
	        dataTypes.add(DataType.BENCH);
	    }

	    if(isOrgModInconsistent){
	        dataTypes.add(DataType.ORG_MODIFIER);
	    }

	    if(isMcFarlandInconsistent){
	        dataTypes.add(DataType.MCFARLAND);
	    }

		return dataTypes;
	}

	/**
	 * Pairs each offline ancillary result of every target assay with the moved assay's results by
	 * name. When both values are set and differ, the override for that test name is written to
	 * both, or UpdateBSException is thrown if there is none. When only one side is set, its value
	 * is copied to the other. For example, moved X=pos, target X=neg and override X=neg leave both
	 * as neg. Results whose names match nothing are left untouched.
	 */
	private void mergeASTOfflineResults(Assay assayBO, List<Assay> targetAssays, OfflineResultInfo[] astResultOverrides) throws UpdateBSException {

		for (Assay targetAssay : targetAssays) {
			List<OfflineAssayResult> targetResults = targetAssay.getOfflineAncillaryResults();

			for (OfflineAssayResult targetResult : targetResults) {
				for (OfflineAssayResult movedResult : assayBO.getOfflineAncillaryResults()) {
					if (movedResult.getName().equals(targetResult.getName())) {

						if (movedResult.getResult() != null && targetResult.getResult() != null && !movedResult.getResult().equals(targetResult.getResult())) {
							String overrideValue = findResultOverride(astResultOverrides, movedResult.getName());

							// The override is null when no overrides were passed or none matches
							// this test name.
							if (overrideValue != null) {
								movedResult.setResult(overrideValue);
								targetResult.setResult(overrideValue);
							} else {
							    throw new UpdateBSException("inconsistent Offline Results",
								        new SystemMessage(RenSystemMessageCode.MOVE_CONFLICTING_OFFLINE_TESTS));
							}
						} else {
							if (movedResult.getResult() == null && targetResult.getResult() != null) {
								movedResult.setResult(targetResult.getResult());
							} else if (movedResult.getResult() != null && targetResult.getResult() == null) {
								targetResult.setResult(movedResult.getResult());
							}
						}
					}
				}
			}

		}
	}

	/**
	 * Returns the value of the first override whose test name matches, and null when the array is
	 * null or nothing matches.
	 */
	private String findResultOverride(OfflineResultInfo[] overrides, String testName) {

		if (overrides == null) {
			return null;
		}

		for (OfflineResultInfo info : overrides) {
			if (info.getTestName().equals(testName)) {
				return info.getTestValue();
			}
		}

		return null;
	}

	/**
	 * CARD_REMOVED is written only for a source whose state is not DELETED; an emptied source is
	 * set to DELETED in deleteIsolateWithoutAssay. CARD_ADDED is always written. Both entries
	 * carry the accession numbers read before the move.
	 */
	private void auditChange(Assay assayBO, Isolate targetIsolate, Date when, String targetAccession, Isolate sourceIsolate, String sourceAccession) throws RenSessionAuditBSException {
		if (sourceIsolate != null && !sourceIsolate.getState().equals(IsolateStateEnum.DELETED)) {
            sessionAuditBS.addAssayEntry(assayBO, sourceIsolate, sessionAuditBS.getLoggedInUsername(), IsolateEventEnum.CARD_REMOVED, sourceAccession, targetAccession, null, when);
        }
        sessionAuditBS.addAssayEntry(assayBO, targetIsolate, sessionAuditBS.getLoggedInUsername(), IsolateEventEnum.CARD_ADDED, sourceAccession, targetAccession, null, when);
    }

	/**
	 * Checks origin and then organism for the source and then the target, writing an entry only
	 * for the values that changed.
	 */
	private void auditOrganismChanges(Isolate sourceIsolate, Isolate targetIsolate, Date when) throws RenSessionAuditBSException {
		String auditUser = sessionAuditBS.getLoggedInUsername();
		auditIfValueChanged(sourceIsolate, auditUser, IsolateEventEnum.ISOLATE_ORGANISM_ORIGIN_UPDATED, when, oldSourceOrgOrigin, newSourceOrgOrigin);
		auditIfValueChanged(sourceIsolate, auditUser, IsolateEventEnum.ISOLATE_ORGANISM_UPDATED, when, oldSourceOrganism, newSourceOrganism);
		auditIfValueChanged(targetIsolate, auditUser, IsolateEventEnum.ISOLATE_ORGANISM_ORIGIN_UPDATED, when, oldTargetOrgOrigin, newTargetOrgOrigin);
		auditIfValueChanged(targetIsolate, auditUser, IsolateEventEnum.ISOLATE_ORGANISM_UPDATED, when, oldTargetOrganism, newTargetOrganism);
	}

	private void auditIfValueChanged(Isolate isolate, String user, IsolateEventEnum event, Date when, String oldValue,
			String newValue) throws RenSessionAuditBSException {
		// newValue is never null here, because every recorded value falls back to "".
		if (!newValue.equals(oldValue)) {
			sessionAuditBS.addIsolateEntry(isolate, user, event, when, oldValue, newValue, "");
		}
	}

	/**
	 * Detaches the assay, deletes the source if it is now empty, attaches the assay to the target
	 * and resets the target's sent state and host code. For an ID card, the target gets ID origin.
	 * It takes the source's taxon only when the source's origin was ID, and a remaining source
	 * loses its taxon and becomes CUSTOMER. For other cards, only a target with no origin becomes
	 * CUSTOMER.
	 */
	protected boolean doMove(Isolate sourceIsolate, Isolate targetIsolate, Assay assayBO) throws RenSessionAuditBSException, DeleteBSException {
		boolean sourceIsolateDeleted = false;

		//Determine barcode
		String barcode = assayBO.getBarCode();

		sourceIsolate.removeAssay(assayBO);
		// The source taxon and its organism are read before deleteIsolateWithoutAssay sets the
		// taxon to null.
		final TaxonResult srcResultTaxon = sourceIsolate.getTaxon();
		KBOrganism srcTaxon = srcResultTaxon == null ? null : organismDA.getByCode(srcResultTaxon.getOrganismCode());
		// A source left with no assays is deleted, and the returned flag tells moveTest to skip
		// its analysis.
		if (sourceIsolate.getAssays().size() == 0) {
			sourceIsolateDeleted = true;
            deleteIsolateWithoutAssay(sourceIsolate, barcode);
        }

		targetIsolate.addAssay(assayBO);

        targetIsolate.setStateSentToMyla(null);
        targetIsolate.clearBciOrganismHostCode();

		if (assayBO.getCardDefinition().isIDCard()) {
			targetIsolate.setOrgOrigin(OrganismSourceEnum.ID);

			//If the source isolate has an identified organism
			if(srcResultTaxon != null) {

                // This is still the source's original origin, because the reset to CUSTOMER comes
                // further down.
                if(sourceIsolate.getOrgOrigin() == OrganismSourceEnum.ID){
                    //if the source DID had identification results, they move too
                    targetIsolate.setTaxon(taxonResultConverter.convertKBOrganismToTaxonResult(srcTaxon));

				} else{
					targetIsolate.setTaxon(null);
				}

                if(!sourceIsolateDeleted) {
                	//the remaining source isolate loses its taxon
                    sourceIsolate.setTaxon(null);
                }
            } else {
                targetIsolate.setTaxon(null);
            }

			// The host code is cleared only when the origin actually changes to CUSTOMER.
			if (!sourceIsolateDeleted && sourceIsolate.getOrgOrigin() != OrganismSourceEnum.CUSTOMER) {
				sourceIsolate.setOrgOrigin(OrganismSourceEnum.CUSTOMER);
				sourceIsolate.clearBciOrganismHostCode();
            }
        }
        else {
        	// A non-ID card keeps any existing target origin.
        	if(targetIsolate.getOrgOrigin() == null) {
                targetIsolate.setOrgOrigin(OrganismSourceEnum.CUSTOMER);
        	}
        }

		return sourceIsolateDeleted;
	}

	protected void deleteIsolateWithoutAssay(Isolate isolate, String barcode) throws RenSessionAuditBSException, DeleteBSException {

	    //if isolate has assays, nothing to do
        if (isolate.getAssays().size() > 0)
			return;

        //get accession number -- it will go away with isolate itself
        final String accessionNumber = isolate.getAccessionNumber();

        //set isolate state to deleted
		isolateBS.updateState(isolate, IsolateStateEnum.DELETED);
		// The taxon is cleared after the state is set to DELETED and before the isolate is
		// deleted.
		isolate.setTaxon(null);
		isolateBS.deleteSingleIsolate(isolate);

        //audit the isolate deleted
        final String userName = sessionAuditBS.getLoggedInUsername();
        // The deleted-isolate entry is keyed by the accession number read before deletion,
        // together with the moved assay's barcode.
        sessionAuditBS.addDeletedIsolateEntry(accessionNumber, userName, IsolateEventEnum.ISOLATE_DELETED, barcode);
    }

    /**
     * Allows implementing subclasses to add additional consistency checks for each isolate This method is called from
     * within checkIsolateConsistency().
     */
	protected abstract void additionalIsolateConsistencyChecks(Isolate srcIsolate, Isolate dstIsolate) throws UpdateBSException;

	/**
     * Calls additionalIsolateConsistencyChecks() to allow each subclass to validate the additional requirements, then
     * checks whether the source and destination isolate are reviewed without card level changes allowed. If they are,
     * we can not proceed.
     */
    protected final void checkIsolateConsistency(Isolate srcIsolate, Isolate dstIsolate) throws UpdateBSException {
        additionalIsolateConsistencyChecks(srcIsolate, dstIsolate);

		// An isolate whose state is REVIEWED or later in the enum's order counts as reviewed
		// unless card-level changes are allowed. The source is checked first, so when both
		// isolates fail only the source error is raised.
		if (srcIsolate.getState().compareTo(IsolateStateEnum.REVIEWED) >= 0 && !srcIsolate.getAllowCardLevelChanges()) {
            String accessionId = srcIsolate.getAccessionNumber();
            throw new UpdateBSException("sourceIsolate: " + srcIsolate.getId(), new SystemMessage(RenSystemMessageCode.MOVE_SOURCE_ISOLATE_ALREADY_REVIEWED,
                    (Serializable) accessionId));
        }
		if (dstIsolate.getState().compareTo(IsolateStateEnum.REVIEWED) >= 0 && !dstIsolate.getAllowCardLevelChanges()) {
            String accessionId = dstIsolate.getAccessionNumber();
            throw new UpdateBSException("targetIsolate: " + dstIsolate.getId(), new SystemMessage(RenSystemMessageCode.MOVE_TARGET_ISOLATE_ALREADY_REVIEWED,
                    (Serializable) accessionId));
        }
    }


    /**
     * Returns true when both are null or o1.equals(o2). A null o1 with a non-null o2 gives false;
     * for example, (null, "A") returns false.
     */
    protected static final boolean bothNullOrEqual(Object o1, Object o2) {
        boolean retval = (o1 == null && o2 == null);
        if (!retval && o1 != null) {
            retval = o1.equals(o2);
        }
        return retval;
    }


	/**
	 * moveTest uses the isolate, config, audit and barcode collaborators on every call. The
	 * organism lookup is used only when the source has a taxon, and the McFarland formatter only
	 * when an override changes the target's value.
	 */
	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
        this.generalConfigBS = generalConfigBS;
    }


	public void setIsolateBS(IsolateBS isolateBS) {
        this.isolateBS = isolateBS;
    }

	public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
        this.sessionAuditBS = sessionAuditBS;
    }

	public BCIDownloadIsolateLinkBS getBciDownloadIsolateLinkBS() {
		return bciDownloadIsolateLinkBS;
	}

	public void setBciDownloadIsolateLinkBS(BCIDownloadIsolateLinkBS bciDownloadIsolateLinkBS) {
		this.bciDownloadIsolateLinkBS = bciDownloadIsolateLinkBS;
	}

	public KBOrganismDA getOrganismDA() {
		return organismDA;
	}

	public void setOrganismDA(KBOrganismDA organismDA) {
		this.organismDA = organismDA;
	}

	public BarCodeValidator getBarCodeValidator() {
		return barCodeValidator;
	}

	public void setBarCodeValidator(BarCodeValidator barcodeValidator) {
		this.barCodeValidator = barcodeValidator;
	}

	public void setTaxonResultConverter(TaxonResultConverter taxonResultConverter) {
		this.taxonResultConverter = taxonResultConverter;
	}

	public void setMcFarlandFormatter(McFarlandFormatter mcFarlandFormatter) {
		this.mcFarlandFormatter = mcFarlandFormatter;
	}
}
