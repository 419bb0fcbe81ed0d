/*
 * Links an isolate to the organism and offline-test results held in BCI download data.
 * linkBCIIsolateDownload runs organism linking first and offline linking second. Each path runs
 * only when download linking is enabled for a BCI link and the isolate is neither deleted nor
 * aged. Each path stores any conflict record it finds on the isolate, then applies the valid
 * downloaded result through changer objects that skip user validation. The isolate passed in is
 * changed in place (origin, conflicts, taxon result), and any failure reaches callers as
 * UpdateBSException.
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
 * Collaborators are plain fields filled by setters, and none has a default, so each one a path
 * uses must be set before any link method is called.
 */
public class BCIDownloadisolateLinkBSImpl implements BCIDownloadIsolateLinkBS{
	
	private BciDownloadOrganismBS bciDownloadOrganismBS;
	
	private BciDownloadOfflineTestBS bciDownloadOfflineTestBS;
	
	private BciConfigBS bciConfigBS;
	
	private RenSessionAuditBS sessionAuditBS;
	
	private BOToVOAdapter boToVo;
	
	private IsolateChangerUtils isolateChangerUtils;
	
	private CardDefinitionBS cardDefinitionBS;
	
	/**
	 * Linking the specified isolate with any conflict data of the right folder
	 * identified by the lab id and isolate number pair from the BCI download data
	 * set for both offline and organism associations.
	 * Attempt to resolve organism and offline test errors by persisting a bci 
	 * download conflict object.
	 * @param isolate - Isolate to check for missing BCI related data for association
	 * @throws UpdateBSException thrown when linking fails.
	 */
	@Override
	public void linkBCIIsolateDownload(Isolate isolate) throws UpdateBSException{
		// Organism linking goes first and passes theLatestOnly as false, so an older valid
		// download may still be applied; if the organism step throws, the offline step never runs.
		linkBCIOrganismDownload(isolate, false);
		linkBCIOfflineResultDownload(isolate);
	}
	
	/**
	 * Attempt to link the offline results of the specified isolate provided that
	 * linking is enabled and at least one results applies.
	 * @param isolate - to link offline results.
	 * @throws UpdateBSException - thrown when linking fails.
	 */
	@Override
	public void linkBCIOfflineResultDownload(Isolate isolate) throws UpdateBSException{
		try{
			// Three gates must all pass: linking enabled, the isolate has AST assays, and it is
			// neither deleted nor aged.
			if(isCandidateForOfflineLinking(isolate) && isCandidateForLinking( isolate )){
				final String labId = isolate.getLabId();
				final String isolateNumber = isolate.getIsolateNum();
				// This is null when the isolate has no offline results yet; otherwise only the
				// first AST assay's results are converted.
				final OfflineResultInfo[] offlineResults = getASTOfflineResults(isolate);
				if (isolate.hasASTAssays()) {
					String barcode =  isolate.getASTBarcode();
					// The lookup result goes onto the isolate even when it is null, and only a
					// null result (no conflict) lets the downloaded offline result be applied.
					final BciDownloadOfflineTest bciDownloadOfflineTestConflict = bciDownloadOfflineTestBS
							.getConflictBciOfflineTestResult(labId, isolateNumber,
									offlineResults, barcode, isolate.getCreationDate());
					isolate.setBciDownloadOfflineTestConflict(bciDownloadOfflineTestConflict);
					if(bciDownloadOfflineTestConflict == null) {
						attemptToLinkOffline(isolate, barcode);
					}
				}
			}
		}catch(ReadBSException ex){
			throw new UpdateBSException(ex);
		}
	}

	/**
	 * Attempt to link any remaining incomplete organism results associated with the
	 * specified isolate provided this is enabled and candidate for linking. If a conflict
	 * exists for this assay, then an entry for the isolate will be made for later 
	 * resolution.
	 * @param isolate -  to check for missing organism data.
	 * @param theLatestOnly - indicates whether or not to check only for the latest bci download
	 * result.
	 * @throws UpdateBSException  - thrown when linking fails.
	 */
	@Override
	public void linkBCIOrganismDownload(Isolate isolate, boolean theLatestOnly) 
			throws UpdateBSException{
		if(bciConfigBS.isDownloadIsolateEnabledForAnyBciLink() &&
				isCandidateForLinking( isolate )){
			final String labId = isolate.getLabId();
			final String isolateNumber = isolate.getIsolateNum();
			// An isolate without a taxon sends a null organism code to the conflict lookup.
			final String organismCode = isolate.getTaxon() == null ? null : isolate.getTaxon().getOrganismCode();
			final String barcode = isolate.getASTBarcode();
			final BciDownloadOrganism downloadOrganism = bciDownloadOrganismBS
					.getConflictDownloadOrganism(labId, isolateNumber,
							organismCode, barcode, isolate.getCreationDate(), isolate.getOrgOrigin());
			isolate.setBciDownloadOrganismConflict(downloadOrganism);
			// With no ID assay, the organism may come from the download. With an ID assay, the
			// only possible change is switching the origin to MULTIPLE and clearing the taxon
			// result.
			if (isolate.getIdAssay() == null) { 
				attemptToLinkOrganism(isolate, barcode, theLatestOnly);
			} else if (shouldChangedOriginToMultiple(isolate)) {
				isolate.setOrgOrigin(OrganismSourceEnum.MULTIPLE);
				isolate.getResult().setTaxonResult(null);
			}
		}
	}
	
	/**
	 * Returns true only when the origin is null or ID, no taxon is set, and the isolate has both
	 * AST assays and an ID assay. The download must also hold a valid taxon or a multiple-organism
	 * result. The download lookup runs only after the in-memory checks pass.
	 */
	protected boolean shouldChangedOriginToMultiple(Isolate isolate) {
		boolean ret = false;
		if ((isolate.getOrgOrigin() == null || OrganismSourceEnum.ID == isolate.getOrgOrigin()) 
				&& isolate.getTaxon() == null 
				&& isolate.hasASTAssays() 
				&& isolate.getIdAssay() != null) {
			ValidDownloadOrganism validOrganism = bciDownloadOrganismBS.getValidDownloadOrganism(isolate.getLabId(), isolate.getIsolateNum(), isolate.getASTBarcode(), isolate.getCreationDate());
			ret = validOrganism.taxon != null || validOrganism.isMultiple;
		}
		return ret;
	}
	
	/**
	 * Only the AST assay at index 0 is read, and its offline ancillary results are converted to
	 * value objects by the adapter.
	 */
	private OfflineResultInfo[] getASTOfflineResults(Isolate isolate) {
		if (isolate.hasASTOfflineResults()) {
			int cardIndex = 0;
			ASTAssay assay = (ASTAssay) isolate.getASTAssayList().get(cardIndex);
			return boToVo.getOfflineResultInfo(assay.getOfflineAncillaryResults());
		}
		return null;
	}

	/**
	 * The downloaded offline result is applied only when the isolate still has no offline results,
	 * so existing results are not replaced. The card type is derived from the AST barcode.
	 */
	private void attemptToLinkOffline(Isolate isolate, String barcode)
			throws UpdateBSException {
		try {
			OfflineResultInfo offlineResult = bciDownloadOfflineTestBS.getValidBciOfflineTestResult(isolate.getLabId(), 
					isolate.getIsolateNum(), barcode, isolate.getCreationDate());
			if (offlineResult != null && !isolate.hasASTOfflineResults()) {
				CardTypeEnum cardType = cardDefinitionBS.getCardType(new CardBarCode(barcode));
				OfflineTestResultChanger changer = new OfflineTestResultChanger(
						new IDHandle(isolate.getId()), cardType, new OfflineResultInfo[]{ offlineResult }, "", "Download", "SERVER_BYPASS@!+&*", isolateChangerUtils);
				changer.changeWithNoUserValidation();
			}
		} catch (Throwable t) {
			throw new UpdateBSException("Error linking the bci download offline for isolates with lab id " + isolate.getLabId()
					+ " and isolate number " + isolate.getIsolateNum(), new SystemMessage(RenSystemMessageCode.INTERNAL_ERROR), t);
		}
	}
	
	/**
	 * Runs only when the isolate has no taxon, or its first assay sits on an incomplete WEBSCS
	 * cassette. A multiple-organism download marks the isolate MULTIPLE. A single valid taxon is
	 * accepted when the latest download is valid or theLatestOnly is false. For example, with
	 * theLatestOnly true and theLatestIsValid false, nothing changes.
	 */
	protected void attemptToLinkOrganism(Isolate isolate, String barcode, boolean theLatestOnly) 
			throws UpdateBSException{
		boolean hasNoTaxon = isolate.getTaxon() == null;
		if(hasNoTaxon || isIncompleteOrVirtualFlexPrepCassetteIsolate(isolate)){
			try{
				ValidDownloadOrganism validOrganism = bciDownloadOrganismBS.getValidDownloadOrganism(isolate.getLabId(), isolate.getIsolateNum(), barcode,isolate.getCreationDate());
				
				if(validOrganism.isMultiple) {
					auditAndLinkMultipleOrganism(isolate);
				} else if(validOrganism.taxon != null && (validOrganism.theLatestIsValid || !theLatestOnly)){
					// A taxonless isolate receives the downloaded taxon. An isolate that already
					// has a taxon is instead marked MULTIPLE, because the download disagrees with
					// or repeats an existing identification.
					if (hasNoTaxon) {
						auditAndLinkOrganism(isolate, validOrganism.taxon, validOrganism.organism);
					} else {
						// A customer-entered taxon is first saved as a download organism record
						// with PREDEFINED origin, keyed by lab id and isolate number, so it is
						// kept alongside the download before the origin becomes MULTIPLE.
						if (OrganismSourceEnum.CUSTOMER == isolate.getOrgOrigin()) {
							BciDownloadOrganism organism = new BciDownloadOrganism();
							organism.setBmxOrganismCode(isolate.getTaxon().getOrganismCode());
							organism.setOrganismName(isolate.getTaxon().getShortName());
							organism.setOrganismOrigin(OrganismSourceEnum.PREDEFINED);
							organism.setLabId(isolate.getLabId());
							organism.setIsolateNumber(isolate.getIsolateNum());
							bciDownloadOrganismBS.createOrUpdateBciDownloadOrganism(organism);
						} 
						isolate.setOrgOrigin(OrganismSourceEnum.MULTIPLE); 
					}
				}
			}catch (Throwable t) {
				throw new UpdateBSException("Error linking the bci download organism for isolates with lab id " + isolate.getLabId()
						+ " and isolate number " + isolate.getIsolateNum() , new SystemMessage(RenSystemMessageCode.INTERNAL_ERROR), t);					
			}
		}
	}

	/**
	 * Checks only the first assay in the list. The result is true only when its cassette source is
	 * WEBSCS and its status is anything other than COMPLETE.
	 */
	private boolean isIncompleteOrVirtualFlexPrepCassetteIsolate(Isolate isolate) {
		Assay assay = (Assay) isolate.getAssays().get(0);
		boolean notCompleteCassette = CassetteStatusEnum.COMPLETE != assay.getCassette().getStatus();
		boolean flexPrepCassette = CassetteSourceEnum.WEBSCS == assay.getCassette().getSource();
		return flexPrepCassette && notCompleteCassette;
	}

	/**
	 * The audit entry is written before the organism changes, so an audit failure leaves the
	 * isolate's organism untouched. After the change, the host code and origin are copied from the
	 * download record onto the isolate.
	 */
	private void auditAndLinkOrganism(Isolate isolate, KBOrganism bciTaxon,
			BciDownloadOrganism bciOrganism) throws RenSessionAuditBSException,
			ReadBSException, UpdateBSException, CreateBSException,
			DataManagementCompositeException, InvalidUserBSException,
			ExcessiveAuthenticationBSException, HandleUnavailableException,
			RenDSInternalException, UpdateDSException {
		sessionAuditBS.addIsolateEntry(isolate, "Download", IsolateEventEnum.ISOLATE_ORGANISM_LINKED, "",
				bciTaxon.getShortName(), "");
		IDHandle isolateHandle = new IDHandle(isolate.getId());
		OrganismChanger changer = isolateChangerUtils.createOrganismChanger(isolateHandle, bciTaxon.getId(), "");
		changer.changeWithNoUserValidation();	
		isolate.setBciOrganismHostCode(bciOrganism.getOrganismCode());
		isolate.setOrgOrigin(bciOrganism.getOrganismOrigin());
	}
	

	/**
	 * The origin becomes MULTIPLE even on a virtual cassette. The audit entry, the organism reset
	 * (a changer built without a taxon id) and the clearing of the taxon result happen only for
	 * non-virtual cassettes.
	 */
	private void auditAndLinkMultipleOrganism(Isolate isolate) throws RenSessionAuditBSException, RenDSInternalException, UpdateDSException {
		OrganismSourceEnum previousOrigin = isolate.getOrgOrigin();
		isolate.setOrgOrigin(OrganismSourceEnum.MULTIPLE);
		Assay assay = (Assay) isolate.getAssays().get(0);
		if (!assay.getCassette().isVirtual()) {
			// A null previous origin is audited as an empty code.
			String previousOriginCode = previousOrigin == null ? "" : previousOrigin.getCode();
			sessionAuditBS.addIsolateEntry(isolate, "Download", IsolateEventEnum.ISOLATE_ORGANISM_ORIGIN_UPDATED,previousOriginCode,OrganismSourceEnum.MULTIPLE.getCode(), "");
			IDHandle isolateHandle = new IDHandle(isolate.getId());
			OrganismChanger changer = isolateChangerUtils.createOrganismChanger(isolateHandle, "");
			changer.changeWithNoUserValidation();	
			isolate.getResult().setTaxonResult(null);
		}
	}

	/**
	 * Checks that download linking is enabled for any bci link and that the
	 * isolate has AST assays.
	 */
	private boolean isCandidateForOfflineLinking(Isolate isolate) {
		boolean downloadLinkEnabled = bciConfigBS.isDownloadIsolateEnabledForAnyBciLink();
		return downloadLinkEnabled && isolate.hasASTAssays();
	}
	/**
	 * Utility method that basically tests for isolate deletion or aging. 
	 * @param isolate - to test eligibility
	 * @return true if the isolate is not deleted and not aged.
	 */
	private boolean isCandidateForLinking( Isolate isolate ){
		return !isolate.isDeleted() && !isolate.isAged();
	}

	public void setBciDownloadOrganismBS(BciDownloadOrganismBS bciDownloadOrganismBS) {
		this.bciDownloadOrganismBS = bciDownloadOrganismBS;
	}

	public void setBciDownloadOfflineTestBS(
			BciDownloadOfflineTestBS bciDownloadOfflineTestBS) {
		this.bciDownloadOfflineTestBS = bciDownloadOfflineTestBS;
	}

	public void setBciConfigBS(BciConfigBS bciConfigBS) {
		this.bciConfigBS = bciConfigBS;
	}

	public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
		this.sessionAuditBS = sessionAuditBS;
	}
	
	public void setBoToVo(BOToVOAdapter boToVo) {
		this.boToVo = boToVo;
	}

	public void setIsolateChangerUtils(IsolateChangerUtils isolateChangerUtils) {
		this.isolateChangerUtils = isolateChangerUtils;
	}
	
	public void setCardDefinitionBS(CardDefinitionBS newCardDefinitionBS) {
		cardDefinitionBS = newCardDefinitionBS;
	}
}
