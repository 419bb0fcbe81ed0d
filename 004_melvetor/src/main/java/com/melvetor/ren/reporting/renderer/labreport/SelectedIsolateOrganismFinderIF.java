/*
 * Contract for locating the organism result element selected for an isolate.
 */
package com.melvetor.ren.reporting.renderer.labreport;

import java.io.Serializable;

import org.dom4j.Element;

public interface SelectedIsolateOrganismFinderIF extends Serializable
{

    Element findSelectedOrgElem(Element isolateElem);
}
