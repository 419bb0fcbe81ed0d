/*
 * Models a cassette whose assays sit in numbered slots, together with its bench, instrument,
 * technologist, status and type. The assays set is the single store behind every slot view:
 * getAssayInSlot scans it, getOrderedAssayList lays it out by slot number, and getIsolates walks
 * that layout to collect isolates. addAssay and removeAssay keep each assay's back reference to
 * its cassette in step with the set. setType derives the real and virtual flags, and
 * setStatusAndCommitIsolates marks the isolates committed when the status becomes COMPLETE.
 */
package com.melvetor.ren.domain.cassette;

import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.cassette.CassetteSourceEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStyleEnum;
import com.melvetor.ren.domain.Bench;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.isolate.Isolate;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Cassette implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A HashSet, so Assay's equals and hashCode decide what counts as a duplicate, and iteration
	 * order is unspecified. The slot-based methods impose their own order.
	 */
	private Set<Assay> assays = new HashSet<>();
	private Bench bench;
	private String cassetteLabel;
	private String cassetteNumber;
	private Date creationDate;
	private long id;
	private Instrument instrument;
	private int maxSlotNumber;
	private String name;
	/**
	 * real and virtual are written only by setType, which derives both from the type. A null type
	 * leaves both false.
	 */
	private boolean real;
	private int slotCount;
	private CassetteSourceEnum source;
	private CassetteStatusEnum status;
	private CassetteStyleEnum style;
	private String techName;
	private String techUserId;
	private CassetteTypeEnum type;
	private boolean virtual;

	public void addAssay(Assay assay) {
		// The back reference below is set even when the assay was already in the set. This method
		// does not remove the assay from any other cassette's set.
		if (!assays.contains(assay)) {
			assays.add(assay);
		}
		assay.setCassette(this);
	}

	public void removeAssay(Assay assay) {
		assays.remove(assay);
		// The back reference is cleared only when it points to this cassette. Removing an assay
		// that has already moved on therefore leaves its new cassette link intact.
		if (assay.getCassette() == this) {
			assay.setCassette(null);
		}
	}

	/**
	 * @return the assay of the cassette in this slot, or null when the slot is empty
	 */
	public Assay getAssayInSlot(int slotNumber) {
		// Linear scan of the set. If two assays share a slot number, whichever the set yields
		// first is returned.
		for (Assay assay : assays) {
			if (assay.getSlotNumber() == slotNumber) {
				return assay;
			}
		}
		return null;
	}

	/**
	 * Sets the name and the user id together, the same as calling setTechName and then
	 * setTechUserId.
	 */
	public void setTechnologist(String techName, String techUserId) {
		this.techName = techName;
		this.techUserId = techUserId;
	}

	public Set<Assay> getAssays() {
		return assays;
	}

	public Bench getBench() {
		return bench;
	}

	public void setBench(Bench bench) {
		this.bench = bench;
	}

	public String getCassetteLabel() {
		return cassetteLabel;
	}

	public void setCassetteLabel(String cassetteLabel) {
		this.cassetteLabel = cassetteLabel;
	}

	public String getCassetteNumber() {
		return cassetteNumber;
	}

	public void setCassetteNumber(String cassetteNumber) {
		this.cassetteNumber = cassetteNumber;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public long getId() {
		return id;
	}

	public Instrument getInstrument() {
		return instrument;
	}

	public void setInstrument(Instrument instrument) {
		this.instrument = instrument;
	}

	/**
	 * @return the isolates of the assays of the cassette now, each once, in slot order
	 */
	public List<Isolate> getIsolates() {
		// Walking the ordered list gives slot order, and the null check skips empty slots.
		// List.contains, which uses equals, drops an isolate that appears on several assays and
		// keeps it at its first slot's position. For example, isolate A in slots 0 and 2 and
		// isolate B in slot 1 give [A, B].
		List<Isolate> isolates = new ArrayList<>();
		for (Assay assay : getOrderedAssayList()) {
			if (assay != null && assay.getIsolate() != null && !isolates.contains(assay.getIsolate())) {
				isolates.add(assay.getIsolate());
			}
		}
		return isolates;
	}

	public int getMaxSlotNumber() {
		return maxSlotNumber;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the assays by slot: entry i holds the assay of slot i, null for an empty slot, up to
	 *         the last slot that holds an assay
	 */
	public List<Assay> getOrderedAssayList() {
		// The list is padded with nulls until the slot index exists, so its size is one more than
		// the highest slot number. For example, assays in slots 1 and 3 give [null, a1, null, a3],
		// and an empty cassette gives an empty list. If two assays share a slot, the one iterated
		// later overwrites the earlier.
		List<Assay> ordered = new ArrayList<>();
		for (Assay assay : assays) {
			while (ordered.size() <= assay.getSlotNumber()) {
				ordered.add(null);
			}
			ordered.set(assay.getSlotNumber(), assay);
		}
		return ordered;
	}

	public boolean isReal() {
		return real;
	}

	public int getSlotCount() {
		return slotCount;
	}

	public CassetteSourceEnum getSource() {
		return source;
	}

	public void setSource(CassetteSourceEnum source) {
		this.source = source;
	}

	public CassetteStatusEnum getStatus() {
		return status;
	}

	public void setStatus(CassetteStatusEnum status) {
		this.status = status;
	}

	/**
	 * Sets the status; a complete cassette's isolates are committed (they join the work).
	 */
	public void setStatusAndCommitIsolates(CassetteStatusEnum status) {
		this.status = status;
		// Only COMPLETE commits isolates. Any other status, including null, leaves them as they
		// are and never clears an earlier commit.
		if (CassetteStatusEnum.COMPLETE.equals(status)) {
			for (Isolate isolate : getIsolates()) {
				isolate.setCommitted(true);
			}
		}
	}

	public CassetteStyleEnum getStyle() {
		return style;
	}

	public void setStyle(CassetteStyleEnum style) {
		this.style = style;
	}

	public String getTechName() {
		return techName;
	}

	public void setTechName(String techName) {
		this.techName = techName;
	}

	public String getTechUserId() {
		return techUserId;
	}

	public void setTechUserId(String techUserId) {
		this.techUserId = techUserId;
	}

	public CassetteTypeEnum getType() {
		return type;
	}

	public void setType(CassetteTypeEnum type) {
		this.type = type;
		// equals is called on the constant, so a null type is accepted.
		this.real = CassetteTypeEnum.REAL.equals(type);
		this.virtual = CassetteTypeEnum.VIRTUAL.equals(type);
	}

	public boolean isVirtual() {
		return virtual;
	}
}
