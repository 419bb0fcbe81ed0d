/*
 * Defines an INFO-severity system message code type, with one predefined code whose reason string
 * equals its constant name.
 */
package com.melvetor.ren.ndu;

import com.melvetor.common.message.MessageSeverity;
import com.melvetor.common.message.SystemMessageCode;

public class NduMessageCode extends SystemMessageCode {
  protected NduMessageCode(String reason) {
    super(MessageSeverity.INFO, reason);
  }
  public static final SystemMessageCode NON_DESTRUCTIVE_UPDATE_MESSAGE = new NduMessageCode("NON_DESTRUCTIVE_UPDATE_MESSAGE");
}
