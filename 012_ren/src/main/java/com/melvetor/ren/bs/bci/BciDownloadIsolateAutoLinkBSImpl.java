/*
 * Links BCI download results to existing isolates. For each isolate id, it loads the isolate
 * through isolateBS and hands it to bciDownloadIsolateLinkBS; organisms are linked with the
 * autolink flag set and offline results without it. Any exception from the loop is wrapped in an
 * UpdateBSException that names the code, lab id and isolate number. Both collaborators arrive
 * through setters and must be set before either method runs.
 */
package com.melvetor.ren.bs.bci;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.domain.bci.BciDownloadOfflineTest;
import com.melvetor.ren.domain.bci.BciDownloadOrganism;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.IsolateIdWrapper;
import com.melvetor.ren.share.message.RenSystemMessageCode;

public class BciDownloadIsolateAutoLinkBSImpl extends RenBaseBS implements
        BciDownloadIsolateAutoLinkBS {

    private static final CommonLogger logger = new CommonLogger(
            BciDownloadIsolateAutoLinkBSImpl.class);

    private IsolateBS isolateBS;
    private BCIDownloadIsolateLinkBS bciDownloadIsolateLinkBS;

    @Override
    public void attemptToAutolinkDownloadOrganismToIsolates(
            IsolateIdWrapper[] isolateIdWrappers,
            BciDownloadOrganism entityToAutoLink) throws UpdateBSException {

        // The code is read before the try block, so a null entity throws a NullPointerException
        // directly instead of an UpdateBSException.
        String bmxOrganismCode = entityToAutoLink.getBmxOrganismCode();
        try {
            // An empty array links nothing and returns normally. Processing stops at the first
            // failure, and isolates handled before it are not revisited.
            for (IsolateIdWrapper isolateIdWrapper : isolateIdWrappers) {

                // The link call receives only the isolate, not entityToAutoLink.
                Isolate isolate = isolateBS.getIsolate(isolateIdWrapper.getId());

                // Link the downloaded organisms to the isolate, marked as autolinked.
                bciDownloadIsolateLinkBS.linkBCIOrganismDownload(isolate, true);
            }

        } catch (Exception e) {

            // The downloaded entity is used only to build this message.
            throw new UpdateBSException("An problem occurred when attempting to autolink the bci download organism ("
                    + bmxOrganismCode + " for isolates with lab id " + entityToAutoLink.getLabId() + " and isolate number " + entityToAutoLink.getIsolateNumber(),
                    new SystemMessage(RenSystemMessageCode.SPECIMEN_REQUIRED_FIELDS_MISSING), e);
        }
    }

    @Override
    public void attemptToAutolinkDownloadOfflineTestToIsolates(
            IsolateIdWrapper[] isolateIdWrappers,
            BciDownloadOfflineTest bciDownloadOfflineTest)
            throws UpdateBSException {

        // Works the same way as the organism method, but without the autolink flag. Unlike that
        // method, it also logs the failure before wrapping it.
        try {
            for (IsolateIdWrapper isolateIdWrapper : isolateIdWrappers) {

                Isolate isolate = isolateBS.getIsolate(isolateIdWrapper.getId());

                // Link the downloaded offline results to the isolate.
                bciDownloadIsolateLinkBS.linkBCIOfflineResultDownload(isolate);
            }

        } catch (Exception e) {
            logger
                    .severe("An error occurred trying to auto link bci download offline tests to an isolate: "
                            + e.getMessage());

            // The offline test's fields are read here, inside the catch, so a null
            // bciDownloadOfflineTest fails at this point with a NullPointerException.
            throw new UpdateBSException("An problem occurred when attempting to autolink the bci offline tests ("
                    + bciDownloadOfflineTest.getOfflineTestCode() + " for isolates with lab id " + bciDownloadOfflineTest.getLabId() + " and isolate number " + bciDownloadOfflineTest.getIsolateNumber(),
                    new SystemMessage(RenSystemMessageCode.SPECIMEN_REQUIRED_FIELDS_MISSING), e);
        }
    }

    public void setIsolateBS(IsolateBS isolateBS) {
        this.isolateBS = isolateBS;
    }

    public void setBciDownloadIsolateLinkBS(
            BCIDownloadIsolateLinkBS bciDownloadIsolateLinkBS) {
        this.bciDownloadIsolateLinkBS = bciDownloadIsolateLinkBS;
    }
}
