/*
 * Base for builders that mirror each text item onto the style sheet and onto an XML attribute of
 * their own element, which is created under the parent at construction. setParams must run before
 * addItem or addValue, since both read the report and context fields it sets.
 */
package com.melvetor.ren.reporting.renderer.aes;

import com.melvetor.ren.reporting.renderer.AbstractReportRenderer;

import inetsoft.report.StyleSheet;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public abstract class AbstractAESDetailReportBuilder {

    protected StyleSheet report;

    protected AbstractReportRenderer context;

    protected Element element;

    public AbstractAESDetailReportBuilder(Element parent, String tag) {
        element = DocumentHelper.createElement(tag);
        parent.add(element);
    }

    public abstract void build();

    protected void setParams(StyleSheet report, AbstractReportRenderer context) {
        this.report = report;
        this.context = context;
    }

    protected abstract void addText(StyleSheet report, String text);

    /**
     * Strips one leading dot, so a key like .customerID becomes the attribute customerID.
     */
    protected void addAttribute(String key, String value) {
        if (key.startsWith(".")) {
            key = key.substring(1);
        }
        element.addAttribute(key, value);
    }

    protected void addItem(String key, int style) {
        // Only the first string of the localized result is used, for both the page text and the
        // attribute.
        String value = context.getLocalizedString(key.toString())[0];
        addValue(style, value);
        addAttribute(key, value);
    }

    protected void addValue(int style, String value) {
        report.setCurrentAlignment(style);
        addText(report, value);
    }
}
