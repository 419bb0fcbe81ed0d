package com.melvetor.ren.ds.inactiveexport;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.ren.common.value.inactiveexport.InactiveExportOptionsVO;
import com.melvetor.ren.common.value.messaging.ProgressMessage;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.List;

/**
 * Data service for the inactive isolate export. Callers count the isolates, export them to the
 * chosen file or delete excess ones, and read progress back through getProgressMessage.
 */
public interface InactiveExportDS extends BS {

	/**
	 * Returns the number of inactive isolates that should be exported according to the passed options.
	 * @param options the options for the data to export
	 * @return the number of inactive isolates to export
	 * @throws ReadDSException if the isolates could not be counted
	 */
	public Integer getInactiveIsolateCount(final InactiveExportOptionsVO options) throws ReadDSException;

	/**
	 * Export inactive and resulted isolate's information to a file that the user has already selected.
	 *
	 * @param options the options for the information to export
	 * @throws SystemException if an error occurred exporting the isolates.
	 */
	public void exportDataToFile(final InactiveExportOptionsVO options) throws SystemException;

	/**
	 * Get a list of the internationalized strings for the Infection Sites.
	 *
	 * @return a list of the string translations
	 */
	public List<String> getTranslatedInfectionSiteStrings();


	/**
	 * Returns the progress last reported by the export, as held by the shared progress monitor.
	 */
	ProgressMessage getProgressMessage();

	/**
	 * Delete the excess valid isolates for the specified lot number.
	 *
	 * @param options the options for the information to delete
	 * @param maxValidIsolates the maximum number of valid isolates to keep
	 * @throws SystemException
	 */
	void deleteExcessIsolates(InactiveExportOptionsVO options, final int maxValidIsolates) throws SystemException;
}
