/*
 * A serializable type with no state and no behaviour of its own.
 */
package com.melvetor.ren.domain.msgconnector;

import java.io.Serializable;

public class IncomingMessage implements Serializable {

	private static final long serialVersionUID = 1L;
}
