/*
 * Links BCI download data, meaning a downloaded organism and an offline AST test result, to an
 * isolate. linkBCIIsolateDownload runs organism linking first and offline-result linking second.
 * Both paths skip deleted or aged isolates and require download-isolate linking to be enabled for
 * some BCI link. Each path first stores the download service's conflict record on the isolate,
 * then applies the downloaded value through a changer that skips user validation. Organism linking
 * may instead mark the isolate's organism origin MULTIPLE and clear its taxon result.
 */
package com.melvetor.ren.bs.bci;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.pepito.value.HandleUnavailableException;
import com.melvetor.ren.bs.cassette.mapping.BOToVOAdapter;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.bs.exception.ExcessiveAuthenticationBSException;
import com.melvetor.ren.bs.exception.InvalidUserBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.isolate.change.IsolateChangerUtils;
import com.melvetor.ren.bs.isolate.change.OfflineTestResultChanger;
import com.melvetor.ren.bs.isolate.change.OrganismChanger;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.cassette.CassetteSourceEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.bci.BciDownloadOfflineTest;
import com.melvetor.ren.domain.bci.BciDownloadOrganism;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.share.message.RenSystemMessageCode;
import com.melvetor.ren.share.primitives.CardBarCode;

/**
 * This business services links BCI download data to isolates instances.
 */
public class BCIDownloadisolateLinkBSImpl implements BCIDownloadIsolateLinkBS {

	/**
	 * Collaborators injected through the setters below; they are dereferenced without null checks,
	 * so each must be set before linking runs.
	 */
	private BciDownloadOrganismBS bciDownloadOrganismBS;
	private BciDownloadOfflineTestBS bciDownloadOfflineTestBS;
	private BciConfigBS bciConfigBS;
	private RenSessionAuditBS sessionAuditBS;
	private BOToVOAdapter boToVo;

	private IsolateChangerUtils isolateChangerUtils;
	private CardDefinitionBS cardDefinitionBS;


	@Override
    public void linkBCIIsolateDownload(final Isolate isolate) throws UpdateBSException {
		// Organism linking runs before offline linking and passes false, so a valid downloaded
		// taxon is linked even when it is not from the latest download.
		linkBCIOrganismDownload(isolate, false);
		linkBCIOfflineResultDownload(isolate);
	}


	public void linkBCIOfflineResultDownload(final Isolate isolate) throws UpdateBSException {
		try {
			// Needs the link setting enabled, at least one AST assay, and an isolate that is
			// neither deleted nor aged.
			if (isCandidateForOfflineLinking(isolate) && isCandidateForLinking(isolate)) {

				final String labId = isolate.getLabId();
				final String isolateNumber = isolate.getIsolateNum();

				// Null when the isolate has no AST offline results yet; the value is passed as is
				// to the conflict lookup.
				final OfflineResultInfo[] offlineResults = getASTOfflineResults(isolate);
				if (isolate.hasASTAssays()) {
					final String barcode = isolate.getASTBarcode();
					final BciDownloadOfflineTest bciDownloadOfflineTestConflict =
						bciDownloadOfflineTestBS.getConflictBciOfflineTestResult(labId, isolateNumber, offlineResults,
							barcode, isolate.getCreationDate());
					// Stored even when null, which clears a conflict left by an earlier run.
					isolate.setBciDownloadOfflineTestConflict(bciDownloadOfflineTestConflict);

					// Downloaded offline results are applied only when the lookup reports no
					// conflict.
					if (bciDownloadOfflineTestConflict == null) {
						attemptToLinkOffline(isolate, barcode);
					}
				}
			}
		} catch (final ReadBSException ex) {
			// Read failures from the download lookups surface as update failures to callers.
			throw new UpdateBSException(ex);
		}
	}

	/**
	 * When theLatestOnly is true, a downloaded taxon is linked only if the latest download is the
	 * valid one.
	 */
	public void linkBCIOrganismDownload(final Isolate isolate, final boolean theLatestOnly) throws UpdateBSException {
		if (bciConfigBS.isDownloadIsolateEnabledForAnyBciLink() && isCandidateForLinking(isolate)) {

			final String labId = isolate.getLabId();
			final String isolateNumber = isolate.getIsolateNum();

			// A null organism code tells the conflict lookup that the isolate has no taxon.
			final String organismCode = (isolate.getTaxon() == null) ? null : isolate.getTaxon().getOrganismCode();
			final String barcode = isolate.getASTBarcode();

			//update the bci download conflict
			final BciDownloadOrganism bciDownloadOrganismConflict = bciDownloadOrganismBS.getConflictDownloadOrganism(labId, isolateNumber,
				organismCode, barcode, isolate.getCreationDate(), isolate.getOrgOrigin());
			// Overwritten on every pass, so a null result clears an earlier organism conflict.
			isolate.setBciDownloadOrganismConflict(bciDownloadOrganismConflict);

			// With no ID assay the organism may come from the download; with one, only the origin
			// can change, to MULTIPLE.
			if (isolate.getIdAssay() == null) {
				attemptToLinkOrganism(isolate, barcode, theLatestOnly);
			}
			else {
				if (shouldChangedOriginToMultiple(isolate)) {
					isolate.setOrgOrigin(OrganismSourceEnum.MULTIPLE);
					// The isolate's result object is used without a null check, so it must exist
					// here.
					isolate.getResult().setTaxonResult(null);
				}
			}

		}
	}


	/**
	 * Example: origin ID, no taxon, AST and ID assays present, and the download reports multiple
	 * organisms, so the method returns true; with origin CUSTOMER it returns false without a
	 * lookup.
	 */
	protected boolean shouldChangedOriginToMultiple(final Isolate isolate) {
		boolean ret = false;

		//if ORG_ORIGIN is null or ORG_ORIGIN is ID
		//and ORG_HOST_CODE is null and vertical panel
		if (((isolate.getOrgOrigin() == null) || (OrganismSourceEnum.ID == isolate.getOrgOrigin()))
			&& (isolate.getTaxon() == null) && isolate.hasASTAssays() && (isolate.getIdAssay() != null)) {

			final ValidDownloadOrganism validOrganism = bciDownloadOrganismBS.getValidDownloadOrganism(isolate.getLabId(),
				isolate.getIsolateNum(), isolate.getASTBarcode(), isolate.getCreationDate());

			// The lookup result is dereferenced directly, so the service must return a non-null
			// object here.
			ret = (validOrganism.taxon != null) || validOrganism.isMultiple;
		}

		return ret;
	}

    /**
     * Offline ancillary results are read only from the first AST assay in the list; null when the
     * isolate has none.
     */
    private OfflineResultInfo[] getASTOfflineResults(final Isolate isolate) {
        if (isolate.hasASTOfflineResults()) {
        	ASTAssay assay = null;
            int cardIndex = 0;
            assay = (ASTAssay) isolate.getASTAssayList().get(cardIndex);
            return boToVo.getOfflineResultInfo( assay.getOfflineAncillaryResults() );
        }
        return null;
    }

	/**
	 * Applies a valid downloaded offline result only when the isolate has no offline results yet,
	 * so existing results are never overwritten. Any failure, including runtime errors, is
	 * rethrown with the lab id and isolate number.
	 */
	private void attemptToLinkOffline(final Isolate isolate, final String barcode) throws UpdateBSException {
		try {
			final OfflineResultInfo offlineResult = bciDownloadOfflineTestBS.getValidBciOfflineTestResult(isolate.getLabId(),
				isolate.getIsolateNum(), barcode, isolate.getCreationDate());

			if ((offlineResult != null) && !isolate.hasASTOfflineResults()) {
				// The card type comes from the barcode, so an AST barcode must be present for the
				// changer to be built.
				final CardTypeEnum cardType = cardDefinitionBS.getCardType(new CardBarCode(barcode));
				final OfflineTestResultChanger changer = new OfflineTestResultChanger(new IDHandle(isolate.getId()), cardType,
					new OfflineResultInfo[] { offlineResult }, "", "Download", "SERVER_BYPASS@!+&*", isolateChangerUtils);

				changer.changeWithNoUserValidation();
			}
		} catch (final Throwable t) {
			throw new UpdateBSException("Error linking the bci download offline for isolates with lab id " + isolate.getLabId()
											+ " and isolate number " + isolate.getIsolateNum(),
				new SystemMessage(RenSystemMessageCode.INTERNAL_ERROR), t);
		}
	}

	/**
	 * Attempt to link the isolate to an organism. If no organism is specified in RENI then one take from BCI download is linked automatically.
	 *
	 * @param isolate
	 * @param barcode
	 * @throws UpdateBSException
	 */
	protected void attemptToLinkOrganism(final Isolate isolate, final String barcode, final boolean theLatestOnly) throws UpdateBSException {

		// Captured before any change, because linking a taxon would change the answer for the
		// branches below.
		final boolean hasNoTaxon = isolate.getTaxon() == null;

		// Also proceeds when a taxon exists but the first assay's cassette is a WEBSCS one that is
		// not yet COMPLETE.
		if (hasNoTaxon || isIncompleteOrVirtualFlexPrepCassetteIsolate(isolate)) {
			try {

				final ValidDownloadOrganism validOrganism = bciDownloadOrganismBS.getValidDownloadOrganism(isolate.getLabId(),
					isolate.getIsolateNum(), barcode, isolate.getCreationDate());

				// A multiple-organism download takes precedence over any single downloaded taxon.
				if (validOrganism.isMultiple) {
					auditAndLinkMultipleOrganism(isolate);
				}
				else if ((validOrganism.taxon != null) && (validOrganism.theLatestIsValid || !theLatestOnly)) {
					// Example: theLatestOnly true and theLatestIsValid false, so nothing is linked
					// even though a taxon was found.
					if (hasNoTaxon) {
						auditAndLinkOrganism(isolate, validOrganism.taxon, validOrganism.organism);
					}
					else {
						// if IDing assay is Manual entry, create a new predefined download organism with the RENi organism with ORG_ORIGIN = "PREDEFINED"
						if (OrganismSourceEnum.CUSTOMER == isolate.getOrgOrigin()) {
							// For a CUSTOMER origin the isolate's own organism is saved as a
							// PREDEFINED download record for the same lab id and isolate number.
							final BciDownloadOrganism organism = new BciDownloadOrganism();
							organism.setBmxOrganismCode(isolate.getTaxon().getOrganismCode());
							organism.setOrganismName(isolate.getTaxon().getShortName());
							organism.setOrganismOrigin(OrganismSourceEnum.PREDEFINED);
							organism.setLabId(isolate.getLabId());
							organism.setIsolateNumber(isolate.getIsolateNum());
							bciDownloadOrganismBS.createOrUpdateBciDownloadOrganism(organism);
						}
						// The existing taxon is kept; only the origin changes, to MULTIPLE.
						isolate.setOrgOrigin(OrganismSourceEnum.MULTIPLE);
					}
				}

			} catch (final Throwable t) {
				// Wraps any failure, including audit and changer errors, with the lab id and
				// isolate number for the log.
				throw new UpdateBSException("Error linking the bci download organism for isolates with lab id " + isolate.getLabId()
						+ " and isolate number " + isolate.getIsolateNum(), new SystemMessage(RenSystemMessageCode.INTERNAL_ERROR), t);
			}
		}
	}

	/**
	 * Reads only the first assay and its cassette, so the isolate must have at least one assay
	 * with a cassette.
	 */
	private boolean isIncompleteOrVirtualFlexPrepCassetteIsolate(final Isolate isolate) {
		final Assay assay = isolate.getAssays().get(0);
		final boolean notCompleteCassette = (CassetteStatusEnum.COMPLETE != assay.getCassette().getStatus());
		final boolean flexPrepCassette = (CassetteSourceEnum.WEBSCS == assay.getCassette().getSource());
		return flexPrepCassette && notCompleteCassette;
	}

	/**
	 * Writes the audit entry before the organism changes, with the downloaded taxon's short name
	 * as the new value. The host code and origin are then copied from the download record.
	 */
	private void auditAndLinkOrganism(final Isolate isolate, final KBOrganism bciTaxon, final BciDownloadOrganism bciOrganism)
		throws RenSessionAuditBSException, ReadBSException, UpdateBSException, CreateBSException, DataManagementCompositeException,
		InvalidUserBSException, ExcessiveAuthenticationBSException, HandleUnavailableException, RenDSInternalException,
		UpdateDSException {

		sessionAuditBS.addIsolateEntry(isolate, "Download", IsolateEventEnum.ISOLATE_ORGANISM_LINKED, "", bciTaxon.getShortName(), "");

		final IDHandle isolateHandle = new IDHandle(isolate.getId());
        final OrganismChanger changer = isolateChangerUtils.createOrganismChanger(isolateHandle, bciTaxon.getId(), "");
        changer.changeWithNoUserValidation();

		isolate.setBciOrganismHostCode(bciOrganism.getOrganismCode());
		isolate.setOrgOrigin(bciOrganism.getOrganismOrigin());
	}

	/**
	 * The origin always becomes MULTIPLE. The audit entry, the organism change and the clearing of
	 * the taxon result happen only when the first assay's cassette is not virtual.
	 */
	private void auditAndLinkMultipleOrganism(final Isolate isolate) throws RenSessionAuditBSException, RenDSInternalException,
		UpdateDSException {
		// keep the previous origin so the audit records the old value, not the new one
		final OrganismSourceEnum previousOrigin = isolate.getOrgOrigin();
		isolate.setOrgOrigin(OrganismSourceEnum.MULTIPLE);
		if (!isolate.getAssays().get(0).getCassette().isVirtual()) {
			sessionAuditBS.addIsolateEntry(isolate, "Download", IsolateEventEnum.ISOLATE_ORGANISM_ORIGIN_UPDATED,
				(previousOrigin == null) ? "" : previousOrigin.getCode(), OrganismSourceEnum.MULTIPLE.getCode(), "");

			final IDHandle isolateHandle = new IDHandle(isolate.getId());
			// Built without a taxon id, unlike the single-organism path, which passes the
			// downloaded taxon's id.
			final OrganismChanger changer = isolateChangerUtils.createOrganismChanger(isolateHandle, "");
			changer.changeWithNoUserValidation();
			isolate.getResult().setTaxonResult(null);
		}
	}

	private boolean isCandidateForOfflineLinking(final Isolate isolate) {
		final boolean downloadLinkEnabled = bciConfigBS.isDownloadIsolateEnabledForAnyBciLink();
		// This is the same setting check used for organism linking, plus a requirement for AST
		// assays.
		return downloadLinkEnabled && isolate.hasASTAssays();
	}


	private boolean isCandidateForLinking(final Isolate isolate) {
		// Deleted or aged isolates are never linked by either path.
		return !isolate.isDeleted() && !isolate.isAged();
	}


	/**
	 * Injection setters; each replaces the collaborator used by all later linking calls.
	 */
	public void setBciDownloadOrganismBS(final BciDownloadOrganismBS bciDownloadOrganismBS) {
		this.bciDownloadOrganismBS = bciDownloadOrganismBS;
	}


	public void setBciDownloadOfflineTestBS(final BciDownloadOfflineTestBS bciDownloadOfflineTestBS) {
		this.bciDownloadOfflineTestBS = bciDownloadOfflineTestBS;
	}

	public void setBciConfigBS(final BciConfigBS bciConfigBS) {
		this.bciConfigBS = bciConfigBS;
	}

	public void setSessionAuditBS(final RenSessionAuditBS sessionAuditBS) {
		this.sessionAuditBS = sessionAuditBS;
	}

	public void setBoToVo(final BOToVOAdapter boToVo) {
		this.boToVo = boToVo;
	}


	public void setIsolateChangerUtils(final IsolateChangerUtils isolateChangerUtils) {
		this.isolateChangerUtils = isolateChangerUtils;
	}



	public void setCardDefinitionBS(final CardDefinitionBS newCardDefinitionBS) {
		cardDefinitionBS = newCardDefinitionBS;
	}


}
