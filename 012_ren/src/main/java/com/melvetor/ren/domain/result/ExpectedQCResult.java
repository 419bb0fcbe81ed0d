/*
 * An empty abstract type that lets AST drug expectations and ID well expectations share one list.
 */
package com.melvetor.ren.domain.result;

import java.io.Serializable;

public abstract class ExpectedQCResult implements Serializable {

	private static final long serialVersionUID = 1L;
}
