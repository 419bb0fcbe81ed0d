/*
 * A read-only record of one translation. The five-argument constructor fills every field except
 * id, and only getters follow, so the values cannot change once the object is built. The id is 0
 * on a new object and is read through getId.
 */
package com.melvetor.ren.domain.bci;

import com.melvetor.ren.common.enums.bci.EntityTypeEnum;
import com.melvetor.ren.common.enums.bci.SourceTypeEnum;
import java.io.Serializable;

/**
 * The translation of an organism code (bmx code) for the BCI links: its name, its default
 * external (aix) code, and where it came from.
 */
public class BciTranslation implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String aixCode;
	private String bmxCode;
	/**
	 * Set by the constructor, but this class has no accessor that reads it back.
	 */
	private EntityTypeEnum entityType;
	private String name;
	private SourceTypeEnum sourceType;

	public BciTranslation() {
	}

	public BciTranslation(String name, String bmxCode, String aixCode, EntityTypeEnum entityType, SourceTypeEnum sourceType) {
		this.name = name;
		this.bmxCode = bmxCode;
		this.aixCode = aixCode;
		this.entityType = entityType;
		this.sourceType = sourceType;
	}

	public String getAixCode() {
		return aixCode;
	}

	public String getBmxCode() {
		return bmxCode;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public SourceTypeEnum getSourceType() {
		return sourceType;
	}
}
