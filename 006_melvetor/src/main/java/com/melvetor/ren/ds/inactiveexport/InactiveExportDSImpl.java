/*
 * Exports inactive isolates to a file through the injected InactiveExportBS: it counts and loads
 * them, writes them with a CSV persistence chosen per call, deletes excess isolates and lists
 * infection site names. Spring transaction annotations give read-only transactions to the queries
 * and read-write ones, rolled back on any Exception, to export and deletion. The ProgressMonitor
 * is shared by the persistence objects created in exportDataToFile and by getProgressMessage, so a
 * caller can poll progress while an export runs. All three collaborators are set through setters
 * and must be injected before any method is called.
 */
package com.melvetor.ren.ds.inactiveexport;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.aes.RenAesInfectionSiteUtilities;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.inactiveexport.InactiveExportBS;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.util.ProgressMonitor;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.common.value.inactiveexport.InactiveExportOptionsVO;
import com.melvetor.ren.common.value.messaging.ProgressMessage;
import com.melvetor.ren.domain.isolate.Isolate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class InactiveExportDSImpl extends RenBaseBS implements InactiveExportDS {

    private static final CommonLogger logger = new CommonLogger(InactiveExportDSImpl.class);

    private InactiveExportBS inactiveExportBS;
    private ProgressMonitor progressMonitor;

    private RenAesInfectionSiteUtilities renAesInfectionSiteUtilities;

    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public Integer getInactiveIsolateCount(InactiveExportOptionsVO options) throws ReadDSException {
        Integer count = null;
        try {
            count = this.inactiveExportBS.getInactiveIsolateCount(options);
            logger.fine("Found " + count + " inactive isolates to export."); //$NON-NLS-1$ //$NON-NLS-2$
            return count;
        } catch (ReadBSException e) {
            // Read failures are logged and rethrown wrapped as ReadDSException, so callers see
            // only the DS-level exception type.
            logger.warning("getInactiveIsolateCount", "Unable to count the number of inactive isolates", e); //$NON-NLS-1$ //$NON-NLS-2$
            throw new ReadDSException(e);
        }
    }

    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
    public void exportDataToFile(InactiveExportOptionsVO options) throws SystemException {
        try {
            List<Isolate> isolates = this.inactiveExportBS.getInactiveIsolates(options);
            logger.fine("Found " + isolates.size() + " inactive isolates to export."); //$NON-NLS-1$ //$NON-NLS-2$

            IsolateFilePersistence persistence;
            // The QC flag selects the QC CSV format; otherwise the plain CSV format is written.
            // Both receive the same shared monitor and infection site utilities.
            if (options.isExportQC()) {
                persistence = new IsolateFilePersistenceQCCSV(progressMonitor, this.renAesInfectionSiteUtilities);
            } else {
                persistence = new IsolateFilePersistenceCSV(progressMonitor, this.renAesInfectionSiteUtilities);
            }

            persistence.save(options, isolates);

        } catch (Exception e) {
            logger.severe(e.toString());

            final SystemMessage message = new SystemMessage(CommonSystemMessageCode.UNABLE_TO_WRITE_EXPORT_FILE, new Serializable[] {
                    options.getFile().getAbsolutePath() });

            throw new RenDSInternalException(message, e);
        }
    }

    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public List<String> getTranslatedInfectionSiteStrings() {

        List<InfectionSiteEnum> sites = this.renAesInfectionSiteUtilities.getAllSites();
        // The list is presized to the site count, and the names keep the order returned by
        // getAllSites.
        List<String> results = new ArrayList<String>(sites.size());

        for (InfectionSiteEnum site : sites) {
            results.add(site.getName());
        }
        return results;
    }

    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
    public void deleteExcessIsolates(InactiveExportOptionsVO options, int max) throws SystemException {

        try {
            this.inactiveExportBS.deleteExcessIsolates(options, max);
        } catch (BSException bsException) {
            logger.severe(bsException.toString());

            // Deletion failures are reported with the same unwritable-export-file message,
            // carrying the path of the options' file.
            final SystemMessage message = new SystemMessage(CommonSystemMessageCode.UNABLE_TO_WRITE_EXPORT_FILE, new Serializable[] {
                    options.getFile().getAbsolutePath() });

            throw new RenDSInternalException(message, bsException);
        }
    }

    @Override
    public ProgressMessage getProgressMessage() {
        // Returns whatever the shared monitor currently holds, which reflects the progress of the
        // export written through the persistence objects.
        return progressMonitor.getProgressMessage();
    }

    // Spring injection

    public void setInactiveExportBS(InactiveExportBS inactiveExportBS) {
        this.inactiveExportBS = inactiveExportBS;
    }

    public void setProgressMonitor(ProgressMonitor progressMonitor) {
        this.progressMonitor = progressMonitor;
    }

    public void setRenAesInfectionSiteUtilities(RenAesInfectionSiteUtilities renAesInfectionSiteUtilities) {
        this.renAesInfectionSiteUtilities = renAesInfectionSiteUtilities;
    }

}
