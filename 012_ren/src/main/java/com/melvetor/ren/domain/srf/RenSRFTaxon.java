/*
 * Mutable serializable holder for one taxon, linking its names and codes to a card definition, a
 * knowledge-base organism, a part class, a status and the biopatterns associated with it. Each
 * field is read and written only through plain accessors, with no checks or derived values.
 */
package com.melvetor.ren.domain.srf;

import com.melvetor.ren.common.value.srf.StatusEnum;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.id.PartClass;
import com.melvetor.ren.id.RenIDCardDefinition;
import com.melvetor.ren.id.TaxaKnowBase;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields referencing other classes must themselves be serializable for an instance to serialize,
 * since all are non-transient.
 */
public class RenSRFTaxon implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list, so the getter returns a usable list until the setter is given
	 * something else.
	 */
	private List<RenSRFBiopattern> associatedBiopatterns = new ArrayList<>();
	private RenIDCardDefinition cardDefinition;
	private String comment;
	private String externalOrganismCode;
	private long id;
	private KBOrganism kbOrganism;
	private String mnemo;
	private String name;
	private String organismCode;
	private PartClass partClass;
	private StatusEnum status;
	private TaxaKnowBase taxaKnowBase;

	public List<RenSRFBiopattern> getAssociatedBiopatterns() {
		// Returns the live list, so a caller adding or removing elements changes this taxon's
		// associations.
		return associatedBiopatterns;
	}

	public void setAssociatedBiopatterns(List<RenSRFBiopattern> associatedBiopatterns) {
		// Stores the caller's list itself and does no copy. Passing null makes later getter calls
		// return null.
		this.associatedBiopatterns = associatedBiopatterns;
	}

	/**
	 * Writes the same field that getCardDefinition reads, even though the method names differ.
	 */
	public void setCardDef(RenIDCardDefinition cardDef) {
		this.cardDefinition = cardDef;
	}

	public RenIDCardDefinition getCardDefinition() {
		return cardDefinition;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getExternalOrganismCode() {
		return externalOrganismCode;
	}

	public void setExternalOrganismCode(String externalOrganismCode) {
		this.externalOrganismCode = externalOrganismCode;
	}

	/**
	 * There is no setter in this class, so code shown here leaves the id at its default of 0.
	 */
	public long getId() {
		return id;
	}

	public KBOrganism getKbOrganism() {
		return kbOrganism;
	}

	public void setKbOrganism(KBOrganism kbOrganism) {
		this.kbOrganism = kbOrganism;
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

	public void setOrganismCode(String organismCode) {
		this.organismCode = organismCode;
	}

	public PartClass getPartClass() {
		return partClass;
	}

	public void setPartClass(PartClass partClass) {
		this.partClass = partClass;
	}

	public StatusEnum getStatus() {
		return status;
	}

	public void setStatus(StatusEnum status) {
		this.status = status;
	}

	public TaxaKnowBase getTaxaKnowBase() {
		return taxaKnowBase;
	}

	public void setTaxaKnowBase(TaxaKnowBase taxaKnowBase) {
		this.taxaKnowBase = taxaKnowBase;
	}
}
