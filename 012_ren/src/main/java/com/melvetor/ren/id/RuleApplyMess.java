/*
 * Serializable class with no state beyond its serial version.
 */
package com.melvetor.ren.id;

import java.io.Serializable;

public class RuleApplyMess implements Serializable {

	private static final long serialVersionUID = 1L;
}
