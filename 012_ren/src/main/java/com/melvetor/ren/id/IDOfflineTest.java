/*
 * An OfflineAssay subtype adding an id and a linked biochemical test, of which only the id has an
 * accessor.
 */
package com.melvetor.ren.id;

import com.melvetor.ren.bo.result.OfflineAssay;

public class IDOfflineTest extends OfflineAssay {

	private static final long serialVersionUID = 1L;

	private long id;
	private BiochTestKnow biochTestKnow;

	public long getId() {
		return id;
	}
}
