/*
 * Captures an isolate id, an optional assay id, the loaded Isolate and its audit trail size at
 * construction time. Equality and hashing use only the two ids, so a set of snapshots keeps one
 * entry per id pair whatever Isolate it holds. Static helpers flatten such a set into isolates or
 * ids.
 */
package com.melvetor.ren.ds.isolate;

import com.melvetor.ren.domain.isolate.Isolate;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class IsolateSnapshot {
	private Long isolateId;
	private Long assayId;
	private Isolate isolate;
	/**
	 * Stays 0 when no Isolate was supplied; otherwise the size is fixed when the snapshot is built
	 * and later audit entries do not change it.
	 */
	private int auditTrailSize = 0;

	public IsolateSnapshot() {
	}

	public IsolateSnapshot(Long isolateId, Isolate isolate) {
		this(isolateId, null, isolate);
	}

	public IsolateSnapshot(Long isolateId, Long assayId, Isolate isolate) {
		this.isolateId = isolateId;
		this.assayId = assayId;
		this.isolate = isolate;
		if (isolate != null) {
			this.auditTrailSize = isolate.getIsolateAuditEntryList().size();
		}
    }

	public Long getIsolateId() {
		return this.isolateId;
	}

	public Isolate getIsolate() {
		return this.isolate;
	}
	
	public Long getAssayId() {
		return this.assayId;
	}

	public int getAuditTrailSize() {
		return this.auditTrailSize;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Example: assayId null and isolateId 5 give 31*1+0 = 31, then 31*31+5 = 966.
		result = prime * result + ((this.assayId == null) ? 0 : this.assayId.hashCode());
		result = prime * result + ((this.isolateId == null) ? 0 : this.isolateId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		IsolateSnapshot other = (IsolateSnapshot) obj;
		// Two null ids count as equal, matching the zero hash contribution used for null in
		// hashCode.
		if (this.assayId == null) {
			if (other.assayId != null) {
				return false;
			}
		} else if (!this.assayId.equals(other.assayId)) {
			return false;
		}
		if (this.isolateId == null) {
			if (other.isolateId != null) {
				return false;
			}
		} else if (!this.isolateId.equals(other.isolateId)) {
			return false;
		}
		return true;
	}

	public boolean isDeleted() {
		// A snapshot without an Isolate counts as deleted, as does one whose isolate state reports
		// deleted.
		return ((this.isolate == null) || this.isolate.getState().isDeleted());
	}

	public static List<Isolate> collectIsolates(Set<IsolateSnapshot> snapshots) {
		List<Isolate> isolates = new ArrayList<Isolate>();
		for (IsolateSnapshot snapshot : snapshots) {
			// Snapshots without an Isolate are skipped, so the list can be shorter than the set.
			if (snapshot.getIsolate() != null) {
				isolates.add(snapshot.getIsolate());
			}
		}
		return isolates;
	}

	public static List<Long> collectIsolateIds(Set<IsolateSnapshot> snapshots) {
		List<Long> isolateIds = new ArrayList<Long>();
		for (IsolateSnapshot snapshot : snapshots) {
			// Ids are copied as they are, null included, one per snapshot, in the set's iteration
			// order.
			isolateIds.add(snapshot.getIsolateId());
		}
		return isolateIds;
	}
}
