/*
 * Translation entry that maps the codes aixCode and bmxCode to a drug mnemo, for an optional
 * infection site code and a source type. Flags mark entries pending deletion and entries used by
 * Aes.
 */
package com.melvetor.ren.domain.bci;

import com.melvetor.ren.common.enums.bci.SourceTypeEnum;
import java.io.Serializable;

public class BciAntibioticTranslation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String aixCode;
	private String bmxCode;
	private String drugMnemo;
	/**
	 * The id has a getter but no setter here.
	 */
	private long id;
	private String infectionSiteCode;
	/**
	 * Only a flag: setting it removes nothing.
	 */
	private boolean markedForDeletion;
	private String name;
	private SourceTypeEnum sourceType;
	/**
	 * usedByAes and markedForDeletion are independent flags, and nothing here ties one to the
	 * other.
	 */
	private boolean usedByAes;

	public String getAixCode() {
		return aixCode;
	}

	public void setAixCode(String aixCode) {
		this.aixCode = aixCode;
	}

	public String getBmxCode() {
		return bmxCode;
	}

	public void setBmxCode(String bmxCode) {
		this.bmxCode = bmxCode;
	}

	public String getDrugMnemo() {
		return drugMnemo;
	}

	public void setDrugMnemo(String drugMnemo) {
		this.drugMnemo = drugMnemo;
	}

	public long getId() {
		return id;
	}

	public String getInfectionSiteCode() {
		return infectionSiteCode;
	}

	public void setInfectionSiteCode(String infectionSiteCode) {
		this.infectionSiteCode = infectionSiteCode;
	}

	public boolean isMarkedForDeletion() {
		return markedForDeletion;
	}

	public void setMarkedForDeletion(boolean markedForDeletion) {
		this.markedForDeletion = markedForDeletion;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public SourceTypeEnum getSourceType() {
		return sourceType;
	}

	public void setSourceType(SourceTypeEnum sourceType) {
		this.sourceType = sourceType;
	}

	public boolean isUsedByAes() {
		return usedByAes;
	}

	public void setUsedByAes(boolean usedByAes) {
		this.usedByAes = usedByAes;
	}
}
