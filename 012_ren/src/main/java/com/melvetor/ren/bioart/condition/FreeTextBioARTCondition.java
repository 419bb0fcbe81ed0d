package com.melvetor.ren.bioart.condition;

import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * parent class for the variations in text matching
 */
public abstract class FreeTextBioARTCondition extends BioARTCondition {

	protected static final String NEGATED_ELEMENT = "negated";
	
	/** string that has been set on the XML */
	private String text;
	
	/** if set, the result of the string matching is inverted */
	private boolean negated;

	public FreeTextBioARTCondition(long id) {
		super(id);
	}

	protected FreeTextBioARTCondition(String text, boolean negated, long id) {
		super(id);

		this.text = text;
		this.negated = negated;
	}

	/**
	 * gets the actual value for the subordinate class to be compared to this.text
	 * @return
	 */
	protected abstract String getComparatorString(Isolate isolate);

	@Override
	public boolean isMet(Isolate isolate, BioARTBSLookup bioARTBSLookup) {
		
		return isMet(text, isolate, bioARTBSLookup, false);
	}

	/**
	 * implementation method called by both the postive and negated subclasses
	 * @param inputText the text that will equals match/wildcard match the subclasses comparator value
	 * @param isolate
	 * @param bioARTBSLookup
	 * @param ignoreNegation if set, the negated flag is not applied
	 * @return
	 */
	protected boolean isMet(String inputText, Isolate isolate, BioARTBSLookup bioARTBSLookup, boolean ignoreNegation) {
		
		// if this is a wildcard comparison, check if it matches the *
		boolean result = false;
		
		String comparatorString = getComparatorString(isolate);
		
		// A null comparator value is treated as empty, so only text like "*" or empty text can
		// match it.
		comparatorString =  (comparatorString == null) ? "" : comparatorString;

		
		// Text must be non-null, and '*' is the only wildcard. Both kinds of comparison ignore
		// case.
		if (inputText.contains("*")) {
			Pattern pattern = Pattern.compile(convertToRegex(inputText), Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(comparatorString);
			result = matcher.matches();
		} else {


			result = inputText.equalsIgnoreCase(comparatorString);
		}
		
		// Negation is applied after matching. Callers passing ignoreNegation get the raw match.
		if (!ignoreNegation) {
			if (negated) {
				result = !result;
			}
		}

		return result;
		
	}
	
	private String convertToRegex(String input) {
		

		  String result = null;
		  
		  result = input;
		  
		  
		  if (!input.endsWith("*")) {
			  // must end with this char if not * ending
			  result += "$";
		  }
		  
		  if (!input.startsWith("*")) {
			  result = "^" + result;
		  }
		  // "E*coli" becomes "^E.*coli$" and "*coli" becomes ".*coli$". Other regex characters in
		  // the text are passed through unchanged.
		  result = result.replaceAll("\\*", ".*");

		  return result;
	}

	/**
	 * setter for the base text 
	 * @param text
	 */
	protected void setText(String text) {
		// The setter trims the text but the constructor does not. Null text throws here.
		this.text = text.trim();
		
	}
	/**
	 * getter for base text
	 * @return
	 */
	protected String getText() {
		return this.text;
	}
	
	public boolean isNegated() {
		return negated;
	}

	public void setNegated(boolean negated) {
		this.negated = negated;
	}

	/**
	 * Left empty so that subclasses do their own parsing.
	 */
	@Override
	public void fromXml(Attributes attribs, StringBuffer charBuffer, String uri, String namespaceURI, String qName) {
		
	}

	@Override
	public void toXml(Element parentElement, Document elementCreator) {
		
	}



}
