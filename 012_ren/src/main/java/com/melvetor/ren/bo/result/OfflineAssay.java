/*
 * Abstract base of offline assays: code, name, object id, order, possible results and test type,
 * read through getters only and filled from outside this class.
 */
package com.melvetor.ren.bo.result;

import com.melvetor.common.util.AbstractEnum;
import com.melvetor.ren.common.enums.OfflineTestTypeEnum;
import java.io.Serializable;

public abstract class OfflineAssay implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private String objectId;
	private int order;
	private AbstractEnum[] possibleResultList;
	private OfflineTestTypeEnum testType;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getObjectId() {
		return objectId;
	}

	public int getOrder() {
		return order;
	}

	/**
	 * Returns the array itself, so writing to its elements changes this assay; it may be null.
	 */
	public AbstractEnum[] getPossibleResultList() {
		return possibleResultList;
	}

	public OfflineTestTypeEnum getTestType() {
		return testType;
	}
}
