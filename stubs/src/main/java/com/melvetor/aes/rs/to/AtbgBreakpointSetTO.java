// Stand-in for the AES REST service's transfer objects (another product): the breakpoints of one
// organism / antibiotic / card category / infection site, keyed by interpretation (S, SDD, I, R, IE).
package com.melvetor.aes.rs.to;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AtbgBreakpointSetTO {

	private String taxonName;

	private String drugName;

	private AtbgCardCategoryTO cardCategory;

	private List<String> cardTypeList = new ArrayList<String>();

	private String drugFormulation;

	private String infectionSiteName;

	private AtbgDataOriginTO dataOrigin;

	private String comment;

	private Map<String, AtbgBreakpointValueTO> values = new LinkedHashMap<String, AtbgBreakpointValueTO>();

	private AtbgModalityScaleTO modalityScale;

	public String getTaxonName() {
		return taxonName;
	}

	public void setTaxonName(String taxonName) {
		this.taxonName = taxonName;
	}

	public String getDrugName() {
		return drugName;
	}

	public void setDrugName(String drugName) {
		this.drugName = drugName;
	}

	public AtbgCardCategoryTO getCardCategory() {
		return cardCategory;
	}

	public void setCardCategory(AtbgCardCategoryTO cardCategory) {
		this.cardCategory = cardCategory;
	}

	public List<String> getCardTypeList() {
		return cardTypeList;
	}

	public void setCardTypeList(List<String> cardTypeList) {
		this.cardTypeList = cardTypeList;
	}

	public String getDrugFormulation() {
		return drugFormulation;
	}

	public void setDrugFormulation(String drugFormulation) {
		this.drugFormulation = drugFormulation;
	}

	public String getInfectionSiteName() {
		return infectionSiteName;
	}

	public void setInfectionSiteName(String infectionSiteName) {
		this.infectionSiteName = infectionSiteName;
	}

	public AtbgDataOriginTO getDataOrigin() {
		return dataOrigin;
	}

	public void setDataOrigin(AtbgDataOriginTO dataOrigin) {
		this.dataOrigin = dataOrigin;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Map<String, AtbgBreakpointValueTO> getValues() {
		return values;
	}

	public void setValues(Map<String, AtbgBreakpointValueTO> values) {
		this.values = values;
	}

	public AtbgModalityScaleTO getModalityScale() {
		return modalityScale;
	}

	public void setModalityScale(AtbgModalityScaleTO modalityScale) {
		this.modalityScale = modalityScale;
	}
}
