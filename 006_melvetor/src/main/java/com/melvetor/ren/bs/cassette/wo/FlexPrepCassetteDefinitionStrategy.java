/*
 * Refines the cassette definition strategy for how an isolate's organism origin is set to MULTIPLE
 * or CUSTOMER and when its taxon result is cleared. Several overrides call hasMultipleDownloads,
 * which asks the download-organism service, as of the current time, whether the isolate's lab id,
 * isolate number and AST barcode match several organisms. The isolate's first assay supplies the
 * cassette, and that cassette's virtual flag and status (COMPLETE, LOADING) choose the branch.
 * When setMultipleOriginIfNeeded leaves the origin MULTIPLE, it also clears the download organism
 * conflict.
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

        // True only when all three hold: the isolate has AST assays, a taxon is set, and the
        // customer chose the organism.
        boolean shouldSetToMultiple = isolate.hasASTAssays() && isolate.getTaxon() != null && OrganismSourceEnum.CUSTOMER == isolate.getOrgOrigin();
        logger.debug("shouldCheckAndSetOrganismOriginToMultiple", "shouldSetToMultiple: " + shouldSetToMultiple);
        return shouldSetToMultiple;
    }

    @Override
    protected void updateMultipleIsolateOriginTaxonResult(Isolate isolate) {
        Assay assay = getAssay(isolate);
        boolean hasTaxon = isolate.getTaxon() != null;
        boolean taxonSelectedByCustomer = OrganismSourceEnum.CUSTOMER == isolate.getOrgOrigin();
        Cassette cassette = assay.getCassette();

        // Nothing changes when there is a multiple download and the customer chose a taxon. In
        // every other case this branch runs.
        if (!hasMultipleDownloads(isolate) || !hasTaxon || !taxonSelectedByCustomer) {
            // On a virtual or not-yet-complete cassette, an existing taxon is kept and the origin
            // is set to MULTIPLE without delegating to the parent.
            if (cassette.isVirtual() || isNotCompleteCassette(cassette)) {
                if (hasTaxon) {
                    logger.info("updateMultipleIsolateOriginTaxonResult skipped.");
                    isolate.setOrgOrigin(OrganismSourceEnum.MULTIPLE);
                } else {
                    super.updateMultipleIsolateOriginTaxonResult(isolate);
                }
            } else {
                super.updateMultipleIsolateOriginTaxonResult(isolate);
            }
        }
    }

    private Assay getAssay(Isolate isolate) {
        // The isolate must have at least one assay, or get(0) throws. The raw list needs the cast.
        return (Assay) isolate.getAssays().get(0);
    }

    @Override
    protected void updateTaxonAndOrganismOrigin(Isolate isolate, ValidDownloadOrganism validBCIorg, OrganismInfo organismInfo) {
        if (isolate.getTaxon() != null) {
            Assay assay = getAssay(isolate);
            if (!assay.getCassette().isVirtual()) {
                String organismCode = isolate.getTaxon().getOrganismCode();
                // Compares the isolate's taxon organism code against the code of the downloaded
                // organism. If they match, the origin stays as it is.
                boolean isMismatch = IsolateUtil.isOrganismCodeMismatch(organismCode, true, validBCIorg.organism.getBmxOrganismCode());
                if (isMismatch) {
                    // A customer choice on either the isolate or the incoming organism info keeps
                    // CUSTOMER. Otherwise the conflict makes the origin MULTIPLE and drops the
                    // taxon result.
                    if (OrganismSourceEnum.CUSTOMER == isolate.getOrgOrigin() || OrganismSourceEnum.CUSTOMER == organismInfo.getOrgOrigin()) {
                        isolate.setOrgOrigin(OrganismSourceEnum.CUSTOMER);

                    } else {
                        isolate.setOrgOrigin(OrganismSourceEnum.MULTIPLE);
                        isolate.getResult().setTaxonResult(null);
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
        boolean cassetteCompleteOrLoading = CassetteStatusEnum.COMPLETE == status || CassetteStatusEnum.LOADING == status;

        // Widens the parent's rule. For example, a LOADING cassette whose download is multiple is
        // updated even when the parent says no.
        return super.shouldUpdateTaxonAndOrganismOrigin(isolateDef, isolate)
                /* Also update when the cassette is complete or loading and the download is multiple */
                || (cassetteCompleteOrLoading && hasMultipleDownloads(isolate));
    }

    private boolean hasMultipleDownloads(Isolate isolate) {
        String barcode = isolate.getASTBarcode();
        String labId = isolate.getLabId();
        String isolateNumber = isolate.getIsolateNum();

        // Each call makes a fresh service lookup dated now, so repeated checks within one update
        // may query several times.
        ValidDownloadOrganism validBCIorg = bciDownloadOrganismBS.getValidDownloadOrganism(labId, isolateNumber, barcode, new Date());
        return validBCIorg.isMultiple;
    }

    @Override
    protected boolean setMultipleOriginIfNeeded(Cassette cassette, Isolate isolate) throws CreateBSException {
        
        // An isolate already MULTIPLE has its taxon and conflict cleared and its state advanced to
        // ANALYSIS_COMPLETE, then returns true without consulting the parent. A state-update
        // failure is rethrown as CreateBSException.
        if (OrganismSourceEnum.MULTIPLE == isolate.getOrgOrigin()) {
            try {
                isolate.getResult().setTaxonResult(null);
                clearDownloadOrganismConflict(isolate);
                isolateBS.updateState(isolate, UpdateStateEventType.ANALYSIS_COMPLETE);
            } catch (UpdateBSException e) {
                throw new CreateBSException(e);
            }
            return true;
        }

        boolean isSetToMultiple = super.setMultipleOriginIfNeeded(cassette, isolate);
        if (isSetToMultiple) {
            clearDownloadOrganismConflict(isolate);
        }
        
        return isSetToMultiple;
    }

    private boolean isNotCompleteCassette(Cassette cassette) {
        return CassetteStatusEnum.COMPLETE != cassette.getStatus();
    }

    protected boolean shouldSetOrganismOriginToCustomer(Cassette cassette, Isolate isolate) {

        // Applies only to an isolate on a cassette that is not COMPLETE, with a taxon, with no ID
        // assay and with no origin yet.
        return isNotCompleteCassette(cassette) && isolate.getTaxon() != null
                && isolate.getIdAssay() == null && isolate.getOrgOrigin() == null;
    }

    private void clearDownloadOrganismConflict(Isolate isolate) {
        if (OrganismSourceEnum.MULTIPLE == isolate.getOrgOrigin()) {
            isolate.setBciDownloadOrganismConflict(null);
        }
    }

}
