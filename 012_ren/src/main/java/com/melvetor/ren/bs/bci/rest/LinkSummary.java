/*
 * Holds a link's id, name, serial port and state, all fixed when the object is built, plus a host
 * status that can be set later.
 */
package com.melvetor.ren.bs.bci.rest;

import com.melvetor.ren.common.enums.bci.BciHostStatusEnum;

/**
 * Short description of link
 */
public class LinkSummary {	
	private int id;
	private String name;
	private String serialPort;
	private LinkStateEnum linkState;
	private BciHostStatusEnum hostStatus;
	public LinkSummary(int id, String name, String serialPort, LinkStateEnum linkState) {
		this.id = id ;
		this.name = name;
		this.serialPort = serialPort;
		this.linkState = linkState;
		// Stays null until setHostStatus is called; callers must handle an unknown status.
		hostStatus = null;
	}
	public String getName() {
		return name;
	}
	/**
	 * @return the serialPort
	 */
	public String getSerialPort() {
		return serialPort;
	}
	public int getId() {
		return id;
	}
	/**
	 * @return the linkState
	 */
	public LinkStateEnum getLinkState() {
		return linkState;
	}
	
	public BciHostStatusEnum getHostStatus()
	{
		return hostStatus;
	}
	
	public void setHostStatus(BciHostStatusEnum hostStatus)
	{
		this.hostStatus = hostStatus;
	}

	/* 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Host status is not included; a null linkState here throws NullPointerException.
		return "id=[" + id + "], name=["+name+"], serialPort=["+serialPort+"], linkState=[" + linkState.getCode() +"]";
	}


}
