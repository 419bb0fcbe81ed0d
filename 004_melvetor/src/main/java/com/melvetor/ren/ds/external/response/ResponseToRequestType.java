package com.melvetor.ren.ds.external.response;

/**
 * Type of response to a request.<Br>
 * 
 *
 */
public enum ResponseToRequestType {
	/** Back up Ack */
	BackupAck,
	/** back up started*/
	BackupStarted,
	/** back up over*/
	BackupResult,
	/** restore acknowledge*/
	RestoreAck,
	/** restore finished*/
	RestoreResult,
	/** restore started*/
	RestoreStarted,
	/** update autorisation*/
	UpdateAvailableAck,
	/** start of update*/
	UpdateStarted,
	/** update finished*/
	UpdateResult
	}
