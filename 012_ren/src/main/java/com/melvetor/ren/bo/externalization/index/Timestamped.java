/*
 * Read-only contract for objects that expose a name and a Date timestamp.
 */
package com.melvetor.ren.bo.externalization.index;

import java.util.Date;

public interface Timestamped {
	String getName();

	Date getTimestamp();
}
