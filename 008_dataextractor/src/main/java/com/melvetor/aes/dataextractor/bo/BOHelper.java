package com.melvetor.aes.dataextractor.bo;

import com.melvetor.common.reflect.ClassHelper;

import fr.melvetor.pepito.fwk.bo.BO;
import fr.melvetor.pepito.fwk.bo.BOData;
import fr.melvetor.pepito.fwk.bo.TBO;
import fr.melvetor.pepito.fwk.cs.persistence.TransactionManager;
import fr.melvetor.pepito.fwk.cs.persistence.UserTransaction;

import java.lang.reflect.Field;

/**
 * Helper class to get the BOData knowing the BO.
 */
public class BOHelper {

	public static final String BODATA_FIELD_NAME = "data";
	/**
	 * This flag is static, so one switch covers all instances and threads. When false, no
	 * transaction is opened and startTransaction returns null.
	 */
	private static boolean isTransactional = true;
	
	public UserTransaction startTransaction() {
		UserTransaction ut = null;
		if (isTransactional) {
			ut = TransactionManager.getUserTransaction(null);
			ut.begin();
		}
		return ut;
	}
	
	public void stopTransaction(UserTransaction ut) {
		if (isTransactional) {
			// Expects whatever startTransaction returned while the same flag value held.
			ut.commit();
		}
	}

	/**
	 * The extractable objects have a "data" field that contains a BODataXXX
	 * object. In order to get the BODataXXX object :
	 * <ul>
	 * <li>get the TBOXXX object using the getTBO() method</li>
	 * <li>use the java Reflect API to find the BODataXXX object (in the "data"
	 * field),</li>
	 * </ul>
	 * 
	 * @param extractableObject
	 *            An Analyse BO for which the BOData must be retrieved.
	 * @return the BOData object corresponding to the input bo.
	 */
	public BOData getDataObject(Object extractableObject) {

		UserTransaction ut = startTransaction();
		try {
			BO bo = (BO) extractableObject;
			TBO tbo = bo.getTBO();
			Field dataField = getBODataField(tbo.getClass());
			// The data field need not be public, so access is forced before reading.
			dataField.setAccessible(true);
			return (BOData) dataField.get(tbo);
		} catch (NoSuchFieldException e) {
			RuntimeException re = new IllegalStateException(
					"No data field in " + extractableObject.getClass());
			re.initCause(e);
			throw re;
		} catch (IllegalAccessException e) {
			RuntimeException re = new IllegalStateException(
					"Cannot access data field in "
							+ extractableObject.getClass());
			re.initCause(e);
			throw re;
		} finally {
			// Commits even when the lookup or read fails, so the transaction does not stay open.
			stopTransaction(ut);
		}
	}
	
	protected Field getBODataField(Class<?> clazz) throws NoSuchFieldException {
		Field[] fields = new ClassHelper((Class) clazz).getAllFields();
		for (int i = 0; i < fields.length; i++) {
			// The first field named "data" in the returned array wins.
			if (fields[i].getName().equals(BODATA_FIELD_NAME)) {
				return fields[i];
			}
		}
		throw new NoSuchFieldException(
				"Unknown BOData field. Expecting a \"data\" field");
	}

	public static void setTransactional(boolean isTransactional) {
		BOHelper.isTransactional = isTransactional;
	}

	public static boolean isTransactional() {
		return isTransactional;
	}

}
