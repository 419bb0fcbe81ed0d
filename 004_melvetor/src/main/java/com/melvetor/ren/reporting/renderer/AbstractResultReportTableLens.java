/*
 * Fills the cells of a result report table on top of the inetsoft DefaultTableLens. The setValue
 * overloads and setRow put a text and a font into cells, optionally with a span and borders.
 * Reaction texts are looked up directly in the translation context given at construction. Test
 * statuses go through a ResultReportRendererUtil built on that same context.
 */
package com.melvetor.ren.reporting.renderer;

import com.melvetor.common.reporting.renderer.RendererUtil;

import inetsoft.report.lens.DefaultTableLens;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * Base of the tables of the result reports: a table whose cells are filled from the report XML,
 * with its texts from the translation context of the report.
 */
public abstract class AbstractResultReportTableLens extends DefaultTableLens {

	/** The well reaction codes that have a text; "unknown" and any other code show as "". */
	private static final java.util.List<String> REACTIONS = java.util.Arrays.asList("positive", "negative",
			"weakPositive", "weakNegative", "variable", "question");

	/** Where the localized texts are. */
	protected ReportTranslationContextIF context;

	private final ResultReportRendererUtil helper;

	/**
	 * @param context where the localized texts are
	 */
	public AbstractResultReportTableLens(ReportTranslationContextIF context) {
		this.context = context;
		// The helper keeps the context passed here, so a subclass that later assigns another
		// context to the protected field still gets test statuses from this one.
		this.helper = new ResultReportRendererUtil(context);
	}

	/**
	 * @return the separator of the lines inside a cell
	 */
	protected String getLineSeparator() {
		return "\n";
	}

	/**
	 * @return the background of the section title cells
	 */
	public Color getSectionTitleBackground() {
		return RendererUtil.SHADOW_COLOR;
	}

	/**
	 * @param elem an element, may be null
	 * @param name the attribute name
	 * @return the value of the attribute, "" when the element or the attribute is missing
	 */
	public String getAttributeValue(Element elem, String name) {
		if (elem == null) {
			return "";
		}
		// dom4j gives null for a missing attribute, which becomes ""; an attribute that is present
		// with an empty value also gives "".
		Attribute attribute = elem.attribute(name);
		return attribute == null ? "" : attribute.getValue();
	}

	/**
	 * @param status a test status code
	 * @return its localized text
	 */
	public String getLocalizedTestStatus(String status) {
		return helper.getLocalizedTestStatus(status);
	}

	/**
	 * Sets a cell with its font.
	 */
	public void setValue(int row, int col, String value, Font font) {
		setObject(row, col, value);
		setFont(row, col, font);
	}

	/**
	 * Sets a cell with its font and the number of columns and rows it spans.
	 */
	public void setValue(int row, int col, String value, Font font, int colSpan, int rowSpan) {
		setObject(row, col, value);
		setFont(row, col, font);
		// A 1 by 1 cell gets no setSpan call, so any span the cell already had stays in place.
		if (colSpan > 1 || rowSpan > 1) {
			setSpan(row, col, new Dimension(colSpan, rowSpan));
		}
	}

	/**
	 * Sets a cell with its font, its span and the border styles of its column (right) and row
	 * (bottom) lines.
	 */
	public void setValue(int row, int col, String value, Font font, int colSpan, int rowSpan, int colBorder, int rowBorder) {
		setValue(row, col, value, font, colSpan, rowSpan);
		setColBorder(row, col, colBorder);
		setRowBorder(row, col, rowBorder);
	}

	/**
	 * Sets a label cell and its value cell on one row.
	 *
	 * @param row the row
	 * @param labelCol the column of the label
	 * @param labelFont the font of the label
	 * @param label the label
	 * @param valueCol the column of the value
	 * @param valueFont the font of the value
	 * @param value the value
	 */
	public void setRow(int row, int labelCol, Font labelFont, String label, int valueCol, Font valueFont, String value) {
		// The label and the value go to separate cells of the same row, with no span and no border
		// set.
		setObject(row, labelCol, label);
		setFont(row, labelCol, labelFont);
		setObject(row, valueCol, value);
		setFont(row, valueCol, valueFont);
	}

	/**
	 * @param reaction a well reaction code (positive, negative, weakPositive, weakNegative,
	 *            variable, question, unknown)
	 * @return its localized text (key "." and the code); "" for unknown or any other code
	 */
	public String getLocalizedReaction(String reaction) {
		// The lookup is case sensitive: "weakPositive" gives the key ".weakPositive", while
		// "Positive" or null gives "" without touching the context.
		if (reaction == null || !REACTIONS.contains(reaction)) {
			return "";
		}
		return context.getLocalizedStaticString("." + reaction);
	}
}
