package com.melvetor.ren.bs.bci.rest;

import com.melvetor.ren.common.value.bci.BciLinkAlarm;
import com.melvetor.ren.common.value.bci.FtpAccountInfo;

import java.util.Collection;
import java.util.List;

/**
 * Status of the BCInet.
 */
public interface BciNetStatus {
	/**
	 * Status
	 * @return true if alive
	 */
	public boolean isAlive();

	/**
	 * FTP
	 * @return the FTP accounts
	 */
	public List<FtpAccountInfo> getBciNetFtpAccounts();
	/**
	 * ALARM
	 * @return the link alarms
	 */
	public Collection<BciLinkAlarm> getBciLinkAlarms();
	
	
}
