/*
 * The stored form of a label; getData casts the inherited data back to LabelBOData.
 */
package com.melvetor.aes.dataextractor.sample;

import fr.melvetor.pepito.fwk.bo.DefaultTBO;

public class LabelTBO extends DefaultTBO implements LabelBO {

	private static final long serialVersionUID = 1L;

	public LabelTBO(LabelBOData data) {
		super(data);
	}

	public LabelBOData getData() {
		return (LabelBOData) data;
	}
}
