package com.melvetor.ren.ds.inactiveexport;

import com.melvetor.ren.common.value.inactiveexport.InactiveExportOptionsVO;
import com.melvetor.ren.domain.isolate.Isolate;

import java.io.IOException;
import java.util.List;

/**
 * Interface for isolate data persistence. This will persist the data to some external resource.
 *
 */
public interface IsolateFilePersistence {

	/**
	 * Save the passed isolates to an external resource (such as disk).
	 * @param options the export options
	 * @param isolates the isolates to save
	 * @throws IOException if an error occurred saving the data
	 */
	void save( InactiveExportOptionsVO options, List<Isolate> isolates ) throws IOException;
}
