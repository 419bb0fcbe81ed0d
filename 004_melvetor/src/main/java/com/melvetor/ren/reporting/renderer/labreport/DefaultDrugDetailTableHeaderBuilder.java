/*
 * Builds the drug-detail table header from the isolate's AST elements, which are held in the
 * inherited astElems list along with the inherited context. createHeader reads each AST's status
 * and card details into parallel arrays, one slot per AST. setCardInfo then writes a large title
 * cell and two rows of labelled values per card. Column names are created after the card rows.
 * getHeaderRowCount must stay in step with this layout: two rows per card plus one.
 */
package com.melvetor.ren.reporting.renderer.labreport;

import com.melvetor.common.reporting.renderer.RendererUtil;
import com.melvetor.ren.reporting.renderer.AbstractResultReportRenderer;
import com.melvetor.ren.reporting.renderer.AbstractResultReportTableLens;

import java.awt.Dimension;

import org.dom4j.Element;

/**
 * Builds the drug detail table header with the card information of each AST.
 * @see SimpleDrugDetailTableHeaderBuilder
 */
public class DefaultDrugDetailTableHeaderBuilder extends AbstractDrugDetailTableHeaderBuilder
{
	/**
	 * Constructor.
	 * @param isolateElement the isolate XMLElement. Must not be null
	 * @param context the ReportTranslationContextIF. Must not be null
	 */
	public DefaultDrugDetailTableHeaderBuilder(Element isolateElement, AbstractResultReportRenderer context)
	{
		super(isolateElement, context);
	}
	
	@Override
	public void createHeader(AbstractResultReportTableLens table)
	{
		
		int astCount = astElems.size();
		
		// The five arrays are parallel, so index i in each holds the values of the i-th AST
		// element.
		String [] statuses = new String[astCount];
		String [] cardTypes = new String[astCount];
		String [] lotNums = new String[astCount];
		String [] expDates = new String[astCount];
		String [] completeDates = new String[astCount];
		
		for (int i = 0; i < astCount; ++i)
		{
			Element astElem = (Element)astElems.get(i);
			astElem.attribute("status");
			
			// XPath valueOf returns the string value of the first match, or an empty string when
			// nothing matches, so a missing attribute leaves an empty cell text rather than null.
			statuses[i] = astElem.createXPath("@status").valueOf(astElem);
			// The "//" steps use the descendant axis, so GeneralCardInfo is found at any depth
			// under AstDetailedInfo.
			String context = "AstDetailedInfo//GeneralCardInfo//@";

			cardTypes[i] = astElem.createXPath(context+"type").valueOf(astElem);
			expDates[i] = astElem.createXPath(context+"expirationDate").valueOf(astElem);
			lotNums[i] = astElem.createXPath(context+"cardLotNumber").valueOf(astElem);
			completeDates[i] = astElem.createXPath(context+"finalCall").valueOf(astElem);
		}
		
		setCardInfo(table, statuses, cardTypes, lotNums, expDates, completeDates);
		
		int cardCount = astElems.size();

		// cardCount * 2 is the index of the first row after the card rows; for example, 2 cards
		// fill rows 0 to 3, so 4 is passed.
		createColumnNames(table, cardCount * 2);
	}


	@Override
	public int getHeaderRowCount()
	{
		// two rows per card plus one row for the column names
		int cardCount = astElems.size();
		// For example, 3 cards give 3 * 2 + 1 = 7 header rows.
		return (cardCount * 2) + 1;
	}
	
	private void setCardInfo(AbstractResultReportTableLens table, String [] statuses, String [] cardTypes, String [] lotNums, String [] expDates, String [] completeDates)
	{
		int astCount = statuses.length;

		int row = 0;
		int col = 0;

		table.setObject(row, col, context.getLocalizedStaticString(".susceptibilityInformation"));
		// Dimension(2, 2 * astCount) spans 2 columns and all card rows, so with 2 ASTs the title
		// covers columns 0 to 1 and rows 0 to 3, and card data starts at column 2.
		table.setSpan(row, col, new Dimension(2, 2 * astCount));
		table.setFont(row, col, RendererUtil.getLargeFont());
		table.setBackground(row, col, table.getSectionTitleBackground());

		for (int i = 0; i < astCount; ++i)
		{
			// The column is reset for each card, while row advances twice per iteration, once
			// below and once at the end, so card i occupies rows 2i and 2i+1.
			col = 2;
			
			table.setObject(row, col, context.getLocalizedStaticString(".cardType"));
			table.setFont(row, col, RendererUtil.getBoldFont());
			table.setColBorder(row, col, 0);

			col = 3;
			table.setObject(row, col, cardTypes[i]);

			col = 4;
			table.setObject(row, col, context.getLocalizedStaticString(".lotNumber"));
			table.setColBorder(row, col, 0);
			table.setFont(row, col, RendererUtil.getBoldFont());

			col = 5;
			table.setObject(row, col, lotNums[i]);
			table.setColBorder(row, col, 4097);

			col = 6;
			table.setObject(row, col, context.getLocalizedStaticString(".expirationDate"));
			table.setFont(row, col, RendererUtil.getBoldFont());
			table.setColBorder(row, col, 0);

			col = 7;
			table.setObject(row, col, expDates[i]);

			// second row

			row++;
			col = 2;
			table.setObject(row, col, context.getLocalizedStaticString(".completedDateTime"));
			table.setFont(row, col, RendererUtil.getBoldFont());
			table.setColBorder(row, col, 0);

			col = 3;
			table.setObject(row, col, completeDates[i]);
			
			col = 4;
			table.setObject(row, col, context.getLocalizedStaticString(".testStatus"));
			table.setColBorder(row, col, 0);
			table.setFont(row, col, RendererUtil.getBoldFont());

			col = 5;
			table.setObject(row, col, table.getLocalizedTestStatus(statuses[i]));

			col = 6;
			table.setObject(row, col, context.getLocalizedStaticString(".analysisTime"));
			table.setColBorder(row, col, 0);
			table.setFont(row, col, RendererUtil.getBoldFont());

			col = 7;
			// The array index comes from context.getNextAnalysisTime() and must lie within the
			// bounds of the localized array, or an ArrayIndexOutOfBoundsException is thrown.
			String analysisTime = context.getLocalizedString(".analysisTimeValue")[context.getNextAnalysisTime()];
			table.setObject(row, col, analysisTime);
			
			row++;
		}
	}

}
