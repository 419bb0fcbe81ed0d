/*
 * Carries the active parameter set's name, description, basis and predefined flag together with
 * its breakpoint rows; the builder fills one instance and the CSV creator writes each row followed
 * by these set-level values.
 */
package com.melvetor.aes.capgaptool.csv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class that encapsulates active breakpoint output CSV document row data.
 * 
 * This one encapsulates the active parameter set data and uses {@link BreakpointSetRow}s as its contents.
 *
 */
public class CapGapData {
		
	public CapGapData() {
		super();
	}

	/**
	 * Chooses whether each CSV row's first cell gets the configured predefined text or the custom
	 * text.
	 */
	private boolean predefined;
	
	private String parameterSetName;
	
	private String parameterSetDescription;
	
	/**
	 * Name of the parameter set this one is based on, or an empty string when there is none;
	 * written in the Based On column.
	 */
	private String basis;
	
	
	
	public boolean isPredefined() {
		return predefined;
	}

	public void setPredefined(boolean predefined) {
		this.predefined = predefined;
	}

	public String getParameterSetName() {
		return parameterSetName;
	}

	public void setParameterSetName(String parameterSetName) {
		this.parameterSetName = parameterSetName;
	}

	public String getParameterSetDescription() {
		return parameterSetDescription;
	}

	public void setParameterSetDescription(String parameterSetDescription) {
		this.parameterSetDescription = parameterSetDescription;
	}

	public String getBasis() {
		return basis;
	}

	public void setBasis(String basis) {
		this.basis = basis;
	}

	/**
	 * Starts empty and grows in insertion order through addBreakpointSetRow; the getter hands out
	 * this same list, which the CSV creator sorts in place before writing.
	 */
	private List<BreakpointSetRow> breakpointSetRows = new ArrayList<BreakpointSetRow>();

	public List<BreakpointSetRow> getBreakpointSetRows() {
		return breakpointSetRows;
	}
	
	public void addBreakpointSetRow(BreakpointSetRow breakpointSet) {
		breakpointSetRows.add(breakpointSet);
	}
	
	/**
	 * Renders one comma-joined line per row, set-level fields first, with card types as a
	 * bracketed list such as [A, B]; values are not quoted or escaped, and an empty row list gives
	 * an empty string.
	 */
	@Override
	public String toString() {
        StringBuilder output = new StringBuilder();
        List<BreakpointSetRow> rows = getBreakpointSetRows();
        String c = ",";
        for (BreakpointSetRow row : rows) {

            output.append(getParameterSetName()).append(c);
            output.append(getParameterSetDescription()).append(c);
            output.append(getBasis()).append(c);

            output.append(row.getOrganism()).append(c);
            output.append(row.getAntibiotic()).append(c);
            output.append(row.getCardClass()).append(c);
            output.append(Arrays.toString(row.getCardTypes().toArray())).append(c);
            output.append(row.getAntibioticVersion()).append(c);
            output.append(row.getInfectionSite()).append(c);
            output.append(row.getBreakpointS()).append(c);
            output.append(row.getBreakpointSDD()).append(c);
            output.append(row.getBreakpointI()).append(c);
            output.append(row.getBreakpointR()).append(c);
            output.append(row.getBreakpointIE()).append(c);
            output.append(row.getSource()).append(c);
            output.append(row.getComment());

            output.append(System.lineSeparator());
        }
        return output.toString();
    }
}
