/*
 * Builds the text of AST analysis messages for an isolate from its AstTestInfo elements, looking
 * at only the first two tests. For each test it writes the test status message unless it is
 * AST_TEST_NONE. It then lists each displayable drug message followed by the names of the drugs
 * carrying it. When both tests share a status, or there is only one test, one combined drug list
 * is written under the first; otherwise each test gets its own list. The four termination statuses
 * in ignoreDrugList suppress a test's drug list.
 */
package com.melvetor.ren.reporting.renderer.labreport;

import com.melvetor.common.reporting.ResultReportConstants;
import com.melvetor.common.util.AbstractEnum;
import com.melvetor.ren.common.enums.ast.ASTDrugAnalysisMessageEnum;
import com.melvetor.ren.common.enums.ast.ASTTestAnalysisMessageEnum;
import com.melvetor.ren.common.valueadapter.drug.ASTDrugMessageFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class ASTAnalysisMessageBuilder implements AnalysisMessageBuilderIF,
		ResultReportConstants {

	private ASTDrugMessageFilter filter = new ASTDrugMessageFilter();

	/**
	 * Returns an empty string when the isolate has no AstTestInfo child.
	 */
	public String getAnaysisMessages(Element isolateElem) {
		Element astElem = isolateElem.element("AstTestInfo");
		if (astElem == null) {
			return "";
		}

		return extractAnalysisMessages(isolateElem);

	}

	private String extractAnalysisMessages(Element isolateElem) {
		StringBuffer msgBuf = new StringBuffer();
		List<Element> astElems = isolateElem.elements("AstTestInfo");
		int astCount = 0;
		String lastMsg = null;
		DrugResultListBuilder drugResultListBuilder = new DrugResultListBuilder(
				isolateElem);

		if (astElems.size() == 0) {
			return "";
		}

		// put out the messages and drug lists,
		// results are shown for at most 2 tests

		// handle the first test
		Element astElem1 = astElems.get(0);
		// The testStatusInfo attribute must be present; its code is mapped to the enum through
		// AbstractEnum.getEnum.
		ASTTestAnalysisMessageEnum msgEnum1 = getASTCardAnalysisMessageEnum(astElem1);
		if (!ASTTestAnalysisMessageEnum.AST_TEST_NONE.equals(msgEnum1)) {
			msgBuf.append(msgEnum1.toString());
			msgBuf.append(LINE_SEPARATOR);
		}
		// A second test is optional, and any test after the second is ignored.
		Element astElem2 = astElems.size() > 1 ? astElems.get(1)
				: null;
		ASTTestAnalysisMessageEnum msgEnum2 = astElem2 != null ? getASTCardAnalysisMessageEnum(astElem2)
				: null;

		if (!ignoreDrugList(msgEnum1)) {

			// if the messages for test 1 and 2 differ, then we need to filter
			// what we show for test 1
			List<DrugResult> drugList;
			// Differing statuses restrict the first section to drugs of test index 0. Otherwise
			// the combined drug list is used and msgEnum2 is cleared, so the second section below
			// is skipped rather than repeating drugs already reported.
			if (msgEnum2 != null && !msgEnum2.equals(msgEnum1)) {
				// extract list for the first test
				drugList = drugResultListBuilder.getDrugList(0, true);
			} else {
				drugList = drugResultListBuilder.getDrugList(true);
				msgEnum2 = null;
			}
			appendDrugMessage(msgBuf, drugList);

		}

		// Returns when there is no second section, the lists were merged, or the second test ended
		// with a termination status, in which case its status message is not written either. If
		// the first test's drug list was suppressed, msgEnum2 was not cleared, so the second
		// section is still written even when both statuses match.
		if (msgEnum2 == null || ignoreDrugList(msgEnum2)) {
			return msgBuf.toString();
		}

		if (!ASTTestAnalysisMessageEnum.AST_TEST_NONE.equals(msgEnum2)) {
			msgBuf.append(msgEnum2.toString());
			msgBuf.append(LINE_SEPARATOR);
		}

		appendDrugMessage(msgBuf, drugResultListBuilder.getDrugList(1, true));

		return msgBuf.toString();
	}

	/**
	 * True for the four termination statuses whose tests get no drug list.
	 */
	private static boolean ignoreDrugList(ASTTestAnalysisMessageEnum msgEnum) {
		return ASTTestAnalysisMessageEnum.AST_TEST_TRM_INITIAL_VAL_LOW
				.equals(msgEnum)
				|| ASTTestAnalysisMessageEnum.AST_TEST_TRM_ERROR_MISSING_DATA
						.equals(msgEnum)
				|| ASTTestAnalysisMessageEnum.AST_TEST_TRM_INSUF_GROWTH_PC
						.equals(msgEnum)
				|| ASTTestAnalysisMessageEnum.AST_TEST_TRM_INSUF_TIME_ANALYSIS
						.equals(msgEnum);
	}

	private void appendDrugMessage(StringBuffer msgBuf, List<DrugResult> drugList) {
		ReportDrugResultIF[] drugs = drugList
				.toArray(new ReportDrugResultIF[0]);
		String drugMessage = getDrugAnalysisMessage(drugs);
		msgBuf.append(drugMessage);

	}

	private String getDrugAnalysisMessage(ReportDrugResultIF[] drugs) {

		Map messageMap = extractDrugMessage(drugs);
		// Each message is written on its own line with its drug names on the next. The messages
		// follow HashMap iteration order.
		Iterator it = messageMap.keySet().iterator();
		StringBuffer buffer = new StringBuffer();

		while (it.hasNext()) {
			ASTDrugAnalysisMessageEnum message = (ASTDrugAnalysisMessageEnum) it
					.next();
			List drugList = (List) messageMap.get(message);
			String names = buildDrugNameList(drugList);

			buffer.append(message.toString());
			buffer.append(LINE_SEPARATOR);
			buffer.append(names);
			buffer.append(LINE_SEPARATOR);
		}

		return buffer.toString();
	}

	/**
	 * Builds a comma separated list of drug names from the passed in <code>List</code>.
	 */
	private String buildDrugNameList(List drugList) {
		Iterator it = drugList.iterator();
		StringBuffer buffer = new StringBuffer();

		while (it.hasNext()) {
			buffer.append(it.next().toString());
			// Every name is followed by ", ", including the last, so [A, B] gives "A, B, ".
			buffer.append(", ");
		}

		return buffer.toString();
	}

	private ASTTestAnalysisMessageEnum getASTCardAnalysisMessageEnum(
			Element astElem) {
		Attribute statusAtt = astElem.attribute("testStatusInfo");
		String messageEnumCode = statusAtt.getValue();
		ASTTestAnalysisMessageEnum messageEnum = (ASTTestAnalysisMessageEnum) AbstractEnum.getEnum(
				ASTTestAnalysisMessageEnum.class, messageEnumCode);
		return messageEnum;
	}

	/**
	 * Returns a map of the displayable drug analysis messages and the list of
	 * drug names associated with the message.
	 * 
	 * @param drugResults
	 *            the drug results
	 * 
	 * @return a <code>Map</code> of the displayable messages encountered in
	 *         the drug results.
	 */
	public Map extractDrugMessage(ReportDrugResultIF[] drugResults) {
		// Only drugs whose status and status info pass ASTDrugMessageFilter.hasDisplayableMessage
		// are grouped.
		Map messageMap = new HashMap();

		for (int i = 0; i < drugResults.length; i++) {
			ASTDrugAnalysisMessageEnum drugStatusInfo = drugResults[i]
					.getDrugStatusInfo();
			if (filter.hasDisplayableMessage(drugResults[i].getStatus(),
					drugStatusInfo)) {
				addMessage(messageMap, drugStatusInfo, drugResults[i].getName());
			}
		}

		return messageMap;
	}

	/**
	 * Adds the drug name to the list kept for the message.
	 */
	private void addMessage(Map messageMap, ASTDrugAnalysisMessageEnum message,
			String drugName) {
		// Names are appended in drug order under their message, and a repeated drug name is kept
		// twice.
		if (messageMap.containsKey(message)) {
			List drugList = (List) messageMap.get(message);
			drugList.add(drugName);
		} else {
			List drugList = new ArrayList();
			drugList.add(drugName);
			messageMap.put(message, drugList);
		}
	}
}
