package com.melvetor.ren.domain.bci;

import com.melvetor.ren.common.enums.bci.BciDirectionalityEnum;

import java.util.Date;

/**
 * This class represents what gets physically saved to the database.
 */
public class BciMessage {

	private long id;
	private String bciLinkName;
	private String message;
	private BciDirectionalityEnum direction;
	private Date receivedDate;

	public BciMessage() {
		super();
	}

	/**
	 * This stamps receivedDate with the current time. The no-argument constructor leaves
	 * receivedDate and direction null.
	 */
	public BciMessage(String bciLinkName, BciDirectionalityEnum direction, String message) {
		super();
		this.bciLinkName = bciLinkName;
		this.direction = direction;
		this.message = message;
		this.receivedDate = new Date();
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the bciLinkName
	 */
	public String getBciLinkName() {
		return bciLinkName;
	}

	/**
	 * @param bciLinkName
	 *            the bciLinkName to set
	 */
	public void setBciLinkName(String bciLinkName) {
		this.bciLinkName = bciLinkName;
	}

	/**
	 * @return the direction
	 */
	public BciDirectionalityEnum getDirection() {
		return direction;
	}

	/**
	 * @param direction
	 *            the direction to set
	 */
	public void setDirection(BciDirectionalityEnum direction) {
		this.direction = direction;
	}

	/**
	 * @return the receivedDate
	 */
	public Date getReceivedDate() {
		return receivedDate;
	}

	/**
	 * @param receivedDate
	 *            the receivedDate to set
	 */
	public void setReceivedDate(Date receivedDate) {
		this.receivedDate = receivedDate;
	}

	@Override
	public String toString() {
		// This throws NullPointerException when direction is null, as it is after the no-argument
		// constructor, because getCode is called on it.
		StringBuffer buf = new StringBuffer(1024);

		buf.append("id = [").append(this.id).append("] | ");
		buf.append("bciLinkName = [").append(this.bciLinkName).append("] | ");
		buf.append("direction = [").append(this.direction.getCode()).append("] | ");
		buf.append("receivedDate = [").append(this.receivedDate).append("] | ");
		buf.append("message = [").append(this.message).append("]");

		return buf.toString();
	}

}
