package com.melvetor.ren.bs.inactiveexport;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.ren.common.value.inactiveexport.InactiveExportOptionsVO;
import com.melvetor.ren.domain.isolate.Isolate;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.List;

/**
 * Business services to export inactive isolates based on lot number,
 * creation date and organism code.
 */
public interface InactiveExportBS extends BS{

	/**
     * Get the inactive isolates corresponding to the options provided.
     * @param options InactiveExportOptionsVO
     * @return List"<"Isolate">"
     * @throws ReadBSException the read BS exception
     */
	public List<Isolate> getInactiveIsolates(InactiveExportOptionsVO options)
			throws ReadBSException;


	/**
	 * Get the inactive isolate count.
	 * @param options the export options
	 */
	public int getInactiveIsolateCount(InactiveExportOptionsVO options) throws ReadBSException;
	
	/**
	 * Delete Excess inactive isolates.
	 */
	public int deleteExcessIsolates(InactiveExportOptionsVO options, int max) throws BSException;

}
