package com.melvetor.ren.commonkb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KBOrganism implements Serializable {

	private static final long serialVersionUID = 1L;

	private String QCOrgCode;
	private String aesCode;
	private boolean astClaimed;
	private List<KBOrganism> children = new ArrayList<>();
	private boolean commonCall;
	private long id;
	private Object key;
	private String mnemo;
	private String name;
	private String organismCode;
	private Object parentOrganism;
	private String shortName;
	private boolean slashline;
	private List<KBOrganism> slashlineTaxons = new ArrayList<>();

	public String getQCOrgCode() {
		return QCOrgCode;
	}

	public String getAesCode() {
		return aesCode;
	}

	public boolean getAstClaimed() {
		return astClaimed;
	}

	public void setAstClaimed(boolean astClaimed) {
		this.astClaimed = astClaimed;
	}

	public List<KBOrganism> getChildren() {
		return children;
	}

	public boolean getCommonCall() {
		return commonCall;
	}

	public void setCommonCall(boolean commonCall) {
		this.commonCall = commonCall;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Object getKey() {
		return key;
	}

	public String getMnemo() {
		return mnemo;
	}

	public void setMnemo(String mnemo) {
		this.mnemo = mnemo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrganismCode() {
		return organismCode;
	}

	public Object getParentOrganism() {
		return parentOrganism;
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

	public List<KBOrganism> getSlashlineTaxons() {
		return slashlineTaxons;
	}
}
