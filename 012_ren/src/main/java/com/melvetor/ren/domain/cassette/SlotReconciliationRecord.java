/*
 * A record is built with a reason and a slot number, then tied to a cassette and optionally given
 * a terminated card id through setters. The reason and the slot number have no setters, so they
 * are fixed once the object is constructed.
 */
package com.melvetor.ren.domain.cassette;

import com.melvetor.ren.common.enums.ReconciliationStatusEnum;
import java.io.Serializable;

/**
 * Why a slot of a real cassette does not match its virtual cassette (extra card, missing card,
 * ...), and the card that was terminated because of it, if any.
 */
public class SlotReconciliationRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	/**
	 * Set separately from the constructor, so it is null until setCassette is called.
	 */
	private Cassette cassette;
	private ReconciliationStatusEnum reason;
	/**
	 * An Integer, not an int: the no-argument constructor leaves it null. The other constructor
	 * boxes its int argument, so a record built that way always has a slot number.
	 */
	private Integer slotNumber;
	private Long terminatedCardId;

	public SlotReconciliationRecord() {
	}

	public SlotReconciliationRecord(ReconciliationStatusEnum reason, int slotNumber) {
		this.reason = reason;
		this.slotNumber = slotNumber;
	}

	public Cassette getCassette() {
		return cassette;
	}

	public void setCassette(Cassette cassette) {
		this.cassette = cassette;
	}

	public ReconciliationStatusEnum getReason() {
		return reason;
	}

	public Integer getSlotNumber() {
		return slotNumber;
	}

	/** @return the id of the card terminated for this slot, null when none was */
	public Long getTerminatedCardId() {
		return terminatedCardId;
	}

	public void setTerminatedCardId(Long terminatedCardId) {
		this.terminatedCardId = terminatedCardId;
	}
}
