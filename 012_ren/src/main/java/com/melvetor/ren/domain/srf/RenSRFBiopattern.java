/*
 * Records one biopattern copied to the SRF: who copied it and when, its identifying codes, the
 * Gram stain and comment texts, the taxon it is filed under, the card definition and the per-well
 * results. The full constructor sets every field except id; afterwards only the comments, the Gram
 * stain fields and the SRF taxon can change through setters. The well results map is stored and
 * returned as the very object passed in, so a caller that changes it changes this biopattern.
 */
package com.melvetor.ren.domain.srf;

import com.melvetor.ren.domain.result.WellResult;
import com.melvetor.ren.id.RenIDCardDefinition;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RenSRFBiopattern implements Serializable {

	private static final long serialVersionUID = 1L;

	private String accessionID;
	private String barcode;
	private String bionumber;
	private RenIDCardDefinition cardDefinition;
	private String colonyMorphologyComment;
	private String comment;
	private String copiedBy;
	private String gramStainReaction;
	private String gramStainShape;
	/**
	 * Neither constructor nor any setter assigns it, so a newly built object reports 0.
	 */
	private long id;
	/**
	 * Set once by the constructor and kept apart from srfTaxon, which a setter can later replace.
	 */
	private String originalTaxonName;
	private RenSRFTaxon srfTaxon;
	/**
	 * Kept as text rather than a date, so nothing here parses or checks it.
	 */
	private String transferDate;
	/**
	 * Keyed by an int well number, unlike the short keys of WellResults. Being a HashMap, its
	 * iteration order is unspecified. It starts empty for the no-argument constructor, but the
	 * full constructor replaces it with whatever map is passed, null included.
	 */
	private Map<Integer,WellResult> wellResults = new HashMap<>();

	public RenSRFBiopattern() {
	}

	public RenSRFBiopattern(String accessionID, String copiedBy, String transferDate, String barcode, String bionumber,
			String colonyMorphologyComment, String comment, String gramStainReaction, String gramStainShape,
			RenSRFTaxon srfTaxon, RenIDCardDefinition cardDefinition, String originalTaxonName,
			Map<Integer, WellResult> wellResults) {
		this.accessionID = accessionID;
		this.copiedBy = copiedBy;
		this.transferDate = transferDate;
		this.barcode = barcode;
		this.bionumber = bionumber;
		this.colonyMorphologyComment = colonyMorphologyComment;
		this.comment = comment;
		this.gramStainReaction = gramStainReaction;
		this.gramStainShape = gramStainShape;
		this.srfTaxon = srfTaxon;
		this.cardDefinition = cardDefinition;
		this.originalTaxonName = originalTaxonName;
		this.wellResults = wellResults;
	}

	public String getAccessionID() {
		return accessionID;
	}

	public String getBarcode() {
		return barcode;
	}

	public String getBionumber() {
		return bionumber;
	}

	public RenIDCardDefinition getCardDefinition() {
		return cardDefinition;
	}

	public String getColonyMorphologyComment() {
		return colonyMorphologyComment;
	}

	public void setColonyMorphologyComment(String colonyMorphologyComment) {
		this.colonyMorphologyComment = colonyMorphologyComment;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCopiedBy() {
		return copiedBy;
	}

	public String getGramStainReaction() {
		return gramStainReaction;
	}

	public void setGramStainReaction(String gramStainReaction) {
		this.gramStainReaction = gramStainReaction;
	}

	public String getGramStainShape() {
		return gramStainShape;
	}

	public void setGramStainShape(String gramStainShape) {
		this.gramStainShape = gramStainShape;
	}

	public long getId() {
		return id;
	}

	public String getOriginalTaxonName() {
		return originalTaxonName;
	}

	public RenSRFTaxon getSrfTaxon() {
		return srfTaxon;
	}

	public void setSrfTaxon(RenSRFTaxon srfTaxon) {
		this.srfTaxon = srfTaxon;
	}

	/** @return the date the biopattern was copied to the SRF, formatted as LocalizedDate formats it */
	public String getTransferDate() {
		return transferDate;
	}

	public Map<Integer,WellResult> getWellResults() {
		return wellResults;
	}
}
