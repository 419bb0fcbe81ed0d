/*
 * Export strategy chosen when the extent's isInPostgres is true: it resets the count and hands
 * itself to the extent's Hibernate processor, which calls back exportTbo, and then it reports the
 * elapsed time and rate.
 */
package com.melvetor.ren.ndu;

import com.melvetor.ren.ndu.util.NduExtent;

/**
 * exportation via le processeur Hibernate de l'extent
 * 
 */
public class HibernateExportStrategy extends ExportStrategy {

	public HibernateExportStrategy(NduExport nduExport, NduExtent extent) {
		super(nduExport, extent);
	}

	@Override
	public void export() {
		currentTime = System.currentTimeMillis();
		long startExtentTime = currentTime;
		HibernateProcessor processor = exporter.getProcessor(extent);
		exporter.clearCount();
		processor.process(extent, this);
		reportEndOfExtent(startExtentTime);
	}

}
