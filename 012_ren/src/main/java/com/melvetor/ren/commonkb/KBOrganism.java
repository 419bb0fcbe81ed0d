/*
 * Organism node of the common knowledge base tree, implementing Taxon so it can be handled like
 * any other taxon. Its parent and children links form the tree, and a non-empty slashline list
 * marks an organism that stands for several taxa. Its organism code is simply its mnemonic, so
 * setMnemo changes both at once. The children and slashline lists start empty and are returned
 * live, so callers add to them directly.
 */
package com.melvetor.ren.commonkb;

import com.melvetor.ren.common.value.organism.Taxon;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An organism (taxon) of the common knowledge base, in its tree (parent and children); a
 * slashline organism stands for several taxa. QC organisms carry a QC organism code.
 */
public class KBOrganism implements Taxon, Serializable {

	private static final long serialVersionUID = 1L;

	/** Mnemonic of the root of the organism tree (the organism with no parent). */
	public static final String ROOT_MNEMO = "ROOT";

	/**
	 * Exposed through the Taxon method getQCOrgCode under a differently cased name; this class has
	 * no setter for it.
	 */
	private String qcOrganismCode;
	private String aesCode;
	private boolean astClaimed;
	private List<KBOrganism> children = new ArrayList<>();
	private boolean commonCall;
	private long id;
	private int key;
	private String mnemo;
	private String name;
	private KBOrganism parentOrganism;
	private String shortName;
	/**
	 * Starts empty, so isSlashline is false until taxa are added to the list returned by
	 * getSlashlineTaxons.
	 */
	private List<KBOrganism> slashlineTaxons = new ArrayList<>();

	@Override
	public String getQCOrgCode() {
		return qcOrganismCode;
	}

	@Override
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

	public int getKey() {
		return key;
	}

	@Override
	public String getMnemo() {
		return mnemo;
	}

	public void setMnemo(String mnemo) {
		this.mnemo = mnemo;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The organism code of a KB organism is its mnemonic. */
	public String getOrganismCode() {
		// Returns the same field as getMnemo, so setMnemo also changes the organism code.
		return mnemo;
	}

	public KBOrganism getParentOrganism() {
		return parentOrganism;
	}

	@Override
	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	/** A slashline organism stands for several taxa: its slashline taxa. */
	@Override
	public boolean isSlashline() {
		// Decided only by whether the list is empty, so an organism with a single slashline taxon
		// already counts as slashline.
		return !slashlineTaxons.isEmpty();
	}

	public List<KBOrganism> getSlashlineTaxons() {
		return slashlineTaxons;
	}
}
