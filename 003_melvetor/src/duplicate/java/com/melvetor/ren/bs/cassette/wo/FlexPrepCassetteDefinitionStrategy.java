/*
 * Decides how an isolate's organism origin and taxon result are set when the BCI download service
 * and a customer-chosen taxon may disagree, on top of the real-cassette definition flow it
 * extends. Most overrides find the isolate's cassette through its first assay. They ask the
 * download service, via hasMultipleDownloads, whether several organisms were downloaded for the
 * isolate's lab id, isolate number and AST barcode. setMultipleOriginIfNeeded finishes isolates
 * already marked MULTIPLE by itself and passes other isolates to the superclass, clearing the
 * download conflict whenever the result is MULTIPLE.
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
	
	protected boolean shouldCheckAndSetOrganismOriginToMultiple(Cassette cassette, Isolate isolate) {
		// True only when all three hold: the isolate has AST assays, it has a taxon, and that
		// taxon's origin is CUSTOMER.
		boolean shouldSetToMultiple = isolate.hasASTAssays() && isolate.getTaxon() != null && OrganismSourceEnum.CUSTOMER == isolate.getOrgOrigin();
        logger.debug("shouldCheckAndSetOrganismOriginToMultiple", "shouldSetToMultiple: " + shouldSetToMultiple);
        return shouldSetToMultiple;
	}
	
    /**
     * Updates the isolate to multiple origin of taxon and resets the taxon result depending upon some conditions.
     * 
     * @param isolate which needs to be updated to multiple origin of taxon and resets the taxon result.
     */
	@Override
	protected void updateMultipleIsolateOriginTaxonResult(Isolate isolate) {
		Assay assay = getAssay(isolate);
		boolean hasTaxon = isolate.getTaxon() != null;
		boolean taxonSelectedByCustomer = OrganismSourceEnum.CUSTOMER == isolate.getOrgOrigin();
		Cassette cassette = assay.getCassette();
	
        // Nothing changes when the download is multiple, a taxon is present and the customer chose
        // it; the isolate is handled only when at least one of these fails.
        if ( !hasMultipleDownloads( isolate ) || !hasTaxon || !taxonSelectedByCustomer) {
        	// A virtual or not-yet-complete cassette with a taxon is marked MULTIPLE here without
        	// calling the superclass. For example, a LOADING cassette whose taxon has a single
        	// download ends with origin MULTIPLE.
        	if ((cassette.isVirtual() || isNotCompleteCassette(cassette)) && 
        			hasTaxon) {
        		logger.info("updateMultipleIsolateOriginTaxonResult skipped.");
            	isolate.setOrgOrigin( OrganismSourceEnum.MULTIPLE );
        	} else {
        		super.updateMultipleIsolateOriginTaxonResult(isolate);
        	}
        }
	}

	private Assay getAssay(Isolate isolate) {
		// Expects at least one assay; an empty list makes List.get(0) throw
		// IndexOutOfBoundsException.
		return ((Assay)isolate.getAssays().get( 0 ));
	}
	
	/**
	 * Update the taxon and organism origin only for multiple isolate origin when the new BCI downloaded Organism is 
	 * different from the Organism already mapped to the isolate.
	 * 
	 * @param isolate The isolate which needs to be updated.
	 * @param validBCIorg
	 */
	@Override
	protected void updateTaxonAndOrganismOrigin(Isolate isolate,ValidDownloadOrganism validBCIorg, OrganismInfo organismInfo){
		// With no taxon the superclass decides; with a taxon on a virtual cassette nothing is
		// changed.
		if (isolate.getTaxon() != null){
			Assay assay = getAssay(isolate);
			if (!assay.getCassette().isVirtual()){
				String organismCode = isolate.getTaxon().getOrganismCode();
				boolean isMismatch = IsolateUtil.isOrganismCodeMismatch( organismCode, true, validBCIorg.organism.getBmxOrganismCode());
				if (isMismatch){
					// Check whether isolate origin is CUSTOMER or organism origin is CUSTOMER
					if( OrganismSourceEnum.CUSTOMER == isolate.getOrgOrigin() || OrganismSourceEnum.CUSTOMER == organismInfo.getOrgOrigin() ) {
						isolate.setOrgOrigin(OrganismSourceEnum.CUSTOMER );
					} else{
						isolate.setOrgOrigin(OrganismSourceEnum.MULTIPLE );
						isolate.getResult().setTaxonResult( null);
					}		
				}
			}
		}else{
			super.updateTaxonAndOrganismOrigin(isolate, validBCIorg, organismInfo);
		}
	}
	
	@Override
	protected boolean shouldUpdateTaxonAndOrganismOrigin(BaseIsolateDefinition isolateDef, Isolate isolate){
		Assay assay = getAssay(isolate);
		CassetteStatusEnum status = assay.getCassette().getStatus();
		
		// Widens the superclass rule: the update is also done for COMPLETE or LOADING cassettes
		// whose isolate has multiple downloads.
		boolean cassetteCompleteOrLoading = ( CassetteStatusEnum.COMPLETE == status || CassetteStatusEnum.LOADING == status); 
		return super.shouldUpdateTaxonAndOrganismOrigin(isolateDef, isolate)
				|| (cassetteCompleteOrLoading && hasMultipleDownloads(isolate));
	}
	
	private boolean hasMultipleDownloads(Isolate isolate) {
        String barcode = isolate.getASTBarcode();
        String labId = isolate.getLabId();
        String isolateNumber = isolate.getIsolateNum();
        // Queries the service with the current time on every call; the returned object is used
        // without a null check.
        ValidDownloadOrganism validBCIorg = bciDownloadOrganismBS.getValidDownloadOrganism(labId, isolateNumber, barcode, new Date());	
        return validBCIorg.isMultiple;		
	} 
	
	@Override
	protected boolean setMultipleOriginIfNeeded(Cassette cassette, Isolate isolate) throws CreateBSException {
        // An isolate already marked MULTIPLE is finished here, and the superclass is not
        // consulted: its partial taxon is cleared, the conflict is removed and its state moves to
        // ANALYSIS_COMPLETE.
        if ( OrganismSourceEnum.MULTIPLE == isolate.getOrgOrigin()) {
        	try{
        		// Remove partial taxon result
        		isolate.getResult().setTaxonResult(null);
        		clearDownloadOrganismConflict(isolate);
        		isolateBS.updateState(isolate, UpdateStateEventType.ANALYSIS_COMPLETE);
        		return true;
        	}catch (UpdateBSException eXC) { 
        		// The update failure is wrapped because this method may only throw
        		// CreateBSException.
        		throw new CreateBSException(eXC);
        	}
        }
        // The conflict is cleared only when the superclass reports that it set the origin.
        boolean isSetToMultiple = super.setMultipleOriginIfNeeded(cassette, isolate);
        if ( isSetToMultiple)
			clearDownloadOrganismConflict(isolate);
        return isSetToMultiple;
	}
	
	private boolean isNotCompleteCassette(Cassette cassette) {
		return CassetteStatusEnum.COMPLETE != cassette.getStatus();
	}
	
	protected boolean shouldSetOrganismOriginToCustomer(Cassette cassette, Isolate isolate){
        // The CUSTOMER origin is assigned only when the cassette is not complete, a taxon exists,
        // and no origin has been set yet.
        return isNotCompleteCassette(cassette) && isolate.getTaxon() != null 
	    		&& isolate.getOrgOrigin() == null;
    }
	
    private void clearDownloadOrganismConflict(Isolate isolate) {
		// The conflict is cleared only when the origin is actually MULTIPLE.
		if ( OrganismSourceEnum.MULTIPLE == isolate.getOrgOrigin()){
			isolate.setBciDownloadOrganismConflict( null);
		}
	}
}
