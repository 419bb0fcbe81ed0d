/*
 * Adds a list of coded comments to an isolate when a satisfied rule runs this action on ruleset 0,
 * and writes and reads that list as XML. executeAction skips comments the isolate already has,
 * puts predefined comments at the front and appends the others. toXml writes one coded_comment
 * element per entry inside a coded_comments wrapper. fromXml appends one entry for each
 * coded_comment element it is called with, so the list grows with every call.
 */
package com.melvetor.ren.bioart.action;

import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.bioart.RuleEngineResult;
import com.melvetor.ren.domain.codedcomment.CodedComment;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xml.sax.Attributes;

/******************************************************************************
 * This rule action will add a coded comment to an Isolate when the Rule has
 * been satisfied.
 ******************************************************************************/
public class CodedCommentAction extends BioARTAction {

	public static final String CODED_COMMENTS_ELEMENT = "coded_comments";
    public static final String CODED_COMMENT_ELEMENT = "coded_comment";
    public static final String CODE_ATTRIBUTE = "code";
    public static final String PREDEFINED_ATTRIBUTE = "predefined";
    public static final String DRUG_MNEMO_ATTRIBUTE = "drug_mnemo";
    public static final String COMMENT_ELEMENT = "comment";

    /**
     * Starts empty so fromXml can append after the default constructor. The other constructor uses
     * the passed list itself, and it may be null.
     */
    protected List<CodedComment> codedComments = new ArrayList<CodedComment>();

	public CodedCommentAction() {
		//Default Constructor
	}

	public CodedCommentAction(List<CodedComment> codedComments, long id) {
		super(id);
		this.codedComments = codedComments;
	}

	/**
	 * Adds the coded comments missing on the Isolate; predefined comments
	 * are inserted first.
	 */
	@Override
	public void executeAction(Isolate isolate, RuleEngineResult result, BioARTActionConfiguration actionConfig, BioARTBSLookup bioARTBSLookup) {
		for (CodedComment codedComment : getCodedComments()) {
			// Relies on CodedComment equality, so a comment added by an earlier rule is not added
			// again.
			if (!isolate.getCodedComments().contains(codedComment)) {
				if (codedComment.isPredefined()) {
					// Inserting each predefined comment at index 0 reverses their order:
					// predefined A then B in this list end up as B, A at the front of the
					// isolate's list.
					isolate.addCodedComment(0, codedComment);
				} else {
					isolate.addCodedComment(codedComment);
				}
			}
		}
	}

	/**
	 * Determines whether the execution of the rule when it has met its criteria should
	 * be executed on this ruleset
	 */
	@Override
	public boolean shouldExecuteOnRuleset(int rulesetToExecute) {
		// Only ruleset 0 runs this action.
		return 0 == rulesetToExecute ? true : false;
	}

	public List<CodedComment> getCodedComments() {
		return codedComments;
	}

	public void setCodedComments(List<CodedComment> codedComments) {
		this.codedComments = codedComments;
	}

	@Override
	public Element toXml(Document elementCreator) {
		Element actionElement = super.toXml(elementCreator);
		// The wrapper is written even when the list is null or empty, so such an action still
		// yields an empty coded_comments element.
		Element codedCommentsElement = elementCreator.createElement(CODED_COMMENTS_ELEMENT);
		actionElement.appendChild(codedCommentsElement);

		if (codedComments != null) {
		    for (CodedComment codedComment : codedComments) {
		        Element codedCommentElement = elementCreator.createElement(CODED_COMMENT_ELEMENT);
		        // The code is written as it is, while the drug mnemo and the comment are trimmed,
		        // with null becoming an empty string.
		        codedCommentElement.setAttribute(CODE_ATTRIBUTE, codedComment.getCode());
		        codedCommentElement.setAttribute(PREDEFINED_ATTRIBUTE, Boolean.toString(codedComment.isPredefined()));
		        codedCommentElement.setAttribute(DRUG_MNEMO_ATTRIBUTE, StringUtils.trimToEmpty(codedComment.getDrugMnemo()));
		        Text valueNode = elementCreator.createCDATASection(StringUtils.trimToEmpty(codedComment.getComment()));
		        codedCommentElement.appendChild(valueNode);
	
		        codedCommentsElement.appendChild(codedCommentElement);
		    }
		}
		return actionElement;
	}

    @Override
    public void fromXml(Attributes attribs, StringBuffer charBuffer, String uri, String localName, String name) {
		if (CODED_COMMENT_ELEMENT.equalsIgnoreCase(name)) {
			CodedComment codedComment = new CodedComment();
			codedComment.setCode(StringUtils.trimToEmpty(attribs.getValue(CODE_ATTRIBUTE)));
			// A missing or blank predefined attribute defaults to "false", and any value other
			// than "true" in some case also gives false.
			codedComment.setPredefined(Boolean.valueOf(StringUtils.defaultString(
					StringUtils.trimToNull(attribs.getValue(PREDEFINED_ATTRIBUTE)), "false")));
			// trimToNull means a blank drug mnemo is read back as null, while toXml writes null as
			// an empty string. The code uses trimToEmpty instead, so a missing code becomes "".
			codedComment.setDrugMnemo(StringUtils.trimToNull(attribs.getValue(DRUG_MNEMO_ATTRIBUTE)));
			codedComment.setComment(StringUtils.defaultString(charBuffer.toString()).trim());
			// Each call appends, so parsing the same XML twice into one object duplicates every
			// entry.
			codedComments.add(codedComment);
		}
    }
}
