package com.melvetor.ren.domain.hls;

import com.melvetor.ren.common.enums.hls.EncodingStatusTypeEnum;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class EncodingType implements Serializable {

	private static final long serialVersionUID = 1L;

	private Object antibioticEncodingValueMap;
	private Object antibioticEncodingValues;
	private boolean bmxSupplied;
	private String classification;
	private boolean defaultEncoding;
	private List<EncodingValue> encodingValues = new ArrayList<>();
	private Object organismEncodingValues;
	private String shortTypeName;
	private EncodingStatusTypeEnum status;
	private Object testRequestTypeEncodings;
	private HashSet<TransientEncodingValue> transientEncodingValues;
	private String type;
	private long type_id;

	public Object getAntibioticEncodingValueMap() {
		return antibioticEncodingValueMap;
	}

	public Object getAntibioticEncodingValues() {
		return antibioticEncodingValues;
	}

	public boolean isBmxSupplied() {
		return bmxSupplied;
	}

	public void setBmxSupplied(boolean bmxSupplied) {
		this.bmxSupplied = bmxSupplied;
	}

	public String getClassification() {
		return classification;
	}

	public void setClassification(String classification) {
		this.classification = classification;
	}

	public boolean isDefaultEncoding() {
		return defaultEncoding;
	}

	public List<EncodingValue> getEncodingValues() {
		return encodingValues;
	}

	public Object getOrganismEncodingValues() {
		return organismEncodingValues;
	}

	public String getShortTypeName() {
		return shortTypeName;
	}

	public void setShortTypeName(String shortTypeName) {
		this.shortTypeName = shortTypeName;
	}

	public EncodingStatusTypeEnum getStatus() {
		return status;
	}

	public void setStatus(EncodingStatusTypeEnum status) {
		this.status = status;
	}

	public Object getTestRequestTypeEncodings() {
		return testRequestTypeEncodings;
	}

	public void setTransientEncodingValues(HashSet<TransientEncodingValue> transientEncodingValues) {
		this.transientEncodingValues = transientEncodingValues;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getType_id() {
		return type_id;
	}
}
