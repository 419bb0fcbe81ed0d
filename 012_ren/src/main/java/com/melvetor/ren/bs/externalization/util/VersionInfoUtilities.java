/*
 * Compares VersionInfo arrays and converts them to and from a DOM document. toXML writes a
 * VersionInfoRoot element that carries the array length in numVersionInfos and holds one
 * VersionInfo element per entry. Each VersionInfo element holds a single Product element followed
 * by one Component element per component, with all fields stored as attributes and the release
 * date formatted by DateUtilities. fromXML reverses this: it checks the count and the single
 * Product, then rebuilds each ComponentInfo from its attributes, and any structure that breaks
 * these rules throws VersionInfoException.
 */
package com.melvetor.ren.bs.externalization.util;

import com.melvetor.common.snapshot.util.impl.XMLUtilities;
import com.melvetor.common.util.stringifier.ObjectStringifierException;
import com.melvetor.ren.common.value.config.ComponentInfo;
import com.melvetor.ren.common.value.config.VersionInfo;

import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Utilities pertaining to VersionInfo, such as equality and XML handling.
 */
public class VersionInfoUtilities {
	public static final String __SCCVersion = "com.melvetor.ren.bs.externalization.util.VersionInfoUtilities $Revision: $";

	/**
	 * The writer and the reader share the tag and attribute names below, so renaming one changes
	 * the XML format in both directions.
	 */
	private static final String VERSION_INFO_ROOT = "VersionInfoRoot"; // root of the DOM
	private static final String VERSION_INFO = "VersionInfo"; // individual version info
	private static final String NUM_VERSION_INFOS = "numVersionInfos"; // number of version infos at the root, a check

	private static final String COMPONENT = "Component";
	private static final String PRODUCT = "Product";
	private static final String COMPONENT_NAME = "componentName";
	private static final String RELEASE_DATE = "date";
	private static final String VERSION = "version";
	private static final String COPYRIGHT = "copyright";
	private static final String BUILD_NUMBER = "buildnumber";

	public static final String DEV_CORE_KEY = "VITEK 2 compact Core";
	public static final String PROD_CORE_KEY = "VITEK 2 Systems Core";

	// utility class, cannot be instantiated
	private VersionInfoUtilities() {
		// does nothing
	}

	/**
	 * Determine if the lhs is equal to the rhs: the arrays have the same length and each version info
	 * is equal according to VersionInfo's equals.
	 * 
	 * @param lhs
	 *            a non-null array, assuming properly crafted in that there are no null versions
	 * @param rhs
	 *            a non-null array, assuming properly crafted in that there are no null versions
	 * @return true if the arrays are equal
	 */
	public static boolean equals(VersionInfo[] lhs, VersionInfo[] rhs) {
		// two version arrays are equal if they have the same length and each item is equal
		boolean retval = lhs.length == rhs.length;
		// Items are compared pairwise by position, so the same infos in another order are not
		// equal; lengths 2 and 3 return false without comparing any item, and the loop stops at
		// the first mismatch.
		if (retval) {
			for (int i = 0; i < lhs.length; ++i) {
				if (!lhs[i].equals(rhs[i])) {
					retval = false;
					break;
				}
			}
		}

		return retval;
	}

	/**
	 * Create an XML representation of the supplied source
	 * 
	 * @param version
	 *            the non-null version information to be stored
	 * @return a non-null Document
	 * @throws ParserConfigurationException 
	 * @throws ObjectStringifierException
	 */
	public static Document toXML(VersionInfo [] version) throws ParserConfigurationException, ObjectStringifierException {
		Document retval = XMLUtilities.createDocBuilder().newDocument();

		// Our root holds the VersionInfo[]
		Element root = retval.createElement(VERSION_INFO_ROOT);
		retval.appendChild(root);
		// The count lets fromXML detect a document whose VersionInfo elements were added or lost.
		root.setAttribute(NUM_VERSION_INFOS, Integer.toString(version.length));

		for (int i = 0; i < version.length; ++i) {
			VersionInfo versionInfo = version[i];
			Element versionNode = toXML(retval, versionInfo);
			root.appendChild(versionNode);
		}

		return retval;
	}

	/**
	 * Create an XML representation of the version
	 * 
	 * @param version
	 *            the non-null version information to be stored
	 * @return a non-null Element
	 * @throws ObjectStringifierException
	 */
	private static Element toXML(Document doc, VersionInfo version) throws ObjectStringifierException {
		// The Product is always the first child and is followed by the components in list order.
		Element retval = doc.createElement(VERSION_INFO);

		// The Product is written separately; it is *not* part of the component list.
		Element product = createComponentInfoElement(doc, version.getProductConfig(), PRODUCT);
		retval.appendChild(product);

		ComponentInfo [] components = version.getComponentList();
		// A null or empty list writes no Component elements, and fromXML then reads back an empty
		// array rather than null.
		if (components != null && components.length > 0) {
			for (int i = 0; i < components.length; ++i) {
				ComponentInfo component = components[i];
				Element element = createComponentInfoElement(doc, component, COMPONENT);
				retval.appendChild(element);
			}
		}

		return retval;
	}

	/**
	 * Create new VersionInfos from their XML Document representation
	 * 
	 * @param doc
	 *            a non-null Document containing valid version information
	 * @return a non-null array of VersionInfo
	 * @throws ObjectStringifierException
	 *             an error has occurred deserializing the release date from the source's representation
	 * @throws VersionInfoException
	 *             the document is not structured properly to represent a versioninfo
	 */
	public static VersionInfo[] fromXML(Document doc) throws ObjectStringifierException, VersionInfoException {
		Element root = doc.getDocumentElement();
		// check the number of version infos
		int expectedVersionInfos = Integer.parseInt(root.getAttribute(NUM_VERSION_INFOS));
		// getElementsByTagName searches all descendants in document order, so the array comes back
		// in the order it was written.
		NodeList versionNodes = root.getElementsByTagName(VERSION_INFO);
		if (versionNodes.getLength() != expectedVersionInfos) {
			throw new VersionInfoException("The " + VERSION_INFO_ROOT +" should contain exactly " + expectedVersionInfos + " " +
					VERSION_INFO + " elements, not the" + versionNodes.getLength() + " elements that were found");
		}
		ArrayList versionInfos = new ArrayList();
		for (int i = 0; i < versionNodes.getLength(); ++i) {
			Element versionNode = (Element) versionNodes.item(i);
			versionInfos.add(fromXML(versionNode));
		}
		VersionInfo[] retval = (VersionInfo[]) versionInfos.toArray(new VersionInfo[0]);
		return retval;
	}

	/**
	 * Pull specific component information from a version info
	 * @param componentName non-null name of the component in question 
	 * @param version non-null versionInfo from which to pull the component version
	 * @return ComponentInfo for the component name given, or null if there is none
	 */
	public static ComponentInfo extractComponentFromVersion(String componentName, VersionInfo version) {
		// Unlike toXML, this needs a non-null component list; the scan returns the first component
		// whose name equals componentName, and the product itself is never searched.
		ComponentInfo [] componentList = version.getComponentList();
		for (int i = 0; i < componentList.length; ++i) {
			ComponentInfo componentInfo = componentList[i];
			
			if (componentInfo.getComponentName().equals(componentName)) {
				return componentInfo;
			}
		}
		
		return null;
	}

	/**
	 * Create a new VersionInfo from its XML Element representation
	 * 
	 * @param versionNode
	 *            a non-null Element containing valid version information
	 * @return a non-null VersionInfo
	 * @throws ObjectStringifierException
	 *             an error has occurred deserializing the release date from the source's representation
	 * @throws VersionInfoException
	 *             the document is not structured properly to represent a versioninfo
	 */
	private static VersionInfo fromXML(Element versionNode)
		throws ObjectStringifierException, VersionInfoException
	{
		// Pull the product, required, and cannot be null as a componentInfo
		NodeList productNodes = versionNode.getElementsByTagName(PRODUCT);
		// Exactly one Product is required because each VersionInfo is built from a single product;
		// zero or several throw.
		if (productNodes.getLength() != 1) {
			throw new VersionInfoException("The " + VERSION_INFO + " should contain exactly one " +
					PRODUCT + " element");
		}
		ComponentInfo product = createComponentInfo((Element) productNodes.item(0));

		// pull the individual fields of a componentInfo
		ArrayList components = new ArrayList();
		// Components are read in document order, so they come back in the order of the list that
		// was written.
		NodeList componentNodes = versionNode.getElementsByTagName(COMPONENT);
		for (int i = 0; i < componentNodes.getLength(); ++i) {
			Element componentNode = (Element) componentNodes.item(i);
			components.add(createComponentInfo(componentNode));
		}

		VersionInfo retval = new VersionInfo(product,
						(ComponentInfo[]) components.toArray(new ComponentInfo[0]));

		return retval;
	}

	// returns the attribute's value, or null if the element does not have it
	private static String getAttribute(Element element, String attribute) {
		// hasAttribute is checked so an absent attribute gives null instead of the DOM default,
		// which lets createComponentInfo tell missing optional fields apart.
		String retval = null;
		if (element.hasAttribute(attribute)) {
			retval = element.getAttribute(attribute);
		}
		return retval;
	}

	// builds an element of the given tag holding the component's attributes
	private static Element createComponentInfoElement(Document doc, ComponentInfo source, String tagName) throws ObjectStringifierException {
		// the date has to go through special serialization
		Element element = doc.createElement(tagName);
		element.setAttribute(COMPONENT_NAME, source.getComponentName());
		element.setAttribute(VERSION, source.getVersion());
		element.setAttribute(COPYRIGHT, source.getCopyright());
		// A null or blank build number writes no attribute and is read back as null; e.g. a build
		// number of only spaces does not survive the round trip.
		if (source.getBuildNumber() != null && source.getBuildNumber().trim().length() > 0) {
			element.setAttribute(BUILD_NUMBER, source.getBuildNumber());
		}
		// The release date is optional and is written through DateUtilities, so
		// DateUtilities.toDate can parse it on reading.
		if (source.getReleaseDate() != null) {
			String dateStr = DateUtilities.toString(source.getReleaseDate());
			element.setAttribute(RELEASE_DATE, dateStr);
		}
		return element;
	}

	// reads a ComponentInfo back from an element written by createComponentInfoElement
	private static ComponentInfo createComponentInfo(Element source)
		throws ObjectStringifierException, VersionInfoException
	{
		String  name = getAttribute(source, COMPONENT_NAME);
		String version = getAttribute(source, VERSION);
		String releaseDateStr = getAttribute(source, RELEASE_DATE);
		String copyrightStr = getAttribute(source, COPYRIGHT);
		String buildNumberStr = getAttribute(source, BUILD_NUMBER);
		if (name != null && version != null && copyrightStr != null) {
			Date releaseDate = null;
			if (releaseDateStr != null) {
				releaseDate = DateUtilities.toDate(releaseDateStr);
			}
			ComponentInfo retval = new ComponentInfo(name, version,
							releaseDate, copyrightStr, buildNumberStr);
			return retval;
		} else {
			throw new VersionInfoException("ComponentInfo's name, version, copyright, and build number must all be non-null");
		}
	}
}
