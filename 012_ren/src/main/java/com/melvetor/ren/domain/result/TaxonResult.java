package com.melvetor.ren.domain.result;

import com.melvetor.ren.common.enums.OrganismSourceEnum;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class TaxonResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String aesCode;
	private boolean astClaimed;
	private boolean deleted;
	private long id;
	private Object key;
	private boolean lowDiscrim;
	private String mnemo;
	private String name;
	private OrganismSourceEnum orgSource;
	private String organismCode;
	private String qcOrgCode;
	private boolean selectedByUser;
	private String shortName;
	private boolean slashline;
	private Set<TaxonResult> slashlineTaxonOptions = new HashSet<>();
	private boolean srf;

	public String getAesCode() {
		return aesCode;
	}

	public void setAesCode(String aesCode) {
		this.aesCode = aesCode;
	}

	public boolean isAstClaimed() {
		return astClaimed;
	}

	public void setAstClaimed(boolean astClaimed) {
		this.astClaimed = astClaimed;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public long getId() {
		return id;
	}

	public Object getKey() {
		return key;
	}

	public void setKey(Object key) {
		this.key = key;
	}

	public boolean isLowDiscrim() {
		return lowDiscrim;
	}

	public String getMnemo() {
		return mnemo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public OrganismSourceEnum getOrgSource() {
		return orgSource;
	}

	public void setOrgSource(OrganismSourceEnum orgSource) {
		this.orgSource = orgSource;
	}

	public String getOrganismCode() {
		return organismCode;
	}

	public void setOrganismCode(String organismCode) {
		this.organismCode = organismCode;
	}

	public String getQcOrgCode() {
		return qcOrgCode;
	}

	public void setQcOrgCode(String qcOrgCode) {
		this.qcOrgCode = qcOrgCode;
	}

	public boolean isSelectedByUser() {
		return selectedByUser;
	}

	public void setSelectedByUser(boolean selectedByUser) {
		this.selectedByUser = selectedByUser;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public boolean isSlashline() {
		return slashline;
	}

	public Set<TaxonResult> getSlashlineTaxonOptions() {
		return slashlineTaxonOptions;
	}

	public boolean isSrf() {
		return srf;
	}
}
