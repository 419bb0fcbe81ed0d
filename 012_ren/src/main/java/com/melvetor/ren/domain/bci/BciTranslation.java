package com.melvetor.ren.domain.bci;

import com.melvetor.ren.common.enums.bci.EntityTypeEnum;
import com.melvetor.ren.common.enums.bci.SourceTypeEnum;
import java.io.Serializable;

public class BciTranslation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String aixCode;
	private String bmxCode;
	private long id;
	private String name;
	private Object sourceType;

	public BciTranslation() {
	}

	public BciTranslation(String name, String bmxCode, String aixCode, EntityTypeEnum arg3, SourceTypeEnum arg4) {
		this.name = name;
		this.bmxCode = bmxCode;
		this.aixCode = aixCode;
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

	public Object getSourceType() {
		return sourceType;
	}
}
