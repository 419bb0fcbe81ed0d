/*
 * Records one reconciliation between a real cassette and a virtual one: both cassettes, the
 * reconciliation time and a set of per-slot records. The time can be written but not read through
 * this class. The id has a getter but no setter.
 */
package com.melvetor.ren.domain.cassette;

import com.melvetor.common.util.LocalizedDate;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class ReconciliationRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private Cassette realCassette;
	private LocalizedDate reconciliationTime;
	/**
	 * Starts empty, so a reconciliation with no slot records holds an empty set rather than null.
	 * The getter returns this same set, and the setter replaces the whole set with whatever it is
	 * given.
	 */
	private Set<SlotReconciliationRecord> slotReconciliationRecords = new HashSet<>();
	private Cassette virtualCassette;

	public long getId() {
		return id;
	}

	public Cassette getRealCassette() {
		return realCassette;
	}

	public void setRealCassette(Cassette realCassette) {
		this.realCassette = realCassette;
	}

	public void setReconciliationTime(LocalizedDate reconciliationTime) {
		this.reconciliationTime = reconciliationTime;
	}

	public Set<SlotReconciliationRecord> getSlotReconciliationRecords() {
		return slotReconciliationRecords;
	}

	public void setSlotReconciliationRecords(Set<SlotReconciliationRecord> slotReconciliationRecords) {
		this.slotReconciliationRecords = slotReconciliationRecords;
	}

	public Cassette getVirtualCassette() {
		return virtualCassette;
	}

	public void setVirtualCassette(Cassette virtualCassette) {
		this.virtualCassette = virtualCassette;
	}
}
