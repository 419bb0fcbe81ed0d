/*
 * Exports one extent by reading each object, resolving it, mapping it to a transfer object through
 * NduExport, counting it and writing it to a Serializer under the export's temp directory. export
 * times the run and reports a rate. exportTbo opens the serializer, resets the count and calls
 * processTbo until it returns false, then closes the serializer; if an exception escapes, the
 * exporter's transaction is rolled back. The count kept by NduExport drives the transaction
 * boundaries, the progress output and the stop limit.
 */
package com.melvetor.ren.ndu;

import com.melvetor.ren.ndu.util.Config;
import com.melvetor.ren.ndu.util.NduExtent;
import com.melvetor.ren.ndu.util.Serializer;
import com.poet.odmg.Extent;

import fr.melvetor.beanmapper.util.FieldReflectionUtil;
import fr.melvetor.pepito.fwk.bo.BOFactory;
import fr.melvetor.pepito.fwk.bo.TBO;

public class ExportStrategy implements ProcessorStrategy {
	protected NduExport exporter;
	protected NduExtent extent;
	private Extent e = null;
	private Serializer serializer;
	protected long currentTime = System.currentTimeMillis();

	private boolean inLoop = true;

	public ExportStrategy(NduExport nduExport, NduExtent extent) {
		this.exporter = nduExport;
		this.extent = extent;
	}

	public void export() {
		long startExtentTime = currentTime;
		exportTbo();

		reportEndOfExtent(startExtentTime);
	}

	@Override
	public void exportTbo() {
		initSerializer();

		NduExport p2 = exporter;
		p2.clearCount();
		currentTime = System.currentTimeMillis();

		p2.initTxn();
		if (!inLoop) {
			p2.beginTxn();
			e = new Extent(extent.getExtent(p2.getConfig()));

			int sz = e.size();
			System.out.println("exporting " + sz);
		}
		try {
			while (processTbo(extent)) {
			}
		} catch (RuntimeException e) {
			p2.abortTxn();
			throw e;
		}
		closeSerializer();
	}

	public void reportEndOfExtent(long startExtentTime) {
		final NduExport p = exporter;
		final long end = System.currentTimeMillis();
		// Elapsed seconds are a double, so a zero interval gives an infinite or NaN rate instead
		// of an exception.
		final double totalDt = (end - startExtentTime) / 1000.0;
		final double objectsPerSec = p.getCurrentCount() / totalDt;
		Config cfg = p.getConfig();
		final String className = extent.getExtent(cfg).getSimpleName();
		printf("Exported %4d %#5.1f %#5.1f/s %s\n", p.getCurrentCount(), totalDt,
				objectsPerSec, className);
	}

	protected void printf(String f, Object... args) {
		System.out.printf(f, args);
	}

	public boolean processTbo(NduExtent tboClazz) {
		// a new transaction and extent every txnCount objects, resumed at the current position
		if (inLoop) {
			// Example with a txnCount of 500: at counts 0, 500 and 1000 a transaction opens and a
			// fresh extent is advanced past the 0, 500 or 1000 objects already exported.
			if (exporter.getCurrentCount() % tboClazz.getTxnCount() == 0) {
				exporter.beginTxn();
				e = newExtent(tboClazz);
				e.advance(exporter.getCurrentCount());
			}
		}

		// An exhausted extent ends the open transaction and stops the loop in exportTbo.
		if (!e.hasNext()) {
			exporter.commitTxn();
			System.out.println("processTbo : " + tboClazz.getExtentName());
			return false;
		}

		TBO tbo = (TBO) e.next();
		resolve(tbo);

		Object to = exporter.mapTboToTo(tboClazz, tbo);
		tboClazz.postImport(to, tbo);
		exporter.incCount(tboClazz);

		// With a chat count of 1000, a message prints after objects 1000, 2000 and so on, and all
		// BO caches are discarded at the same points.
		if (exporter.getCurrentCount() % tboClazz.getChatCount() == 0) {
			System.out.println(exporter.getSimpleName(tboClazz.getExtentName())
					+ " objects exported = " + exporter.getCurrentCount()
					+ " in "
					+ (System.currentTimeMillis() - currentTime) / 1000.0
					+ " seconds");
			currentTime = System.currentTimeMillis();
			BOFactory.discardAllCaches();
		}

		if (inLoop) {
			// Closes the batch's transaction after its txnCount-th object and before that object
			// is written; the next call opens the next batch.
			if (exporter.getCurrentCount() % tboClazz.getTxnCount() == 0) {
				exporter.commitTxn();
			}
		}

		writeObject(tboClazz, tbo, to);
		// The loop ends once the count passes the exporter's stop number.
		if (exporter.getCurrentCount() > exporter.getStopNum()) {
			return false;
		}
		return true;
	}

	protected Extent newExtent(NduExtent tboClazz) {
		Class<?> extentClass = tboClazz.getExtent(exporter.getConfig());
		try {
			return new Extent((Class) extentClass);
		} catch (RuntimeException e) {
			throw new RuntimeException("can't create extent for "
					+ extentClass.getName() + " from " + tboClazz, e);
		}
	}

	static FieldReflectionUtil util = new FieldReflectionUtil();


	public void resolve(TBO obj) {
		obj.getBO();
	}

	public int getCurrentCount() {
		return exporter.getCurrentCount();
	}

	/**
	 * The serializer is named after the extent's simple name in the exporter's temp area. This
	 * must run before writeObject or closeSerializer, which both use this field.
	 */
	public void initSerializer() {
		String sname = exporter.getSimpleName(extent.getExtentName());
		serializer = new Serializer(exporter.getTemp(), sname);
		serializer.flushNew();
	}

	public void writeObject(NduExtent tboClazz, Object tbo, Object to) {
		if (!tboClazz.filterOnExport(tbo)) {
			getSerializer().writeObject(to);
		}
	}

	public NduExport getExporter() {
		return exporter;
	}

	public void closeSerializer() {
		getSerializer().close();
	}

	public Serializer getSerializer() {
		return serializer;
	}

	@Override
	public String toString() {
		return "export strategy: " + getCurrentCount();
	}
}
