package com.melvetor.ren.ds.isolate;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.reporting.renderer.RendererParams;

import java.io.Serializable;

/**
 * The Class ReportCreationResult.
 */
public class ReportCreationResult implements Serializable{

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The message. */
	private SystemMessage message;

	/** The report parms. */
	private RendererParams reportParms;

	/**
	 * Instantiates a new report creation result.
	 */
	public ReportCreationResult(){
		/* no-arg constructor */
	}

	/**
	 * Instantiates a new report creation result.
	 *
	 * @param messageIn the message in
	 * @param reportParmsIn the report parms in
	 */
	public ReportCreationResult(final SystemMessage messageIn,final RendererParams reportParmsIn){
		// Both values are stored as given. Either may be null, as with the no-arg constructor.
		this.message = messageIn;
		this.reportParms=reportParmsIn;
	}


	/**
	 * Gets the message.
	 *
	 * @return the message
	 */
	public SystemMessage getMessage() {
		// Serializing this object also serializes the message and renderer params.
		return message;
	}

	/**
	 * Gets the report parms.
	 *
	 * @return the report parms
	 */
	public RendererParams getReportParms() {
		return reportParms;
	}

	/**
	 * Sets the message.
	 *
	 * @param messageIn the new message
	 */
	public void setMessage(final SystemMessage messageIn) {
		message = messageIn;
	}

	/**
	 * Sets the report parms.
	 *
	 * @param reportParmsIn the new report parms
	 */
	public void setReportParms(final RendererParams reportParmsIn) {
		this.reportParms = reportParmsIn;
	}


}
