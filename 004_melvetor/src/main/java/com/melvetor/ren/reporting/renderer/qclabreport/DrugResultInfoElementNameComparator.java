package com.melvetor.ren.reporting.renderer.qclabreport;

import com.melvetor.common.i18n.sort.AbstractTextComparator;

import org.dom4j.Element;

/**
 * A comparator that sorts drug result info elements by drug name.
 * 
 * 
 */
public class DrugResultInfoElementNameComparator extends AbstractTextComparator<Element> {
  private static final long serialVersionUID = 1L;

  /**
   * @see AbstractTextComparator#getText(Object)
   */
  @Override
  protected String getText(Element o) {
    // Every element being sorted needs a drugName attribute; a missing one gives null here, and
    // getValue throws during the sort.
    return o.attribute("drugName").getValue();
  }

}
