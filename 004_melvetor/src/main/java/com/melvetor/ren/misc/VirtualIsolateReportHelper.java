package com.melvetor.ren.misc;

import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class VirtualIsolateReportHelper {

	private static final String TEXT_SEPARATOR = " ";

	public VirtualIsolateReportHelper() {
	}

	/**
	 * Returns the card name of the isolate's only assay. Throws IllegalStateException if the assay
	 * list is null or does not hold exactly one entry.
	 */
	public String getCardType(Isolate isolate)
	{
		List<Assay> assays = isolate.getAssays();
		if ( assays != null && assays.size() == 1) {
			// all we can do here is pull the actual virtual card name!
			return isolate.getAssay().getCardDefinition().getCardName();
		}
		throw new IllegalStateException( "Virtual isolate must have and have only one virtual card.");
	}

	/**
	 * Create a text list of the tokens :"token1 token2 token3..."
	 */
	public String buildTextList(String[] text) {
		return buildTextList( Arrays.asList(text) );
	}

	/**
	 * Create a text list of the tokens :"token1 token2 token3..."
	 */
	public String buildTextList(Iterable<String> text) {
		StringBuffer buffer = new StringBuffer();
		for(String token: text) {
			// The separator goes only between tokens: ["a","b"] gives "a b", and empty input gives
			// "".
			if (buffer.length() > 0) {
				buffer.append( TEXT_SEPARATOR );
			}
			buffer.append( token );
		}
		return buffer.toString();
	}

	public boolean isVirtualMode(String origin, String batchName){
		boolean virtualMode = false;
		// Virtual mode requires both origin and batch name to be non-null and non-empty.
		if(StringUtils.isNotEmpty(origin) && StringUtils.isNotEmpty(batchName)){
			virtualMode = true;
		}
		return virtualMode;
	}

}
