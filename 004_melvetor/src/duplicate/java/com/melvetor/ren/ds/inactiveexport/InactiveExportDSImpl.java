/*
 * Serves as the data-service layer for exporting inactive isolates, delegating counting, fetching
 * and deleting to the injected InactiveExportBS. The shared ProgressMonitor is handed to whichever
 * CSV persistence object an export creates, so getProgressMessage can report on an export running
 * at the same time. The three setters must be called before any service method, or the calls hit
 * null fields. Business-layer failures come back wrapped as data-service exceptions after being
 * logged.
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

/**
 * Implementation for the InactiveExportDS.
 */
public class InactiveExportDSImpl extends RenBaseBS implements InactiveExportDS {

	/** Instance of logger */
	private static final CommonLogger logger = new CommonLogger( InactiveExportDSImpl.class );

	/** Private instance of InactiveExportBS, injected through Spring */
	private InactiveExportBS inactiveExportBS;

	/** To update progress and check cancel status */
	private ProgressMonitor progressMonitor;

	/**
	 * Used here to list infection sites, and passed into each persistence object that
	 * exportDataToFile creates.
	 */
	private RenAesInfectionSiteUtilities renAesInfectionSiteUtilities;

	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED )
	public Integer getInactiveIsolateCount(final InactiveExportOptionsVO options) throws ReadDSException {
		Integer count = null;

		try {
			count = inactiveExportBS.getInactiveIsolateCount(options);
			logger.fine("Found " + count + " inactive isolates to export.");
		} catch (final ReadBSException rbse) {
			// Only ReadBSException is caught here; any other exception from the business layer
			// propagates unchanged.
			logger.warning("getInactiveIsolateCount", "Unable to count the number of inactive isolates", rbse);
			throw new ReadDSException(rbse);
		}


		return count;
	}



	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor=Exception.class )
	public void exportDataToFile(final InactiveExportOptionsVO options) throws SystemException {

		try {

			// The full isolate list is loaded before any writing begins, so the whole list is held
			// in memory during the export.
			final List<Isolate> isolates = inactiveExportBS.getInactiveIsolates(options);
			logger.fine("Found " + isolates.size() + " inactive isolates to export.");

			IsolateFilePersistence persistence = null;

			// The QC flag picks the output layout; both writers get the same monitor and site
			// utilities.
			if (options.isExportQC()) {
				persistence = new IsolateFilePersistenceQCCSV(progressMonitor, renAesInfectionSiteUtilities);
			} else {
				persistence = new IsolateFilePersistenceCSV(progressMonitor, renAesInfectionSiteUtilities);
			}

			persistence.save(options, isolates);

		} catch (final Exception e) {
			// Any exception reaches here, including an IOException from save, runtime errors while
			// fetching, and any exception thrown while choosing the writer. Rethrowing it lets
			// rollbackFor=Exception.class roll back the transaction.
			logger.severe(e.toString());
			// The message carries the chosen file's absolute path as its only argument.
			final SystemMessage msg = new SystemMessage(CommonSystemMessageCode.UNABLE_TO_WRITE_EXPORT_FILE, new Serializable[]{options.getFile().getAbsolutePath()});
			throw new RenDSInternalException(msg, e);
		}

	}

	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED )
	public List<String> getTranslatedInfectionSiteStrings() {
		// Names are returned in the order that getAllSites gives, one per site; no sites gives an
		// empty list.
		final List<InfectionSiteEnum> sites = renAesInfectionSiteUtilities.getAllSites();
		final List<String> result = new ArrayList<String>(sites.size());

		for (final InfectionSiteEnum site : sites) {
			result.add(site.getName());
		}

		return result;
	}

	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor=Exception.class )
	public void deleteExcessIsolates(final InactiveExportOptionsVO options, final int maxValidIsolates)
			throws SystemException {
		try {
			// delete the excess
			inactiveExportBS.deleteExcessIsolates(options, maxValidIsolates);

		} catch (final BSException bexc) {
			logger.severe(bexc.toString());
			// A failed delete reports the same write-export-file message code and file path as a
			// failed export. Rethrowing it rolls back any partial deletion.
			SystemMessage msg = new SystemMessage(CommonSystemMessageCode.UNABLE_TO_WRITE_EXPORT_FILE,
					new Serializable[] { options.getFile().getAbsolutePath() });
			throw new RenDSInternalException(msg, bexc);
		}
	}

	@Override
	public ProgressMessage getProgressMessage () {
		// Not transactional; it reads whatever progress the running export last pushed into the
		// shared monitor.
		return progressMonitor.getProgressMessage();
	}

	/**
	 * @param inactiveExportBS the inactiveExportBS to set
	 */
	public void setInactiveExportBS(final InactiveExportBS inactiveExportBS) {
		this.inactiveExportBS = inactiveExportBS;
	}

	/**
	 * @param progressMonitor the progressMonitor to set
	 */
	public void setProgressMonitor(final ProgressMonitor progressMonitor) {
		this.progressMonitor = progressMonitor;
	}

	/**
	 * @param renAesInfectionSiteUtilities the renAesInfectionSiteUtilities to set
	 */
	public void setRenAesInfectionSiteUtilities(final RenAesInfectionSiteUtilities renAesInfectionSiteUtilities) {
		this.renAesInfectionSiteUtilities = renAesInfectionSiteUtilities;
	}

}
