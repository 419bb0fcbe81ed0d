/*
 * Represents an organism as a result holds it: codes, names, source, flags, and for a slashline
 * the set of taxa it stands for. Equality and hashing use only key and organism code, so separate
 * copies of one organism compare equal, and slashline options with the same key and code collapse
 * to one set entry. clone gives an unsaved copy with its own option set, and isSlashline is
 * derived from that set rather than stored.
 */
package com.melvetor.ren.domain.result;

import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.value.organism.Taxon;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * An organism as a result holds it (the taxon of an isolate, the organism an ID analysis
 * proposed): a copy of the knowledge base organism's codes and names, where it came from, and
 * for a slashline the taxa it stands for.
 */
public class TaxonResult implements Taxon, Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String aesCode;
	private boolean astClaimed;
	private boolean deleted;
	/**
	 * A primitive, so 0 when never set; it is half of the equality key.
	 */
	private int key;
	private String name;
	private OrganismSourceEnum orgSource;
	private String organismCode;
	private String parentQCTaxonCode;
	private String parentQCTaxonShortName;
	private String qcOrgCode;
	private boolean selectedByUser;
	private String shortName;
	/**
	 * Hash-based on key and organism code, so set both before adding a taxon here; changing either
	 * afterwards leaves the entry filed under its old hash.
	 */
	private Set<TaxonResult> slashlineTaxonOptions = new HashSet<>();

	public long getId() {
		return id;
	}

	@Override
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

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	/** A low discrimination result (claimed or not) rather than one organism. */
	public boolean isLowDiscrim() {
		// Compares against two fixed codes with the literal as receiver, so a null organism code
		// returns false.
		return "LOWD".equals(organismCode) || "LDNC".equals(organismCode);
	}

	/** The mnemonic of a taxon is its organism code. */
	@Override
	public String getMnemo() {
		return organismCode;
	}

	@Override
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

	public String getParentQCTaxonCode() {
		return parentQCTaxonCode;
	}

	public void setParentQCTaxonCode(String parentQCTaxonCode) {
		this.parentQCTaxonCode = parentQCTaxonCode;
	}

	public String getParentQCTaxonShortName() {
		return parentQCTaxonShortName;
	}

	public void setParentQCTaxonShortName(String parentQCTaxonShortName) {
		this.parentQCTaxonShortName = parentQCTaxonShortName;
	}

	/**
	 * Both this getter and getQCOrgCode read the same field; only the latter implements Taxon.
	 */
	public String getQcOrgCode() {
		return qcOrgCode;
	}

	@Override
	public String getQCOrgCode() {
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

	@Override
	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	@Override
	/** A slashline stands for several taxa: its options. */
	public boolean isSlashline() {
		// Derived from the option set, so adding one option turns the taxon into a slashline.
		return !slashlineTaxonOptions.isEmpty();
	}

	public Set<TaxonResult> getSlashlineTaxonOptions() {
		return slashlineTaxonOptions;
	}

	/** A taxon of the lab's own (SRF) knowledge base. */
	public boolean isSrf() {
		// A null source gives false.
		return OrganismSourceEnum.SRF.equals(orgSource);
	}

	/**
	 * Two taxa are equal when they are copies of the same knowledge base organism (key and
	 * organism code), as the isolates of one organism hold each their own copy.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TaxonResult)) {
			return false;
		}
		TaxonResult other = (TaxonResult) obj;
		// Id, names and flags are ignored: two copies with key 42 and the same code are equal even
		// when their ids differ.
		return key == other.getKey() && Objects.equals(organismCode, other.getOrganismCode());
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal taxa hash alike.
		return Objects.hash(key, organismCode);
	}

	/**
	 * @return an unsaved copy of this taxon (no id), with its own set of the same slashline
	 *         options
	 */
	@Override
	public TaxonResult clone() {
		try {
			// A field-by-field copy, so strings and enums are shared and only the option set is
			// replaced below.
			TaxonResult copy = (TaxonResult) super.clone();
			copy.id = 0;
			// A new set with the same members: adding to or removing from the copy's options
			// leaves this one alone, but the option taxa themselves are shared objects.
			copy.slashlineTaxonOptions = new HashSet<>(slashlineTaxonOptions);
			return copy;
		} catch (CloneNotSupportedException e) {
			// Not reachable, because the class implements Cloneable.
			throw new IllegalStateException(e);
		}
	}
}
