/*
 * Exports BioART rules by building a DOM document and serializing it, and imports them by
 * streaming SAX events into a handler that rebuilds rules, OR blocks, conditions and actions. On
 * export, each rule builds its own element. On import, open elements are tracked on a stack, and
 * the depth of an open condition or action routes every element inside it to that object. One
 * instance keeps the software version between calls and remembers, after each import, whether that
 * file was internally generated.
 */
package com.melvetor.ren.ds.bioart;

import com.melvetor.common.util.AbstractEnum;
import com.melvetor.ren.bioart.action.BioARTAction;
import com.melvetor.ren.bioart.condition.BioARTCondition;
import com.melvetor.ren.bioart.condition.BioARTOrCondition;
import com.melvetor.ren.bioart.rule.BioARTRule;
import com.melvetor.ren.common.enums.bioart.RuleMICCommitteeEnum;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Deque;
import java.util.ArrayDeque;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Writes BioART rules to an XML file (export) and reads them back (import).
 * <p>
 * The document is a {@code bioARTRules} element holding one {@code rule} element per rule, as
 * {@link BioARTRule#toXml} writes it: its fields, one {@code orcondition} element per OR block
 * (holding its {@code condition} elements), then its {@code action} elements. A condition or an
 * action names its class in its first child {@code type}; its other elements are handed back to
 * it (its own fromXml) when read. The root carries the software version that wrote the file and
 * whether the file was made by the predefined rule generation of the maker (an internally
 * generated file) or for a subsidiary.
 */
public class BioARTXMLDocumentBuilder {

	/**
	 * The root element name is matched ignoring case on import, but the attribute names must match
	 * exactly, because Attributes.getValue is case-sensitive.
	 */
	public static final String ROOT_ELEMENT = "bioARTRules";
	public static final String SOFTWARE_VERSION_ATTRIBUTE = "softwareVersion";
	public static final String PREDEFINED_GENERATION_ATTRIBUTE = "predefinedGeneration";
	public static final String SUBSIDIARY_REQUEST_ATTRIBUTE = "subsidiaryRequest";

	private String softwareVersion;

	/**
	 * Overwritten by every successful import; an import that throws leaves the value from the
	 * previous one.
	 */
	private boolean lastReadFileInternallyGenerated;

	/**
	 * @param softwareVersion the version of the software writing or reading the files
	 */
	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	/**
	 * @return whether the file read last was made by the predefined rule generation of the maker
	 *         (not for a subsidiary)
	 */
	public boolean isLastReadFileInternallyGenerated() {
		return lastReadFileInternallyGenerated;
	}

	/**
	 * Writes the rules as an XML document (UTF-8) and closes the stream.
	 *
	 * @param rules the rules
	 * @param out where the document goes
	 * @param predefinedGeneration whether this is the predefined rule generation of the maker
	 * @param subsidiaryRequest whether the file is made for a subsidiary
	 */
	public void outputRulesToXml(List<BioARTRule> rules, OutputStream out, boolean predefinedGeneration,
			boolean subsidiaryRequest) throws ParserConfigurationException, TransformerException, IOException {
		// The finally block closes the stream even when building or writing fails, so the caller
		// must not use the stream afterwards.
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = document.createElement(ROOT_ELEMENT);
			if (softwareVersion != null) {
				root.setAttribute(SOFTWARE_VERSION_ATTRIBUTE, softwareVersion);
			}
			// Both flags are always written as true or false; import parses them with
			// Boolean.parseBoolean, so a missing or other value reads as false.
			root.setAttribute(PREDEFINED_GENERATION_ATTRIBUTE, Boolean.toString(predefinedGeneration));
			root.setAttribute(SUBSIDIARY_REQUEST_ATTRIBUTE, Boolean.toString(subsidiaryRequest));
			document.appendChild(root);
			for (BioARTRule rule : rules) {
				root.appendChild(rule.toXml(document));
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			transformer.transform(new DOMSource(document), new StreamResult(out));
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * Reads the rules of an XML document and closes the stream.
	 *
	 * @param in the document
	 * @return the rules, in document order
	 * @throws SAXException if the document is not a rule document (or names a condition or
	 *             action class that is not one)
	 */
	public List<BioARTRule> importRulesFromXml(InputStream in) throws ParserConfigurationException, SAXException,
			IOException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace-unaware parsing means elements are matched by their qualified name,
			// prefixes included, and the handler compares these names ignoring case.
			factory.setNamespaceAware(false);
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			SAXParser parser = factory.newSAXParser();
			RuleHandler handler = new RuleHandler();
			parser.parse(in, handler);
			// Internally generated only when predefinedGeneration is true and subsidiaryRequest is
			// not; for example, true and true gives false, and so does a file lacking the
			// attributes.
			lastReadFileInternallyGenerated = handler.predefinedGeneration && !handler.subsidiaryRequest;
			return handler.rules;
		} finally {
			in.close();
		}
	}

	/** One open element: its attributes and its own text. */
	private static class OpenElement {
		private final String name;
		private final Attributes attributes;
		/**
		 * Only text that arrives while this element is on top of the stack is collected here, so a
		 * parent's text excludes its children's; SAX may split one text run over several calls,
		 * and each is appended.
		 */
		private final StringBuffer text = new StringBuffer();

		OpenElement(String name, Attributes attributes) {
			this.name = name;
			// The parser may reuse its Attributes object once startElement returns, so a copy is
			// kept for endElement.
			this.attributes = new AttributesImpl(attributes);
		}
	}

	/** Builds the rules from the SAX events of a rule document. */
	private static class RuleHandler extends DefaultHandler {
		private final List<BioARTRule> rules = new ArrayList<BioARTRule>();
		/**
		 * Holds the elements not yet closed; its size is the depth of the current element, with
		 * the root at depth 1.
		 */
		private final Deque<OpenElement> open = new ArrayDeque<OpenElement>();
		private boolean rootSeen;
		private boolean predefinedGeneration;
		private boolean subsidiaryRequest;

		private BioARTRule rule;
		private BioARTOrCondition orCondition;
		/** Depth of the open condition element, 0 when none is open. */
		private int conditionDepth;
		private BioARTCondition condition;
		/** Depth of the open action element, 0 when none is open. */
		private int actionDepth;
		private BioARTAction action;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			String name = elementName(localName, qName);
			// The first element decides the whole document: a wrong root ends parsing with an
			// exception before any rule is read.
			if (!rootSeen) {
				if (!ROOT_ELEMENT.equalsIgnoreCase(name)) {
					throw new SAXException("Not a BioART rule document: root element " + name);
				}
				rootSeen = true;
				predefinedGeneration = Boolean.parseBoolean(attributes.getValue(PREDEFINED_GENERATION_ATTRIBUTE));
				subsidiaryRequest = Boolean.parseBoolean(attributes.getValue(SUBSIDIARY_REQUEST_ATTRIBUTE));
			}
			open.push(new OpenElement(name, attributes));
			// The depth counts the element just pushed; for example, the root is 1, a rule 2, an
			// orcondition 3 and a condition inside it 4.
			int depth = open.size();
			// While a condition or action is open, its inner elements are only pushed and are
			// handed to that object when they close, so a nested element with a rule-level name
			// does not start a new object.
			if (conditionDepth > 0 || actionDepth > 0) {
				return;
			}
			// A rule element starts a rule only when none is open; orcondition, condition and
			// action are recognized only inside a rule.
			if (BioARTRule.RULE_ELEMENT.equalsIgnoreCase(name) && rule == null) {
				rule = new BioARTRule();
			} else if (rule != null && BioARTOrCondition.OR_CONDITION_ELEMENT.equalsIgnoreCase(name)) {
				orCondition = new BioARTOrCondition();
			} else if (rule != null && BioARTCondition.CONDITION_ELEMENT.equalsIgnoreCase(name)) {
				conditionDepth = depth;
				condition = null;
			} else if (rule != null && BioARTAction.ACTION_ELEMENT.equalsIgnoreCase(name)) {
				actionDepth = depth;
				action = null;
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			if (!open.isEmpty()) {
				open.peek().text.append(ch, start, length);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			// The depth is taken before popping, so it equals the depth startElement recorded for
			// this element.
			int depth = open.size();
			OpenElement element = open.pop();
			String name = element.name;
			if (conditionDepth > 0) {
				endConditionElement(element, depth, uri, localName);
			} else if (actionDepth > 0) {
				endActionElement(element, depth, uri, localName);
			} else if (rule == null) {
				return;
			} else if (BioARTRule.RULE_ELEMENT.equalsIgnoreCase(name)) {
				rules.add(rule);
				rule = null;
			} else if (BioARTOrCondition.OR_CONDITION_ELEMENT.equalsIgnoreCase(name)) {
				rule.addOrCondition(orCondition);
				orCondition = null;
			} else if (BioARTRule.COMMITTEE_ELEMENT.equalsIgnoreCase(name)) {
				// The trimmed text of each committee element is looked up as a
				// RuleMICCommitteeEnum; when the lookup gives null, the committee is skipped
				// rather than failing the import.
				RuleMICCommitteeEnum committee = (RuleMICCommitteeEnum) AbstractEnum.getEnum(RuleMICCommitteeEnum.class,
						element.text.toString().trim());
				if (committee != null) {
					rule.getMicCommittees().add(committee);
				}
			} else if (!BioARTRule.COMMITTEES_ELEMENT.equalsIgnoreCase(name)) {
				rule.fromXml(element.attributes, element.text, uri, name, name);
			}
		}

		private void endConditionElement(OpenElement element, int depth, String uri, String localName)
				throws SAXException {
			String name = element.name;
			// When the condition element itself closes, the condition goes into the open OR block
			// if there is one, and otherwise directly into the rule.
			if (depth == conditionDepth) {
				conditionDepth = 0;
				if (condition == null) {
					throw new SAXException("A condition of rule " + rule.getRuleNumber() + " names no type");
				}
				if (orCondition != null) {
					orCondition.addCondition(condition);
				} else {
					rule.addCondition(condition);
				}
				condition = null;
			} else if (depth == conditionDepth + 1 && condition == null
					&& BioARTCondition.TYPE_ELEMENT.equalsIgnoreCase(name)) {
				condition = newInstance(element.text.toString().trim(), BioARTCondition.class);
			} else if (condition != null) {
				condition.fromXml(element.attributes, element.text, uri, name, name);
			}
		}

		private void endActionElement(OpenElement element, int depth, String uri, String localName)
				throws SAXException {
			String name = element.name;
			// When the action element itself closes, the action is added to the rule; unlike
			// conditions, actions never go into an OR block.
			if (depth == actionDepth) {
				actionDepth = 0;
				if (action == null) {
					throw new SAXException("An action of rule " + rule.getRuleNumber() + " names no type");
				}
				rule.addAction(action);
				action = null;
			} else if (depth == actionDepth + 1 && action == null && BioARTAction.TYPE_ELEMENT.equalsIgnoreCase(name)) {
				action = newInstance(element.text.toString().trim(), BioARTAction.class);
			} else if (action != null) {
				action.fromXml(element.attributes, element.text, uri, name, name);
			}
		}

		/**
		 * Loads the named class without initializing it, checks that it is a subtype of the
		 * expected type before any constructor runs, and then calls its declared no-argument
		 * constructor, which must be accessible.
		 */
		private static <T> T newInstance(String className, Class<T> type) throws SAXException {
			try {
				Class<?> c = Class.forName(className, false, BioARTXMLDocumentBuilder.class.getClassLoader());
				if (!type.isAssignableFrom(c)) {
					throw new SAXException(className + " is not a " + type.getSimpleName());
				}
				return type.cast(c.getDeclaredConstructor().newInstance());
			} catch (ReflectiveOperationException e) {
				throw new SAXException("Unknown " + type.getSimpleName() + " type " + className, e);
			}
		}

		private static String elementName(String localName, String qName) {
			return qName == null || qName.length() == 0 ? localName : qName;
		}
	}
}
