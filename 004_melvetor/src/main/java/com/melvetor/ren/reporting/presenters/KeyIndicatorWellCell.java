package com.melvetor.ren.reporting.presenters;

import java.io.Serializable;

/**
 * Cell value for KeyIndicatorWellPresenter: a mnemonic followed by the key indicator well icon.
 */
public class KeyIndicatorWellCell implements Serializable {
	private String biochemicalMnemo;

	/**
	 * Construct a cell entry to display a key indicator well icon with the specified biochemical mnemonic
	 * 
	 * @param biochemicalMnemo
	 */
	public KeyIndicatorWellCell(String biochemicalMnemo) {
		// Goes through the setter, so an override of setBiochemicalMnemo also receives the
		// constructor's value.
		this.setBiochemicalMnemo(biochemicalMnemo);
	}

	public void setBiochemicalMnemo(String biochemicalMnemo) {
		this.biochemicalMnemo = biochemicalMnemo;
	}

	public String getBiochemicalMnemo() {
		return this.biochemicalMnemo;
	}

	/**
	 * Text shown in front of the icon.
	 * 
	 * @return Appropriately formatted text string
	 */
	public String displayText() {
		// A null mnemonic renders as "null - ".
		return this.biochemicalMnemo + " - ";
	}
}
