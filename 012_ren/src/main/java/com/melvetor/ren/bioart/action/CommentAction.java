package com.melvetor.ren.bioart.action;

import com.melvetor.common.util.StringUtil;
import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.bioart.RuleEngineResult;
import com.melvetor.ren.domain.isolate.Isolate;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xml.sax.Attributes;

/**
 * The Class CommentAction. Action that is responsible for adding a comment to the final BioART comment
 */
public class CommentAction extends BioARTAction
	{

	/** The Constant COMMENT_ELEMENT. */
	public static final String COMMENT_ELEMENT = "comment";

	/** The comment. */
	private String comment;

	/**
	 * Constructor.
	 */
	public CommentAction()
		{
		}

	/**
	 * Create a comment action.
	 * 
	 * @param comment
	 *            the comment
	 */
	public CommentAction(final String comment)
		{
		// An action built without an ID gets ID 0.
		this(comment, 0);
		}

	/**
	 * Create a comment action.
	 * 
	 * @param comment
	 *            the comment
	 * @param id
	 *            the ID
	 */
	public CommentAction(final String comment, final long id)
		{
		super(id);
		this.comment = comment;
		}

	@Override
	public void executeAction(final Isolate isolate, final RuleEngineResult result,
			final BioARTActionConfiguration actionConfig, final BioARTBSLookup bioARTBSLookup)
		{

		// Check if we have a comment to set
		if (StringUtil.isEmpty(comment))
			{
			// We don't have a comment to set
			return;
			}

		final String oldComment = isolate.getBioARTComment();
		String newComment = null;

		// Check if the isolate already had a comment attached
		if (!StringUtil.isEmpty(oldComment))
			{
			// Each comment goes on its own line after any comment already on the isolate, so
			// actions accumulate in execution order; "A" then "B" gives "A\nB".
			newComment = oldComment + "\n" + comment;
			}
		else
			{
			newComment = comment;
			}

		isolate.setBioARTComment(newComment);
		}

	@Override
	public boolean shouldExecuteOnRuleset(final int rulesetToExecute)
		{
		// This action runs only on ruleset 0.
		return 0 == rulesetToExecute;
		}

	/**
	 * Gets the comment.
	 * 
	 * @return the comment
	 */
	public String getComment()
		{
		return this.comment;
		}

	/**
	 * Sets the comment.
	 * 
	 * @param comment
	 *            the new comment
	 */
	public void setComment(final String comment)
		{
		this.comment = comment;
		}

	/**
	 * A null comment is written as an empty CDATA section, so the comment element is always
	 * present and markup characters in the text need no escaping.
	 */
	@Override
	public Element toXml(final Document elementCreator)
		{
		//Get the base action element from the super
		final Element actionElement = super.toXml(elementCreator);

		//Create the comment element
		final Element commentElement = elementCreator.createElement(COMMENT_ELEMENT);

		//Add the comment as a text child of the new element
		final Text valueNode = elementCreator.createCDATASection(this.comment == null ? "" : this.comment);

		commentElement.appendChild(valueNode);

		actionElement.appendChild(commentElement);

		return actionElement;
		}

	@Override
	public void fromXml(final Attributes attribs, final StringBuffer charBuffer, final String uri,
			final String localName, final String name)
		{
		// Check if the current element refers to the comment
		if (COMMENT_ELEMENT.equalsIgnoreCase(name))
			{
			// The element name is matched case-insensitively, and the whole character buffer
			// replaces any earlier comment.
			this.setComment(charBuffer.toString());
			}
		}
	}
