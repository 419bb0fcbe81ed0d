/*
 * Adapts an ExportStrategy to the ContextProvider interface. Counting, serializer setup, object
 * writing and serializer shutdown are forwarded to the wrapped strategy or its exporter, while the
 * two mapping methods return null and persist does nothing.
 */
package com.melvetor.ren.ndu;

import com.melvetor.ren.ndu.util.NduExtent;

public class ExportContextProvider implements ContextProvider {

	private ExportStrategy exportStrategy;

	public ExportContextProvider(ExportStrategy hibernateExportStrategy) {
		exportStrategy = hibernateExportStrategy;
	}

	/**
	 * The count lives on the strategy's NduExport, so it is the same tally the strategy itself
	 * reads.
	 */
	public void incCount(NduExtent extentConfig) {
		exportStrategy.getExporter().incCount(extentConfig);
	}

	public Object mapToToTbo(NduExtent tboClass, Object sourceObject) {
		return null;
	}

	public Object mapToToVo(NduExtent extentConfig, Object sourceObject) {
		return null;
	}

	public void persist(Object newObject) {
	}

	public String toString() {
		return "current count = " + exportStrategy;
	}

	@Override
	public void initSerializer() {
		exportStrategy.initSerializer();
	}

	public void writeObject(NduExtent extent, Object src, Object to) {
		exportStrategy.writeObject(extent, src, to);
	}

	@Override
	public void closeSerialization() {
		exportStrategy.closeSerializer();
	}
}
