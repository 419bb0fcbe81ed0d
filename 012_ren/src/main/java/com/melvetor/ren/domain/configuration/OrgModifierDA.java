package com.melvetor.ren.domain.configuration;

import com.melvetor.ren.domain.GenericDA;

import java.util.List;

/**
 * Data access for organism modifiers; the code lookup and the active listing exclude rows flagged
 * deleted.
 */
public interface OrgModifierDA extends GenericDA<OrgModifier, Long> {

  /**
   * Obtain a single organism modifier by code.
   * 
   * @param orgModifierCode
   *          The organism modifier code.
   * @return The organism modifier.
   */
  OrgModifier getOrgModifier(String orgModifierCode);

  /**
   * Obtain a list of all active organism modifiers.
   * 
   * @return A list of all active organism modifiers.
   */
  List<OrgModifier> getActiveOrgModifiers();

}
