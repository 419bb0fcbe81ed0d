package com.melvetor.ren.bs.bci;

import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.endofday.EndOfDayMaintenanceProcess;
import com.melvetor.ren.common.enums.DataWorkspaceEnum;
import com.melvetor.ren.domain.bci.AbstractBciDownloadIsolate;
import com.melvetor.ren.share.date.RenDateUtil;

import java.util.Date;
import java.util.List;

/**
 * Implements BCI Isolate Download batch processing for the EndOfDayMaintenance. Removes from the active
 * BCI download tables all records which are older than the maximum amount of time configured to maintain isolates
 * downloaded via BCI.
 * 
 */
public class BciIsolateDownloadEODProcessor implements EndOfDayMaintenanceProcess {
    private static final CommonLogger logger = new CommonLogger(BciIsolateDownloadEODProcessor.class);

    private GeneralConfigBS generalConfigBS;
    private BciDownloadOrganismBS bciDownloadOrganismBS;
    private BciDownloadOfflineTestBS bciDownloadOfflineTestBS;
    private IsolateBS isolateBS;
    private AlarmBS alarmBS;

    /**
     * 
     * @param generalConfigBS the generalConfigBS to set
     */
    public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
        this.generalConfigBS = generalConfigBS;
    }

    /**
     * @param bciDownloadOrganismBS the bciDownloadOrganismBS to set
     */
    public void setBciDownloadOrganismBS(BciDownloadOrganismBS bciDownloadOrganismBS) {
        this.bciDownloadOrganismBS = bciDownloadOrganismBS;
    }

    /**
     * @param bciDownloadOfflineTestBS the bciDownloadOfflineTestBS to set
     */
    public void setBciDownloadOfflineTestBS(BciDownloadOfflineTestBS bciDownloadOfflineTestBS) {
        this.bciDownloadOfflineTestBS = bciDownloadOfflineTestBS;
    }

    /**
     * @param isolateBS the isolateBS to set
     */
    public void setIsolateBS(IsolateBS isolateBS) {
        this.isolateBS = isolateBS;
    }

    /**
     * @param alarmBS the alarmBS to set
     */
    public void setAlarmBS(AlarmBS alarmBS) {
        this.alarmBS = alarmBS;
    }

    protected IsolateBS getIsolateBS() {
        return isolateBS;
    }

    protected BciDownloadOrganismBS getBciDownloadOrganismBS() {
        return bciDownloadOrganismBS;
    }

    protected AlarmBS getAlarmBS() {
        return alarmBS;
    }

    protected BciDownloadOfflineTestBS getBciDownloadOfflineTestBS() {
        return bciDownloadOfflineTestBS;
    }

    /**
     * Removes the expired BCI download isolates for the active workspace. Nothing is done for the inactive workspace;
     * any other workspace value is rejected.
     * 
     * @throws UpdateBSException if the deletion fails or the workspace value is unknown
     * 
     */

    @Override
    public void endOfDayProcessing(DataWorkspaceEnum workspace) throws UpdateBSException {
        // A null workspace throws NullPointerException here. Only ACTIVE leads to any deletion.
        if (workspace.equals(DataWorkspaceEnum.ACTIVE)) {
            try {

                // A DeleteBSException is rethrown as UpdateBSException, the only checked exception
                // this end-of-day contract declares.
                endOfDayHandleActiveCandidates();
            } catch (DeleteBSException e) {
                throw new UpdateBSException(e);
            }
        } else if (workspace.equals(DataWorkspaceEnum.INACTIVE)) {
            logger.info("No EOD activity for Inactive workspace Isolate Download.");
        } else {
            // A workspace value that is neither ACTIVE nor INACTIVE is reported as an internal
            // error rather than skipped.
            throw new UpdateBSException("Workspace value: " + workspace, new SystemMessage(
                    CommonSystemMessageCode.INTERNAL_ERROR));
        }
    }

    /**
     * This method will be responsible for collecting the BCI isolates that must be removed from the active BCI download
     * tables and removing them from the tables.
     * 
     * @throws DeleteBSException
     */
    private void endOfDayHandleActiveCandidates() throws DeleteBSException {
        // The cutoff is computed once, so the organism and offline-test deletions use the same
        // date.
        Date isolateDownloadRemovalDate = calculateIsolateDownloadRemovalDate();
        // Organisms are handled first. If their deletion throws, offline tests are not handled in
        // this run.
        endOfDayHandleDownloadOrganism(isolateDownloadRemovalDate);
        endOfDayHandleDownloadOfflineTest(isolateDownloadRemovalDate);
    }

    /**
     * Handle the Download Organism cases.
     * 
     * @param isolateDownloadRemovalDate is the criterion for record eviction
     * @throws DeleteBSException is if there is a problem deleting the candidates that are older than the maximum time to
     *         maintain downloads using the {@link BciDownloadOrganismBS}.
     * 
     */
    protected void endOfDayHandleDownloadOrganism(Date isolateDownloadRemovalDate) throws DeleteBSException {
        // find Download Organisms older than Date.
        List<? extends AbstractBciDownloadIsolate> downloadOrganisms = bciDownloadOrganismBS
                .getBciDownloadOrganismsForEndOfDayProcessing(isolateDownloadRemovalDate);

        // create DeleteTask
        DeleteDownloadIsolateTask task = new DeleteDownloadIsolateTask<>(downloadOrganisms,
                bciDownloadOrganismBS, null, alarmBS, isolateBS);

        // This task gets only the organism BS and leaves the offline-test slot null. The query
        // result is handed over unfiltered, even when it is empty.
        task.delete();
    }

    /**
     * Handle the Download Offline cases.
     * 
     * @param isolateDownloadRemovalDate is the criterion for record eviction
     * @throws DeleteBSException is if there is a problem deleting the candidates that are older than the maximum time to
     *         maintain downloads using the {@link BciDownloadOfflineTestBS}.
     */
    private void endOfDayHandleDownloadOfflineTest(Date isolateDownloadRemovalDate) throws DeleteBSException {
        // find Download OfflineTests older than Date.
        List<? extends AbstractBciDownloadIsolate> downloadOfflineTests = bciDownloadOfflineTestBS
                .getBciDownloadOfflineTestsForEndOfDayProcessing(isolateDownloadRemovalDate);

        // create DeleteTask
        DeleteDownloadIsolateTask task = new DeleteDownloadIsolateTask<>(downloadOfflineTests,
                null, bciDownloadOfflineTestBS, alarmBS, isolateBS);

        // This is the mirror of the organism case: the organism slot is null and the offline-test
        // BS is set.
        task.delete();
    }

    /**
     * Using the configured time to maintain Isolate downloads, this method will calculate the latest date for which an
     * Isolate should be retained/maintained.
     * 
     * @return the <code>Date</code> which represents the date criterion for deletion of Active BCI Isolate download
     *         records.
     */
    protected Date calculateIsolateDownloadRemovalDate() {
        // The configured retention value is passed as is. RenDateUtil decides how it turns into a
        // cutoff date.
        int age = generalConfigBS.getTimeToMaintainIsolateDownload();
        // The cutoff is relative to the moment the end-of-day run executes, not to a fixed time of
        // day.
        Date result = RenDateUtil.calculateIsolateRemovalDate(new Date(), age);
        return result;
    }
}
