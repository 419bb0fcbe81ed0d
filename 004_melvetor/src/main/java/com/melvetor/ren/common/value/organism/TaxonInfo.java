package com.melvetor.ren.common.value.organism;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.KBHandle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class TaxonInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Object mnemo;
    private TaxonInfo[] children;
    private String name;
    private KBHandle handle;

    public TaxonInfo() {
    }

    public Object getMnemo() {
        return mnemo;
    }

    public void setMnemo(Object mnemo) {
        this.mnemo = mnemo;
    }

    public TaxonInfo[] getChildren() {
        return children;
    }

    public void setChildren(TaxonInfo[] children) {
        this.children = children;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHandle(KBHandle handle) {
        this.handle = handle;
    }

    public void addChild(TaxonInfo arg0) {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public Element toXml(Document elementCreator) {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public static TaxonInfo fromXML(Attributes attribs, StringBuffer charBuffer, String uri, String localName, String name) {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
