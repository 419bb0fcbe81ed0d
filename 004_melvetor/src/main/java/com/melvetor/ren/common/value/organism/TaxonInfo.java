/*
 * Holds one node of an organism tree and converts it to and from a single XML element. toXml
 * writes the name as text and the mnemo as an optional attribute. fromXML takes SAX attributes and
 * the text gathered for the element, and returns a taxon with no handle and no children. The tree
 * is built only through addChild.
 */
package com.melvetor.ren.common.value.organism;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.KBHandle;
import com.melvetor.ren.offload.utilities.DOMUtil;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * An organism of the taxon tree (of the knowledge base): its handle, code (mnemo), name and child
 * organisms. In the BioART rule XML it is an "organism" element: the mnemo goes in an attribute
 * and the name in the text content. Taxa sort by name (ignoring case), then by mnemo.
 */
public class TaxonInfo extends AbstractValueObject implements Comparable<TaxonInfo> {

    private static final long serialVersionUID = 1L;

    public static final String ORGANISM_ELEMENT = "organism";
    public static final String MNEMO_ATTRIBUTE = "mnemo";

    private KBHandle handle;
    private String mnemo;
    private String name;
    /**
     * The list object is never replaced, and getChildren hands out this same list, so a caller
     * that adds to the returned list changes this taxon.
     */
    private final List<TaxonInfo> children = new ArrayList<TaxonInfo>();

    public TaxonInfo() {
    }

    public void setHandle(KBHandle handle) {
        this.handle = handle;
    }

    public String getMnemo() {
        return mnemo;
    }

    public void setMnemo(String mnemo) {
        this.mnemo = mnemo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The child organisms (an empty list for a leaf). */
    public List<TaxonInfo> getChildren() {
        return children;
    }

    public void addChild(TaxonInfo child) {
        children.add(child);
    }

    /**
     * @param elementCreator the XML document
     * @return the "organism" element of this taxon (children are not written)
     */
    public Element toXml(Document elementCreator) {
        Element element = DOMUtil.createElementWithValue(elementCreator, ORGANISM_ELEMENT, name);
        // A null mnemo leaves the attribute off, and SAX Attributes.getValue then returns null for
        // it, so fromXML reads the mnemo back as null.
        if (mnemo != null) {
            element.setAttribute(MNEMO_ATTRIBUTE, mnemo);
        }
        return element;
    }

    /**
     * @param attribs the attributes of the XML element
     * @param charBuffer its text (the organism name)
     * @param uri the namespace, if any
     * @param localName the local element name
     * @param name the element name
     * @return the taxon of an "organism" element (name compared ignoring case), null for any other
     *         element
     */
    public static TaxonInfo fromXML(Attributes attribs, StringBuffer charBuffer, String uri, String localName, String name) {
        // Any other element yields null, so a caller can pass every element and keep only the
        // non-null results.
        if (!ORGANISM_ELEMENT.equalsIgnoreCase(name)) {
            return null;
        }
        TaxonInfo taxon = new TaxonInfo();
        taxon.setMnemo(attribs.getValue(MNEMO_ATTRIBUTE));
        // Null text gives a null name rather than an empty one.
        taxon.setName(charBuffer == null ? null : charBuffer.toString());
        return taxon;
    }

    public int compareTo(TaxonInfo other) {
        int result = compareText(name, other.name);
        // The mnemo decides only when the names are equal ignoring case; for example "E. coli" and
        // "e. coli" fall through to the mnemo comparison.
        return result != 0 ? result : compareText(mnemo, other.mnemo);
    }

    private static int compareText(String first, String second) {
        if (first == null || second == null) {
            // A null sorts before any text and two nulls are equal: (null, "a") gives -1 and ("a",
            // null) gives 1.
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        return first.compareToIgnoreCase(second);
    }

    @Override
    public String toString() {
        // Shows only the mnemo, which may be null.
        return mnemo;
    }
}
