/*
 * Builds two-way lookups between source and target bean names from XML found on the classpath.
 * listSourceTbos reads a fixed index resource, collects the name attribute of every mappings-file
 * element, and hands each distinct name to dumpTbos. dumpTbos opens that name as a classpath
 * resource and records the src and target attributes of each bean-mapping element in both
 * directions. The two maps are per-instance state, so getTboForTo and getToForTbo return null
 * until listSourceTbos has run on the same instance.
 */
package com.melvetor.ren.ndu.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Config {

	private static String EXPORT_XML_FILE = "ndu-export-08.01-mapper.xml";

	public static void main(String args[]) {
		Config xpt = new Config();
		xpt.listSourceTbos();
	}

	public void listSourceTbos() {
		String xmlFilesXpath = "//mappings-file";
		String importXmlPath = "/com/melvetor/ren/ndu/";
		String xmlConfig = importXmlPath + EXPORT_XML_FILE;

		XPathFactory xpf = XPathFactory.newInstance();
		XPath xp = xpf.newXPath();

		try {
			XPathExpression xpe = xp.compile(xmlFilesXpath);
			InputStream fr = getClass().getResourceAsStream(xmlConfig);
			InputSource is = new InputSource(fr);
			NodeList nl = (NodeList) xpe.evaluate(is, XPathConstants.NODESET);
			// A set is used so that a mappings file listed more than once is parsed only once; its
			// iteration order is not the document order.
			Set<String> names = new HashSet<String>();

			for (int i = 0; i < nl.getLength(); ++i) {
				Node n = nl.item(i);
				// Every mappings-file element must carry a name attribute, and its value is used
				// unchanged as a classpath resource path in dumpTbos.
				String nm = n.getAttributes().getNamedItem("name").getNodeValue();
				names.add(nm);
			}

			for (String nm : names) {
				System.out.println("name = " + nm);
				dumpTbos(nm);
			}
		} catch (XPathExpressionException e) {
			throw new RuntimeException("xml config:" + xmlConfig + " xpath=" + xmlFilesXpath, e);
		}
	}

	/**
	 * Source name to target name, filled by dumpTbos; when a source appears again, the later
	 * mapping overwrites the earlier one.
	 */
	private Map<String, String> tboto = new HashMap<String, String>();
	/**
	 * Inverse of tboto, target name to source name, with the same last-one-wins rule for duplicate
	 * targets.
	 */
	private Map<String, String> totbo = new HashMap<String, String>();

	private void dumpTbos(String nm) throws XPathExpressionException {
		XPathFactory xpf = XPathFactory.newInstance();
		XPath xp = xpf.newXPath();
		InputStream efr = getClass().getResourceAsStream(nm);
		try {
			InputSource is = new InputSource(efr);
			String xpr = "//bean-mapping";
			NodeList tboNames = (NodeList) xp.evaluate(xpr, is, XPathConstants.NODESET);
			int numTbos = tboNames.getLength();
			for (int j = 0; j < numTbos; ++j) {
				Node item = tboNames.item(j);
				NamedNodeMap attributes = item.getAttributes();
				Node srcNode = attributes.getNamedItem("src");
				Node targetNode = attributes.getNamedItem("target");
				String toName = targetNode.getNodeValue();
				// A bean-mapping with no src attribute is only printed and never enters either
				// map, so lookups for its target return null.
				if (srcNode == null) {
					System.out.println("item node name " + item.getNodeName());
					System.out.println("to name " + toName);
				} else {
					String tboName = srcNode.getNodeValue();
					tboto.put(tboName, toName);
					totbo.put(toName, tboName);
				}
			}
		} finally {
			try {
				if (efr != null) {
					efr.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the text after the last dot, so "a.b.Foo" gives "Foo"; with no dot, lastIndexOf
	 * gives -1 and the whole string is returned.
	 */
	protected String last(String s) {
		int li = s.lastIndexOf(".");
		return s.substring(li + 1, s.length());
	}

	public String getTo(String aTboName) {
		throw new UnsupportedOperationException("not used now");
	}

	/**
	 * Returns null for a target name that no recorded bean-mapping produced.
	 */
	public String getTboForTo(String toName) {
		return totbo.get(toName);
	}

	public String getToForTbo(String tboName) {
		return tboto.get(tboName);
	}

}
