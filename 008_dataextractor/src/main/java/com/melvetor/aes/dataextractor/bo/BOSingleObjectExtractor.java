/*
 * Adapts SingleObjectExtractor to business objects. startExtraction opens a BOHelper transaction,
 * and stopExtraction or stopExtractionOnError commits it. The data object is read through
 * BOHelper. Because the open transaction sits in a field between those calls, one instance handles
 * one extraction at a time.
 */
package com.melvetor.aes.dataextractor.bo;

import com.melvetor.aes.dataextractor.SingleObjectExtractor;
import com.melvetor.common.i18n.translator.KeyResolver;
import com.melvetor.common.reflect.ClassHelper;
import com.poet.odmg.ObjectNotPersistentException;
import com.poet.odmg.ObjectServices;

import fr.melvetor.pepito.fwk.cs.persistence.UserTransaction;

public class BOSingleObjectExtractor extends SingleObjectExtractor {

	private BOHelper boHelper = new BOHelper();
	private UserTransaction ut;

	public BOSingleObjectExtractor() {}
	
	public BOSingleObjectExtractor(KeyResolver keyResolver) {
		super(keyResolver);
	}

	protected void startExtraction(Object extractableObject, String[] extractableFieldNames) throws IllegalAccessException {
		ut = boHelper.startTransaction();
	}
	
	protected void stopExtraction(Object extractableObject, Object oldDataObject,
			String[] extractableFieldNames, DataTarget target) throws IllegalAccessException {
		new ClassHelper(extractableObject.getClass()).getShortName();
		
		if (BOHelper.isTransactional()) {
			try {
				// When transactional, the old data object is marked modified before the commit; an
				// object that is not persistent only prints a stack trace, and the commit still
				// runs.
				ObjectServices.current().isModified(oldDataObject);
				ObjectServices.current().markModified(oldDataObject);
			} catch (ObjectNotPersistentException e) {
				e.printStackTrace();
			}
		}
		
		boHelper.stopTransaction(ut);
	}

	
	protected void stopExtractionOnError(RuntimeException e, Object extractableObject, Object dataObject, String[] extractableFieldNames, DataTarget target) throws IllegalAccessException {
		boHelper.stopTransaction(ut);
		// The transaction is committed before the original exception is rethrown unchanged.
		throw e;
	}

	protected Object getDataObject(Object extractableObject) {
		// BOHelper opens and commits its own transaction around this read when transactional.
		return boHelper.getDataObject(extractableObject);
	}

}
