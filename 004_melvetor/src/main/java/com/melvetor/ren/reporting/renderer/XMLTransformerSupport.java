/*
 * Turns dom4j result XML for an isolate into report pieces. It maps each organism to supplemental
 * and contraindicating test text, registers format arguments with the shared
 * ReportTranslationContextIF, merges analysis messages into one AnalysisMsg element and collects
 * phenotype names per drug family. getAnalysisOrganisms reads localized values back by position,
 * so the add methods must register them first, walking the elements in the same order. Two
 * counters on the instance track that position across calls.
 */
package com.melvetor.ren.reporting.renderer;

import com.melvetor.common.reporting.ResultReportConstants;
import com.melvetor.common.util.StringUtil;
import com.melvetor.ren.reporting.renderer.labreport.ASTAnalysisMessageBuilder;
import com.melvetor.ren.reporting.renderer.labreport.ASTOrganismMessageBuilder;
import com.melvetor.ren.reporting.renderer.labreport.AnalysisMessageBuilderIF;
import com.melvetor.ren.reporting.renderer.labreport.BioartMessageBuilder;
import com.melvetor.ren.reporting.renderer.labreport.IDAnalysisMessageBuilder;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class XMLTransformerSupport implements LabReportRendererConstants, ResultReportConstants {

	private ReportTranslationContextIF context;

	public final static String ANALYSIS_MESSAGE_TAG = "AnalysisMsg";

	/**
	 * Read positions into the localized .contraindicatingBiopatternsValue and
	 * .supplementalTestValue arrays. They start at 0 and only grow, so a second
	 * getAnalysisOrganisms call on the same instance continues where the first stopped.
	 */
	private int contraTestIndex;
	private int suppTestIndex;

	private ResultReportRendererUtil helper;

	private AnalysisMessageBuilderIF idAnalysisMessageBuilder = new IDAnalysisMessageBuilder();
	private AnalysisMessageBuilderIF astOrganismMessageBuilder = new ASTOrganismMessageBuilder();
	private AnalysisMessageBuilderIF astAnalysisMessageBuilder = new ASTAnalysisMessageBuilder();
	private AnalysisMessageBuilderIF bioartMessageBuilder = new BioartMessageBuilder();

	public XMLTransformerSupport(ReportTranslationContextIF context) {
		this.context = context;
		helper = new ResultReportRendererUtil(context);
		contraTestIndex = 0;
		suppTestIndex = 0;
	}

	/**
	 * Organisms coded LOWD or SLSH get no name of their own in the organism map. A missing orgCode
	 * reads as the empty default, so trim never sees null.
	 */
	protected boolean isSpecialOrganism(Element orgResultElem) {
		String orgCode = getAttributeValue(orgResultElem, "orgCode").trim();
		boolean isLowDiscrim = "LOWD".equals(orgCode);
		boolean isSlashline = "SLSH".equals(orgCode);

		return isLowDiscrim || isSlashline;
	}

	/**
	 * Entries follow document order through the LinkedHashMap. A repeated name overwrites the
	 * earlier value but keeps its first position, and special organisms all share the empty key,
	 * so two of them collapse into one entry.
	 */
	public Map<String, TestInfo> getAnalysisOrganisms(Element idResultElem) {
		Map<String, TestInfo> orgMap = new LinkedHashMap<String, TestInfo>();
		@SuppressWarnings("unchecked")
		List<Element> orgResults = idResultElem.elements("OrganismResult");
		for (Element orgResultElem : orgResults) {
			// This branch never calls the build methods, so the SupplementalTest and
			// ContraindicatingResult children of special organisms advance neither counter.
			if (isSpecialOrganism(orgResultElem)) {
				orgMap.put("", new TestInfo("", ""));
			} else {
				String orgFullName = getAttributeValue(orgResultElem, "orgFullName");
				@SuppressWarnings("unchecked")
				String suppTests = buildSuppTests(orgResultElem.elements("SupplementalTest"));
				@SuppressWarnings("unchecked")
				String contraTests = buildContraTests(orgResultElem.elements("ContraindicatingResult"));

				orgMap.put(orgFullName, new TestInfo(suppTests, contraTests));
			}
			// Slash-line organisms are added after their parent with supplemental text only, and
			// building that text still consumes supplemental entries.
			@SuppressWarnings("unchecked")
			List<Element> slashlineElems = (List<Element>) orgResultElem.elements("SlashLineOrg");
			if (slashlineElems != null) {
				for (Element slashElem : slashlineElems) {
					List<Element> slashSuppElems = slashElem.elements("SupplementalTest");
					String slashOrgName = getAttributeValue(slashElem, "orgFullName");
					String slashSuppTests = buildSuppTests(slashSuppElems);
					String slashContraTests = "";

					orgMap.put(slashOrgName, new TestInfo(slashSuppTests, slashContraTests));
				}
			}
		}
		return orgMap;
	}

	/**
	 * Joins one localized entry per non-null element with no separator, then trims. For two
	 * elements with the counter at 3, entries 3 and 4 are joined and the counter ends at 5. Null
	 * or empty input leaves the counter alone.
	 */
	private String buildContraTests(List<Element> contraTestElems) {
		StringBuffer buff = new StringBuffer();
		if (contraTestElems != null) {
			for (Element elem : contraTestElems) {
				if (elem != null) {
					String result = context.getLocalizedString(".contraindicatingBiopatternsValue")[contraTestIndex++];
					buff.append(result);
				}
			}
		}
		return buff.toString().trim();
	}

	@SuppressWarnings({ "boxing", "unchecked" })
	private String buildSuppTests(List<Element> suppTestElems) {
		StringBuffer buff = new StringBuffer();
		if (suppTestElems != null && suppTestElems.size() > 0) {
			for (Element elem : suppTestElems) {
				if (elem != null) {
					// Each position here pairs with the one argument set that addSupplementalTests
					// registered for the same element.
					String result = context.getLocalizedString(".supplementalTestValue")[suppTestIndex++];
					buff.append(result);
				}
			}
		}
		return buff.toString().trim();
	}

	public String getAttributeValue(Element elem, String attributeName) {
		return getAttributeValue(elem, attributeName, "");
	}

	/**
	 * The McFarland value is registered whenever the attribute exists, even when it is empty. The
	 * range is registered only for a non-empty value when the card detail has both mcfarlandMin
	 * and mcfarlandMax.
	 */
	@SuppressWarnings("unchecked")
	public void addMcfarlandRangeArgs(Element isolateInfoElement, Element cardDetailElem) {

		Attribute mcFarlandAttribute = isolateInfoElement.attribute("mcfarland");
		if (mcFarlandAttribute != null) {
			context.addArguments(".mcfarlandPattern", new Object[] { mcFarlandAttribute.getValue() });

			if (!mcFarlandAttribute.getValue().isEmpty()) {

				String mcfarlandMin = cardDetailElem.attributeValue("mcfarlandMin");
				String mcfarlandMax = cardDetailElem.attributeValue("mcfarlandMax");

				if (mcfarlandMin != null && mcfarlandMax != null) {
					context.addArguments(".mcfarlandRange",
							new Object[] { mcfarlandMin, mcfarlandMax });
				}

			}
		}
	}

	/**
	 * Registers one suppTestName and percentPositivity pair per non-null element, in the order
	 * buildSuppTests later consumes them.
	 */
	@SuppressWarnings("unchecked")
	public void addSupplementalTests(List<Element> suppTestElems) {
		if (suppTestElems != null) {
			for (Element elem : suppTestElems) {
				if (elem != null) {
					String name = elem.attribute("suppTestName").getValue();
					String pct = elem.attribute("percentPositivity").getValue();
					context.addArguments(".supplementalTestValue", new Object[] { name, pct });
				}
			}
		}
	}

	/**
	 * Missing attributes fall back to empty strings, and an empty percent stays empty instead of
	 * being rounded.
	 */
	@SuppressWarnings("unchecked")
	public void addContraindicatingBiopatterns(List<Element> contraTestElems) {
		if (contraTestElems != null) {
			for (Element elem : contraTestElems) {
				if (elem != null) {
					String code = getAttributeValue(elem, "biochemCode");
					String formatedPct = getRoundedPercent(getAttributeValue(elem, "percent"));

					context.addArguments(".contraindicatingBiopatternsValue", new Object[] { code, formatedPct });
				}
			}
		}
	}

	/**
	 * Null or empty input returns an empty string. Otherwise Float.valueOf parses the text, so
	 * non-numeric text throws NumberFormatException before the helper rounds it.
	 */
	public String getRoundedPercent(String pct) {
		String formatedPct = StringUtil.isEmpty(pct) ? "" : helper.roundPctPositivity(Float.valueOf(pct).floatValue());
		return formatedPct;
	}

	/**
	 * Messages are gathered in a fixed order: ID, AST organism, AST analysis, then bioart. A
	 * single AnalysisMsg element is added only when some text was produced.
	 */
	public void addAnalysisMessages(Element isolateElem, Element output) {
		StringBuffer buffer = new StringBuffer();
		addMessageElementForEachLine(buffer, "IdAnalysis", idAnalysisMessageBuilder.getAnaysisMessages(isolateElem));
		addMessageElementForEachLine(buffer, "AstOrg", astOrganismMessageBuilder.getAnaysisMessages(isolateElem));
		addMessageElementForEachLine(buffer, "AstAnalysis", astAnalysisMessageBuilder.getAnaysisMessages(isolateElem));
		addMessageElementForEachLine(buffer, "AstAnalysis", bioartMessageBuilder.getAnaysisMessages(isolateElem));
		String msg = buffer.toString();
		if (!StringUtil.isEmpty(msg)) {
			output.add(createAnalysisMsgElement(msg));
		}
	}

	/**
	 * Null or empty blocks add nothing and no separator. Newlines are replaced before carriage
	 * returns are dropped, so for "a" then "b\r\nc" the buffer becomes "a<br>b<br>c".
	 */
	private void addMessageElementForEachLine(StringBuffer buffer, String type, String msg) {
		if (msg != null && msg.length() > 0) {
			msg = msg.replace("\n", "<br>");
			msg = msg.replace("\r", "");

			if (buffer.length() > 0) {
				buffer.append("<br>");
			}
			buffer.append(msg);
		}
	}

	/**
	 * The <br> markup goes in as text, so dom4j escapes it on serialisation rather than creating
	 * child elements.
	 */
	private Element createAnalysisMsgElement(String msg) {
		Element elem = DocumentHelper.createElement(ANALYSIS_MESSAGE_TAG);
		elem.addText(msg);
		return elem;
	}

	/**
	 * The default is returned only for a null element or a missing attribute; an attribute that
	 * exists but is empty returns "".
	 */
	public String getAttributeValue(Element elem, String attributeName, String defaultValue) {
		String value = defaultValue;
		Attribute attribute;
		if (elem != null) {
			if ((attribute = elem.attribute(attributeName)) != null) {
				value = attribute.getValue();
			}
		}
		return value;
	}

	/**
	 * A family without a familyName is skipped, and a repeated name keeps the last family's
	 * phenotypes. The map is a HashMap, so iteration does not follow XML order.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> getPhenotypeMap(Element validationElem) {
		Map<String, String> phenotypeMap = new HashMap<String, String>();
		if (validationElem != null) {
			List<Element> drugFamilyLists = validationElem.elements("DrugFamily");
			if (drugFamilyLists != null) {
				for (Element familyElem : drugFamilyLists) {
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

	@SuppressWarnings("unchecked")
	private String createPhenotypesForDrugFamily(Element familyElem) {
		// The XPath, relative to the family, selects phenotypeName attributes on Phenotype
		// children and their descendants. Names are comma-joined without spaces, e.g. "P1,P2", and
		// no match gives "".
		List<Attribute> phenotypeList = (List<Attribute>) (List) familyElem.createXPath("Phenotype//@phenotypeName").selectNodes(familyElem);
		StringBuffer buffer = new StringBuffer();
		for (Attribute node : phenotypeList) {
			if (buffer.length() != 0) {
				buffer.append(",");
			}
			buffer.append(node.getValue());
		}
		return buffer.toString();
	}

	/**
	 * Being a non-static inner class, it can only be created through an XMLTransformerSupport
	 * instance.
	 */
	public class TestInfo {

		private String supplementalTests;
		private String contraTests;

		public TestInfo(String supplementalTests, String contraTests) {
			this.supplementalTests = supplementalTests;
			this.contraTests = contraTests;
		}

		public String getSupplementalTests() {
			return supplementalTests;
		}

		public String getContraTests() {
			return contraTests;
		}
	}

	protected void setIdAnalysisMessageBuilder(AnalysisMessageBuilderIF idAnalysisMessageBuilder) {
		this.idAnalysisMessageBuilder = idAnalysisMessageBuilder;
	}

	protected void setAstOrganismMessageBuilder(AnalysisMessageBuilderIF astOrganismMessageBuilder) {
		this.astOrganismMessageBuilder = astOrganismMessageBuilder;
	}

	protected void setAstAnalysisMessageBuilder(AnalysisMessageBuilderIF astAnalysisMessageBuilder) {
		this.astAnalysisMessageBuilder = astAnalysisMessageBuilder;
	}

	public void setBioartMessageBuilder(AnalysisMessageBuilderIF bioartMessageBuilder) {
		this.bioartMessageBuilder = bioartMessageBuilder;
	}
}
