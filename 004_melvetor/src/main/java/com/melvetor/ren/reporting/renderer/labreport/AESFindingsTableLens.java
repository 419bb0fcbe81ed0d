/*
 * Lays out the AES findings block of a lab report from a dom4j isolate element, reading its
 * ValidationSummary child. Row 0 holds the section title across two columns, followed by the
 * last-modified and parameter-set labels and values when showParameterSet is true. Row 1 holds the
 * confidence level, shown as a preliminary icon cell when PrelimRequest is true. One row follows
 * for each DrugFamily element, pairing the family name with its comma-joined phenotype names under
 * a single label cell spanning those rows.
 */
package com.melvetor.ren.reporting.renderer.labreport;

import com.melvetor.common.reporting.renderer.RendererUtil;
import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.reporting.presenters.PreliminaryResultsIconCell;
import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;

import java.awt.Dimension;
import java.awt.Font;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class AESFindingsTableLens extends AbstractLabReportTableLens {

	public AESFindingsTableLens(Element isolateElem, ReportTranslationContextIF context, boolean showParameterSet) {
		super(context);

		// The phenotype count tolerates a missing element, but the confidence row below reads it
		// without a check, so it must be present.
		Element validationSummaryElem = isolateElem.element("ValidationSummary");
		int phenotypeRowCount = getPhenotyeRowCount(validationSummaryElem);

		// Two fixed rows for title and confidence, plus one per DrugFamily child: three families
		// give five rows.
		setRowCount(2 + phenotypeRowCount);
		setColCount(6);
		setColWidth(5, 0);
		setFont(RendererUtil.getDefaultFont());
		setHeaderRowCount(1);

		setAlignment(1);

		int row = 0;
		int col = 0;
		setObject(row, col, context.getLocalizedStaticString(".aesFindingsTitle"));
		// The title spans columns 0 and 1 of the header row.
		setSpan(row, col, new Dimension(2, 1));

		setBackground(row, col, getSectionTitleBackground());
		setFont(row, col, RendererUtil.getLargeFont());

		col = 2;
		String lastModifiedLabel = "";
		// When the parameter set is hidden, cells 2 to 5 still get empty strings so they keep
		// their font, border and alignment.
		if (showParameterSet) {
			lastModifiedLabel = context.getLocalizedStaticString(".aesFindingsLastModified");
		}
		setObject(row, col, lastModifiedLabel);
		setFont(row, col, RendererUtil.getBoldFont());
		setColBorder(row, col, 0);
		setAlignment(row, col, 4);

		col = 3;
		String lastModifiedDate = "";
		if (showParameterSet) {
			// The XPath string value is that of the first matching lastModified attribute under
			// AesParameter, or an empty string when none matches.
			lastModifiedDate = getParameterLastModified(validationSummaryElem);
		}
		setObject(row, col, lastModifiedDate);
		setAlignment(row, col, 1);
		setColBorder(row, col, 0);

		col = 4;
		String parameterSetLabel = "";
		if (showParameterSet) {
			parameterSetLabel = context.getLocalizedStaticString(".aesFindingsParameterSet");
		}
		setObject(row, col, parameterSetLabel);
		setFont(row, col, RendererUtil.getBoldFont());
		setColBorder(row, col, 0);
		setAlignment(row, col, 4);

		col = 5;
		String parameterSetName = "";
		if (showParameterSet) {
			parameterSetName = getParameterSetName(validationSummaryElem);
		}
		setObject(row, col, parameterSetName);
		setAlignment(row, col, 1);

		row = 1;
		col = 0;
		setObject(row, col, context.getLocalizedStaticString(".aesFindingsConfidenceLevel"));
		Font confidenceFont = RendererUtil.getBoldFont();
		setFont(row, col, confidenceFont);

		col = 1;
		// A missing PrelimRequest attribute means false, and Boolean.parseBoolean treats any value
		// other than "true", in any case, as false.
		boolean isPrelim = getPrelimRequest(validationSummaryElem);
		if (isPrelim) {
			setObject(row, col, new PreliminaryResultsIconCell(RenAesConfidence.PRELIMINARY.toString(), confidenceFont));
		}
		else {
			setObject(row, col, getConfidenceLevel(validationSummaryElem));
		}

		setAlignment(row, col, 1);
		// The confidence value spans columns 1 to 5, filling the rest of the row.
		setSpan(row, col, new Dimension(5, 1));

		// no phenotype rows to fill
		if (phenotypeRowCount == 0) {
			// Without DrugFamily elements the table stops at its two fixed rows.
			return;
		}

		row = 2;
		col = 0;

		setObject(row, col, context.getLocalizedStaticString(".aesFindingsPhenotype"));
		setFont(row, col, RendererUtil.getBoldFont());

		// The label in column 0 spans vertically across all phenotype rows.
		setSpan(row, col, new Dimension(1, phenotypeRowCount == 0 ? 1 : phenotypeRowCount));

		// Family rows follow HashMap iteration order, not document order.
		Map phenotypeMap = getPhenotypeMap(validationSummaryElem);
		Iterator it = phenotypeMap.keySet().iterator();
		while (it.hasNext()) {
			String familyName = it.next().toString();
			col = 1;
			setObject(row, col, familyName);
			col = 2;
			// The joined phenotype names span columns 2 to 5.
			setObject(row, col, phenotypeMap.get(familyName).toString());
			setSpan(row, col, new Dimension(4, 1));
			row++;
		}
	}

	private Map getPhenotypeMap(Element validationElem) {
		Map phenotypeMap = new HashMap();
		if (validationElem != null) {
			List drugFamilyLists = validationElem.elements("DrugFamily");
			if (drugFamilyLists != null) {
				Iterator it = drugFamilyLists.iterator();
				while (it.hasNext()) {
					Element familyElem = (Element) it.next();
					Attribute familyNameAtt = familyElem.attribute("familyName");
					if (familyNameAtt != null) {
						String name = familyNameAtt.getValue();
						phenotypeMap.put(name, createPhenotypesForDrugFamily(familyElem));
					}
				}
			}
		}
		return phenotypeMap;
	}

	private String createPhenotypesForDrugFamily(Element familyElem) {
		// Selects every phenotypeName attribute at any depth under the family's Phenotype children
		// and joins them with bare commas, for example "A,B".
		List phenotypeList = familyElem.createXPath("Phenotype//@phenotypeName").selectNodes(familyElem);
		StringBuffer buffer = new StringBuffer();
		Iterator it = phenotypeList.iterator();
		while (it.hasNext()) {
			if (buffer.length() != 0) {
				buffer.append(",");
			}
			buffer.append(((Attribute) it.next()).getValue());
		}
		return buffer.toString();
	}

	private String getConfidenceLevel(Element validationElem) {
		return validationElem.attribute("confidence").getValue();
	}

	private boolean getPrelimRequest(Element validationElem) {
		Attribute attribute = validationElem.attribute("PrelimRequest");
		if (attribute == null) {
			return false;
		}
		return Boolean.parseBoolean(attribute.getValue());
	}

	private String getParameterSetName(Element validationElem) {
		return validationElem.createXPath("AesParameter//@name").valueOf(validationElem);
	}

	private String getParameterLastModified(Element validationElem) {
		return validationElem.createXPath("AesParameter//@lastModified").valueOf(validationElem);
	}

	/**
	 * Counts the DrugFamily children, and a null element gives zero phenotype rows.
	 */
	private int getPhenotyeRowCount(Element validationElem) {
		if (validationElem != null) {
			List elemList = validationElem.elements("DrugFamily");
			if (elemList != null) {
				return elemList.size();
			}
		}

		return 0;
	}

}
