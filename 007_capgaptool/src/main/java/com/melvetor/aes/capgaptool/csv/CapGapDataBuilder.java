/*
 * Turns the AES REST responses into a CapGapData for the CSV file. build fetches the parameter
 * sets as JSON, maps them, and takes the first one flagged active. It then fetches and maps the
 * breakpoint sets for that set's guideline id (from getmICGuideline). createCapGapData copies the
 * set-level fields, and populateBreakpointSets converts each breakpoint set into one
 * BreakpointSetRow whose range cells are filled by populateBreakpointRange. The REST client and
 * JSON mapper are injected by Spring, so build needs an instance whose fields the context has
 * filled.
 */
package com.melvetor.aes.capgaptool.csv;

import com.melvetor.aes.capgaptool.restclient.CapGapRestClient;
import com.melvetor.aes.capgaptool.restclient.JsonToVoMapper;
import com.melvetor.aes.client.views.common.RangeRendererUtil;
import com.melvetor.aes.rs.to.AesParameterSetTO;
import com.melvetor.aes.rs.to.AtbgBreakpointSetTO;
import com.melvetor.aes.rs.to.AtbgBreakpointValueTO;
import com.melvetor.aes.rs.to.AtbgDataOriginTO;
import com.melvetor.ren.common.enums.CardCategoryEnum;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Builder class that fetches active breakpoint data from AES service layer, processes the data, and returns an
 * instance of {@link CapGapData} from the {@link #build} method.
 *
 */
public class CapGapDataBuilder {
	private static final Logger LOGGER = Logger.getLogger(CapGapDataBuilder.class.getName());

	/**
	 * Wraps a rendered range as a spreadsheet text formula: a value of 2-4 becomes ="2-4", so the
	 * cell shows the range literally instead of being read as a date or a subtraction.
	 */
	private static final String RANGE_VALUE_PATTERN = "=\"%s\"";

	private static final String DASH = "-";

	@Autowired
	private CapGapRestClient capGapRestClient;

	@Autowired
	private JsonToVoMapper jsonToVOMapper;

	/**
	 * Fetches the active parameter set and its breakpoint sets and builds the CSV data from them.
	 *
	 * @return the breakpoint data of the active parameter set
	 * @throws IOException
	 * @throws JsonMappingException
	 * @throws JsonParseException
	 */
	public CapGapData build() throws JsonParseException, JsonMappingException, IOException {
		LOGGER.info("Getting active breakpoints data...");

		// Get the parameter sets
		String parameterSetsJson = capGapRestClient.getAllParameterSets();
		List<AesParameterSetTO> paramSetTOs = jsonToVOMapper.getAesParameterSets(parameterSetsJson);

		// Search current one from list
		AesParameterSetTO currentParameterSet = findActiveParameterSet(paramSetTOs);
		LOGGER.info("Active parameter set: " + currentParameterSet.getName());
		// Get breakpointsets from active parameter set
		String breakpoinSetsdJson = capGapRestClient.getBreakpointSets(currentParameterSet.getmICGuideline().getId());
		List<AtbgBreakpointSetTO> breakpointSets = jsonToVOMapper.getBreakpointSets(breakpoinSetsdJson);
		LOGGER.info("Breakpoint set count in the active parameter set: " + breakpointSets.size());
		// Create the CapGapData, fill in the breakpoint data
		CapGapData capGapData = createCapGapData(currentParameterSet);
		// Rows are appended in the order the breakpoint sets were returned; sorting happens later
		// in the CSV creator.
		populateBreakpointSets(breakpointSets, capGapData);

		LOGGER.info("Breakpoint data ready for active parameter set " + capGapData.getParameterSetName());
		return capGapData;
	}

	protected void populateBreakpointSets(List<AtbgBreakpointSetTO> breakpointSets, CapGapData capGapData) {
		// for each BreakpointSetTO populate one BreakpointSet row
		for (AtbgBreakpointSetTO bpSet : breakpointSets) {
			BreakpointSetRow breakpointSetRow = createBreakpointSetRow(bpSet);
			capGapData.addBreakpointSetRow(breakpointSetRow);
		}
	}

	protected CapGapData createCapGapData(AesParameterSetTO currentParameterSet) {
		// populate CapGapData
		CapGapData capGapData = new CapGapData();
		capGapData.setPredefined(currentParameterSet.isPredefined());
		capGapData.setParameterSetName(currentParameterSet.getName());
		capGapData.setParameterSetDescription(currentParameterSet.getDescription());

		// Defaults to an empty string so the Based On cell is empty, not null, when the set has no
		// base.
		String param = "";
		AesParameterSetTO basedOnParamSet = currentParameterSet.getBasedOnParamSet();
		if (basedOnParamSet != null)
		{
			param = basedOnParamSet.getName();
		}
		capGapData.setBasis(param);
		return capGapData;
	}

	protected BreakpointSetRow createBreakpointSetRow(AtbgBreakpointSetTO bpSet) {
		BreakpointSetRow breakpointSetRow = new BreakpointSetRow();
		breakpointSetRow.setOrganism(bpSet.getTaxonName());
		breakpointSetRow.setAntibiotic(bpSet.getDrugName());
		// The card category code is mapped through CardCategoryEnum so the row holds its localized
		// display text rather than the code.
		breakpointSetRow.setCardClass(CardCategoryEnum.fromCode(bpSet.getCardCategory().getCode()).getLocalizedText());
		// Adds into the row's own initial list rather than replacing it.
		breakpointSetRow.getCardTypes().addAll(bpSet.getCardTypeList());
		breakpointSetRow.setAntibioticVersion(bpSet.getDrugFormulation());
		breakpointSetRow.setInfectionSite(bpSet.getInfectionSiteName());

		// Source and comment are set only when present, otherwise the row keeps its empty-string
		// defaults.
		AtbgDataOriginTO dataOriginTO = bpSet.getDataOrigin();
		if (dataOriginTO != null) {
			breakpointSetRow.setSource(dataOriginTO.getName());
		}

		String comment = bpSet.getComment();
		if (comment != null) {
			breakpointSetRow.setComment(comment);
		}

		populateBreakpointRange(bpSet, breakpointSetRow);

		return breakpointSetRow;
	}

	protected void populateBreakpointRange(AtbgBreakpointSetTO bpSet, BreakpointSetRow breakpointSetRow) {
		Map<String, AtbgBreakpointValueTO> values = bpSet.getValues();
		// Each map entry fills the one range cell named by its key; range types absent from the
		// map keep the empty default.
		for (String key : values.keySet()) {
			AtbgBreakpointValueTO val = values.get(key);
			int low = val.getLowDistributionValue();
			int high = val.getHighDistributionValue();

			float[] scale = bpSet.getModalityScale().getScale();
			String breakpoint = RangeRendererUtil.renderRangeWithoutSpecialChars(low, high, scale, false);
			// ranges with a dash are written as text formulas in the CSV
			if (breakpoint.contains(DASH)) {
				breakpoint = String.format(RANGE_VALUE_PATTERN, breakpoint);
			}

			// Keys are matched case-insensitively by upper-casing, so s and S both fill the S
			// cell; any other key throws IllegalArgumentException, which propagates out of build
			// and stops the whole file.
			switch (key.toUpperCase()) {
            case "S":
                breakpointSetRow.setBreakpointS(breakpoint);
                break;
            case "SDD":
                breakpointSetRow.setBreakpointSDD(breakpoint);
                break;
            case "I":
                breakpointSetRow.setBreakpointI(breakpoint);
                break;
            case "R":
                breakpointSetRow.setBreakpointR(breakpoint);
                break;
            case "IE":
				breakpointSetRow.setBreakpointIE(breakpoint);
				break;
				default:
				throw new IllegalArgumentException("Unknown breakpoint range type: " + key);
			}
		}
	}

	/**
	 * Returns the first set whose active flag is true, scanning in list order, or null when none
	 * is, including for an empty list.
	 */
	protected AesParameterSetTO findActiveParameterSet(List<AesParameterSetTO> paramSetTOs) {
		AesParameterSetTO currentParameterSet = null;
		for (AesParameterSetTO paramSet : paramSetTOs) {
			if (paramSet.isActive()) {
				currentParameterSet = paramSet;
				break;
			}
		}
		return currentParameterSet;
	}
}
