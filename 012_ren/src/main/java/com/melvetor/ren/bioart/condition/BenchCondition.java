/*
 * Decides whether an isolate's bench name is in the configured bench list or, when negated is set,
 * not in it, and writes or reads that list and flag as XML child elements. isMet checks the
 * general config bench switch first, then the isolate's bench, and only then runs the in-list or
 * not-in-list scan.
 */
package com.melvetor.ren.bioart.condition;

import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.domain.Bench;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.offload.utilities.DOMUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * Checks to see if the bench assigned to the isolate is in a supplied list of bench names
 *
 */
public class BenchCondition extends BioARTCondition {

	public static final String NEGATED_ELEMENT = "negated";
	
	public static final String BENCH_ELEMENT = "bench";
	
	/** bench code must be in this list */
	protected List<String> benches = new ArrayList<String>();

	/** if set, the isolate must NOT have any of the benches in the list */
	protected boolean negated = false;

	public BenchCondition(){
	    super();
	}
	
	public BenchCondition(List<String> benches, boolean negated) {
		this(benches, negated, 0);
	}

	public BenchCondition(List<String> benches, boolean negated, long id) {
		super(id);
		this.benches = benches;
		this.negated = negated;
	}

	@Override
	public boolean isMet(Isolate isolate, BioARTBSLookup bioARTBSLookup) {

		 
		// When benches are disabled in the general config the condition is never met, even when
		// negated.
		if (!bioARTBSLookup.getGeneralConfigBS().getEnableBench()) {
			return false;
		}
		
		Bench bench = isolate.getBench();

		// An isolate with no bench or an empty bench name fails in both modes, so a negated
		// condition never matches a bench-less isolate.
		if (bench == null || bench.getName().equals("")) {
			return false;
		}

		String isolBenchName = bench.getName();

		// With negated set and an empty list, any named bench meets the condition; without it, an
		// empty list meets nothing.
		if (negated) {
			return isMetForNotInList(isolBenchName);
		} else {
			return isMetForInList(isolBenchName);
		}
	}

	/**
	 * Matching is exact and case-sensitive: the list ["Main"] does not match bench "main".
	 */
	private boolean isMetForInList(String isolBenchName) {
		
		for (String benchName : benches) {
			if (benchName.equals(isolBenchName)) {
				return true;
			}
		}

		return false;
	}

	private boolean isMetForNotInList(String isolBenchName) {
		
		for (String benchName : benches) {
			if (benchName.equals(isolBenchName)) {
				return false;
			}
		}
		
		return true;
	}

	public List<String> getBenches() {
		return benches;
	}


	public void setBenches(List<String> benches) {
		this.benches = benches;
	}


	public boolean isNegated() {
		return negated;
	}


	public void setNegated(boolean negated) {
		this.negated = negated;
	}


	@Override
	public void toXml(Element conditionElement, Document elementCreator) {

		// The negated flag goes first as "true" or "false", then one bench element per name; a
		// null list writes only the flag.
		Element negatedElement = DOMUtil.createElementWithValue(elementCreator, NEGATED_ELEMENT, negated + "");

		conditionElement.appendChild(negatedElement);

		
		if (benches != null) {
			for (String bench : benches) {
				Element orgElement = DOMUtil.createElementWithValue(elementCreator, BENCH_ELEMENT, bench);
				conditionElement.appendChild(orgElement);
			}
		}


	}
	
	
	@Override
	public void fromXml(Attributes attribs, StringBuffer charBuffer, String uri, String localName, String name) {
		// Any element other than negated is read as a bench name and appended, so repeated loading
		// keeps duplicates.
		if (NEGATED_ELEMENT.equalsIgnoreCase(name)) {
			negated = Boolean.valueOf(charBuffer.toString()).booleanValue();
		} else {
			benches.add(charBuffer.toString());
		}

	}

}
