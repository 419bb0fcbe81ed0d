/*
 * Holds one output row of breakpoint data as plain mutable fields. CapGapDataBuilder fills it from
 * one breakpoint set, and CapGapCSVFileCreator reads it to write one CSV record after sorting rows
 * by organism, antibiotic, card class and antibiotic version.
 */
package com.melvetor.aes.capgaptool.csv;

import java.util.ArrayList;
import java.util.List;

/**
 * Bean class for one breakpoint data row in the CSV file. The breakpoint range fields, source and comment
 * default to an empty string.
 */
public class BreakpointSetRow {
    /**
     * The five range cells, source and comment start as this empty string, so any of them the
     * builder never sets is written as an empty cell rather than null.
     */
    private static final String DEFAULT_VALUE = "";

    /**
     * Has no default; it is set from the taxon name and is the highest-priority sort key in the
     * CSV.
     */
    private String organism;

    private String antibiotic;

    private String cardClass;

    /**
     * Starts as an empty list that the builder fills through getCardTypes().addAll, and the CSV
     * creator sorts it in place; an empty list makes the card type cell fall back to the
     * configured no-card-type text.
     */
    private List<String> cardTypes = new ArrayList<String>();

    private String antibioticVersion;

    private String infectionSite;

    private String breakpointS = DEFAULT_VALUE;

    private String breakpointSDD = DEFAULT_VALUE;

    private String breakpointI = DEFAULT_VALUE;

    private String breakpointR = DEFAULT_VALUE;

    private String breakpointIE = DEFAULT_VALUE;

    private String source = DEFAULT_VALUE;
    
    private String comment = DEFAULT_VALUE;
    
    public String getOrganism() {
		return organism;
	}

	public void setOrganism(String organism) {
		this.organism = organism;
	}

	public String getAntibiotic() {
		return antibiotic;
	}

	public void setAntibiotic(String antibiotic) {
		this.antibiotic = antibiotic;
	}

	/**
	 * Returns the live list, not a copy, so callers' additions and sorting change this row.
	 */
	public List<String> getCardTypes() {
		return cardTypes;
	}

	public void setCardTypes(List<String> cardTypes) {
		this.cardTypes = cardTypes;
	}

	public String getAntibioticVersion() {
		return antibioticVersion;
	}

	public void setAntibioticVersion(String antibioticVersion) {
		this.antibioticVersion = antibioticVersion;
	}

	public String getInfectionSite() {
		return infectionSite;
	}

	public void setInfectionSite(String infectionSite) {
		this.infectionSite = infectionSite;
	}

	public String getBreakpointS() {
		return breakpointS;
	}

	public void setBreakpointS(String breakpointS) {
		this.breakpointS = breakpointS;
	}

	public String getBreakpointSDD() {
		return breakpointSDD;
	}

	public void setBreakpointSDD(String breakpointSDD) {
		this.breakpointSDD = breakpointSDD;
	}

	public String getBreakpointI() {
		return breakpointI;
	}

	public void setBreakpointI(String breakpointI) {
		this.breakpointI = breakpointI;
	}

	public String getBreakpointR() {
		return breakpointR;
	}

	public void setBreakpointR(String breakpointR) {
		this.breakpointR = breakpointR;
	}

	public String getBreakpointIE() {
		return breakpointIE;
	}

	public void setBreakpointIE(String breakpointIE) {
		this.breakpointIE = breakpointIE;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCardClass() {
		return cardClass;
	}

	public void setCardClass(String cardClass) {
		this.cardClass = cardClass;
	}		
}
