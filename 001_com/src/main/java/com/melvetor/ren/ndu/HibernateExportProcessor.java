/*
 * Runs an export strategy inside a Hibernate session and transaction that is closed in a finally
 * block whether or not the export fails. The import-side methods throw. getData uses the context
 * set by setContext to open and close its serializer within its own session.
 */
package com.melvetor.ren.ndu;

import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.ndu.util.NduExtent;

public class HibernateExportProcessor implements HibernateProcessor {

	private NduExtent extent;
	private ContextProvider context;

	public void closeConnection() {
	}

	public void postProcess(NduExtent xclass) {
	}

	public void process(NduExtent aextent, ProcessorStrategy exportStrategy) {
		try {
			extent = aextent;
			exportFromFastObjects(exportStrategy);
		} catch (RuntimeException e) {
			// Failures are rethrown with the context provider's text, so the message shows where
			// the export was.
			throw new RuntimeException("context:" + context, e);
		} finally {
			// The extent field holds a value only while process runs.
			extent = null;
		}
	}

	/**
	 * exportation des données de FAST
	 */
	private void exportFromFastObjects(ProcessorStrategy exportStrategy) {
		HibernateSessionTransactionContainer sat = HibernateUtil
				.createSessionAndTransaction();
		try {
			exportStrategy.exportTbo();
		} finally {
			HibernateUtil.closeSessionAndTransaction(sat);
		}
	}

	public void getData() {
		HibernateSessionTransactionContainer sat = HibernateUtil
				.createSessionAndTransaction();
		try {
			HibernateUtil.getCurrentSession();
			// setContext must be called first, or context is null here.
			context.initSerializer();
			context.closeSerialization();
		} finally {
			HibernateUtil.closeSessionAndTransaction(sat);
		}
	}

	public Object processTbo(NduExtent tboClass, Object sourceToObject) {
		throw new RuntimeException("operation not implemented");
	}

	public Object processVoTo(NduExtent tboClass, Object sourceToObject) {
		throw new RuntimeException("operation not implemented");
	}

	public void setContext(ContextProvider c) {
		context = c;
	}

	public void afterProcessing() {
	}

	public void process(NduExtent extent2) {
		throw new RuntimeException("this is for import");
	}

}
