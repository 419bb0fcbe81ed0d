package com.melvetor.ren.reporting.renderer.labreport;

import java.io.Serializable;

import org.dom4j.Element;

/**
 * Interface for getting the analysis messages from a given isolate element.
 */
public interface AnalysisMessageBuilderIF extends Serializable {
    /**
     * Read once when the interface loads. Every builder ends its lines with it.
     */
    public static String LINE_SEPARATOR = System.getProperty("line.separator");
   
    String getAnaysisMessages(Element isolateElem);

}
