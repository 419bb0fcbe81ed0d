/*
 * Adjusts how an isolate's organism origin and taxon are settled on a cassette, overriding hooks
 * of RealCassetteDefinitionFromVCStrategy. Several decisions depend on the cassette of the
 * isolate's first assay: whether it is virtual and whether its status is COMPLETE or LOADING.
 * Other decisions depend on whether the BCI download service reports multiple organisms for the
 * isolate's lab id, isolate number and AST barcode. A customer-selected taxon is kept wherever
 * possible, and whenever the origin becomes MULTIPLE the BCI download organism conflict is
 * cleared.
 */
package com.melvetor.ren.bs.cassette.wo;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.assay.statemgmt.UpdateStateEventType;
import com.melvetor.ren.bs.bci.ValidDownloadOrganism;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.isolate.IsolateUtil;
import com.melvetor.ren.common.value.cassette.BaseIsolateDefinition;
import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.Date;

public class FlexPrepCassetteDefinitionStrategy extends RealCassetteDefinitionFromVCStrategy {
	
	private static final CommonLogger logger = new CommonLogger(FlexPrepCassetteDefinitionStrategy.class);

	@Override
	protected boolean shouldCheckAndSetOrganismOriginToMultiple(Cassette cassette, Isolate isolate)
	{
		// True only when all three hold: the isolate has AST assays, it has a taxon, and the
		// customer chose that taxon.
		boolean shouldSetToMultiple = isolate.hasASTAssays() && isolate.getTaxon() != null && OrganismSourceEnum.CUSTOMER == isolate.getOrgOrigin();
		logger.debug("shouldCheckAndSetOrganismOriginToMultiple", "shouldSetToMultiple: " + shouldSetToMultiple);
		return shouldSetToMultiple;
	}

    @Override
	protected void updateMultipleIsolateOriginTaxonResult(Isolate isolate)
	{
		// The cassette comes from the first assay, so the isolate needs at least one assay.
		Assay assay = getAssay(isolate);
		boolean hasTaxon = isolate.getTaxon() != null;
		boolean taxonSelectedByCustomer = OrganismSourceEnum.CUSTOMER == isolate.getOrgOrigin();
		Cassette cassette = assay.getCassette();
		// A customer taxon with multiple downloads is left untouched, and the parent logic is not
		// run.
		if (hasMultipleDownloads(isolate) && hasTaxon && taxonSelectedByCustomer)
		{
			return;
		}
		else if ((cassette.isVirtual() || isNotCompleteCassette(cassette)) && hasTaxon)
		{
			logger.info("updateMultipleIsolateOriginTaxonResult skipped.");
			isolate.setOrgOrigin(OrganismSourceEnum.MULTIPLE);
		}
		else
		{
			super.updateMultipleIsolateOriginTaxonResult(isolate);
		}
	}

	/**
	 * Takes the first entry of the isolate's assays; every caller in this class relies on it to
	 * reach the cassette.
	 */
	private Assay getAssay(Isolate isolate)
	{
		return (Assay)isolate.getAssays().get(0);
	}

	@Override
	protected void updateTaxonAndOrganismOrigin(Isolate isolate, ValidDownloadOrganism validBCIorg, OrganismInfo organismInfo)
	{
		
		// Isolates without a taxon are handled by the parent; isolates with a taxon on a virtual
		// cassette get no change at all.
		if(isolate.getTaxon() != null) {
			Assay assay = getAssay(isolate);
			if (!assay.getCassette().isVirtual())
			{
				String organismCode = isolate.getTaxon().getOrganismCode();
				boolean isMismatch = IsolateUtil.isOrganismCodeMismatch(organismCode, true, validBCIorg.organism.getBmxOrganismCode());
				if (isMismatch)
				{
					// On a mismatch, MULTIPLE (with the taxon result cleared) applies only when
					// neither the isolate nor the incoming organism info came from the customer;
					// otherwise the origin becomes CUSTOMER.
					if(OrganismSourceEnum.CUSTOMER != isolate.getOrgOrigin() && OrganismSourceEnum.CUSTOMER != organismInfo.getOrgOrigin()) {
						isolate.setOrgOrigin(OrganismSourceEnum.MULTIPLE);
						isolate.getResult().setTaxonResult(null);
					} else {
						isolate.setOrgOrigin(OrganismSourceEnum.CUSTOMER);
					}					
					
				}
			}
		} else {
			super.updateTaxonAndOrganismOrigin(isolate, validBCIorg, organismInfo);
		}
	}	
	
	@Override
	protected boolean shouldUpdateTaxonAndOrganismOrigin(BaseIsolateDefinition isolateDef, Isolate isolate) {
		Assay assay = getAssay(isolate);
		CassetteStatusEnum status = assay.getCassette().getStatus();
		// Widens the parent's rule: a COMPLETE or LOADING cassette with multiple downloads also
		// triggers an update, even when the parent says no.
		boolean cassetteCompleteOrLoading = CassetteStatusEnum.COMPLETE == status || CassetteStatusEnum.LOADING == status;
		return super.shouldUpdateTaxonAndOrganismOrigin(isolateDef, isolate)
				|| (cassetteCompleteOrLoading && hasMultipleDownloads(isolate));
	}

	private boolean hasMultipleDownloads(Isolate isolate) {
		String barcode = isolate.getASTBarcode();
		String labId = isolate.getLabId();
		String isolateNumber = isolate.getIsolateNum();
		// Each call queries the download service again using the current time, and the result is
		// dereferenced without a null check.
		ValidDownloadOrganism validBCIorg = bciDownloadOrganismBS.getValidDownloadOrganism(labId, isolateNumber, barcode, new Date());
		return validBCIorg.isMultiple;
	}
	

    @Override
	protected boolean setMultipleOriginIfNeeded(Cassette cassette, Isolate isolate) throws CreateBSException
	{
		// An isolate that is already MULTIPLE is finished here: its taxon result and conflict are
		// cleared and its state moves to ANALYSIS_COMPLETE, and the parent is skipped.
		if (OrganismSourceEnum.MULTIPLE == isolate.getOrgOrigin())
		{
			try {
				isolate.getResult().setTaxonResult(null);
				clearDownloadOrganismConflict(isolate);
				isolateBS.updateState(isolate, UpdateStateEventType.ANALYSIS_COMPLETE);
				return true;
			} catch (UpdateBSException e) {
				// Update failures are rethrown as CreateBSException to match this method's
				// signature.
				throw new CreateBSException(e);
			}
		}
		boolean isSetToMultiple = super.setMultipleOriginIfNeeded(cassette, isolate);
		if(isSetToMultiple) {
			// Cleared only when the parent reports a change, and clearDownloadOrganismConflict
			// itself acts only if the origin is now MULTIPLE.
			clearDownloadOrganismConflict(isolate);
		}
		return isSetToMultiple;

	}

    private boolean isNotCompleteCassette(Cassette cassette) {
    	return CassetteStatusEnum.COMPLETE != cassette.getStatus();
    }
    
    @Override
	protected boolean shouldSetOrganismOriginToCustomer(Cassette cassette, Isolate isolate) {
		// Customer origin is assigned only to an isolate with a taxon, no ID assay and no origin
		// yet, on a cassette that is not COMPLETE.
		return isNotCompleteCassette(cassette) && isolate.getTaxon() != null && isolate.getIdAssay() == null
				&& isolate.getOrgOrigin() == null;
	}

	private void clearDownloadOrganismConflict(Isolate isolate) {
		if(OrganismSourceEnum.MULTIPLE == isolate.getOrgOrigin()) {
			isolate.setBciDownloadOrganismConflict(null);
		}
	}

}
