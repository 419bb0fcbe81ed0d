package com.melvetor.ren.domain.bci;

import java.io.Serializable;

/**
 * A new instance starts with VITEK2 as the analysis system name and with the BCI net link
 * disabled.
 */
public class BciNetConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;

	/**
	 * String. Instrument to which BCI interface is connected
	 */
	private String analysisSystemName = "VITEK2";

	private boolean bciNetEnabled = false;

	public BciNetConfiguration() {
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param analysisSystemName
	 *            the analysisSystemName to set
	 */
	public void setAnalysisSystemName(String analysisSystemName) {
		this.analysisSystemName = analysisSystemName;
	}

	/**
	 * @return the analysisSystemName
	 */
	public String getAnalysisSystemName() {
		return analysisSystemName;
	}

	/**
	 * @param bciNetEnabled
	 *            the bciNetEnabled to set
	 */
	public void setBciNetEnabled(boolean bciNetEnabled) {
		this.bciNetEnabled = bciNetEnabled;
	}

	/**
	 * @return the bciNetEnabled
	 */
	public boolean isBciNetEnabled() {
		return bciNetEnabled;
	}

}
