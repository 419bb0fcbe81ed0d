/*
 * Groups the values of one encoding scheme: three stored lists (antibiotics, organisms, test
 * request types) and a transient set of values built on the fly. Each EncodingValue subclass picks
 * its target in addToType, through the live list getters or addTransientEncodingValue.
 * getEncodingValues flattens the stored lists for export and falls back to the transient set only
 * when all three are empty. getAntibioticEncodingValueMap indexes the antibiotics by BMX drug
 * code.
 */
package com.melvetor.ren.domain.hls;

import com.melvetor.ren.common.enums.hls.EncodingStatusTypeEnum;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class EncodingType implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<AntibioticEncodingValue> antibioticEncodingValues = new ArrayList<>();
	private boolean bmxSupplied;
	private String classification;
	private boolean defaultEncoding;
	private List<OrganismEncodingValue> organismEncodingValues = new ArrayList<>();
	private String shortTypeName;
	private EncodingStatusTypeEnum status;
	private List<TestRequestTypeEncoding> testRequestTypeEncodings = new ArrayList<>();
	/**
	 * Marked transient, so it is not serialized and comes back null after deserialization. It also
	 * starts null, which is why addTransientEncodingValue creates it on first use and
	 * getEncodingValues checks for null. No value class overrides equals or hashCode, so the set
	 * drops only a repeat of the same object.
	 */
	private transient HashSet<TransientEncodingValue> transientEncodingValues;
	private String type;
	private long type_id;

	/**
	 * @return the antibiotic values by BMX drug code
	 */
	public Map<String, AntibioticEncodingValue> getAntibioticEncodingValueMap() {
		// The map is built fresh on each call. When two antibiotics share a BMX drug code, the
		// later one in the list wins; a null code becomes a null key, which HashMap allows.
		Map<String, AntibioticEncodingValue> map = new HashMap<>();
		for (AntibioticEncodingValue value : antibioticEncodingValues) {
			map.put(value.getBmxDrugCode(), value);
		}
		return map;
	}

	public List<AntibioticEncodingValue> getAntibioticEncodingValues() {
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

	/**
	 * @return the values the type stores (antibiotics, organisms, test request types); when it
	 *         stores none, the values built for it on the fly; null when there are neither
	 */
	public List<EncodingValue> getEncodingValues() {
		List<EncodingValue> values = new ArrayList<>();
		values.addAll(antibioticEncodingValues);
		values.addAll(organismEncodingValues);
		values.addAll(testRequestTypeEncodings);
		// The transient values are only a fallback: a type with even one stored value returns just
		// its stored values.
		if (values.isEmpty() && transientEncodingValues != null) {
			values.addAll(transientEncodingValues);
		}
		// An empty result comes back as null, not as an empty list, so callers must check for
		// null.
		return values.isEmpty() ? null : values;
	}

	public List<OrganismEncodingValue> getOrganismEncodingValues() {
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

	public List<TestRequestTypeEncoding> getTestRequestTypeEncodings() {
		return testRequestTypeEncodings;
	}

	/**
	 * Package-private; it is reached through TransientEncodingValue.addToType.
	 */
	void addTransientEncodingValue(TransientEncodingValue value) {
		if (transientEncodingValues == null) {
			transientEncodingValues = new HashSet<>();
		}
		transientEncodingValues.add(value);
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
