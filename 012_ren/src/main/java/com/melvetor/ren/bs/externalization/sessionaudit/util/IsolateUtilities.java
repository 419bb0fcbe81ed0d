/*
 * Null-tolerant helpers that collect isolates from an assay, a specimen or a patient; a null
 * source gives null or an empty array. The patient version gathers the isolates of each of its
 * specimens through the specimen version.
 */
package com.melvetor.ren.bs.externalization.sessionaudit.util;

import com.melvetor.ren.domain.Patient;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
* Helper to get patient/specimen/isolates
*/
public class IsolateUtilities {

	public static Isolate getIsolate(Assay assay) {
		if (assay == null) {
			return null;
		}

		Isolate isolate = assay.getIsolate();
		return isolate;
	}

	public static Isolate[] getIsolates(Specimen specimen) {
		if (specimen == null) {
			return new Isolate[0];
		}

		List<Isolate> isolates = specimen.getAssociatedIsolates();
		return isolates.toArray(new Isolate[isolates.size()]);
	}

	public static Isolate[] getIsolates(Patient patient) {
		if (patient == null) {
			return new Isolate[0];
		}

		// A HashSet drops isolates reached through more than one specimen, judged by Isolate's
		// equals, so the result has no duplicates and no defined order.
		Set<Isolate> allIsolateBOs = new HashSet<Isolate>();
		Set<Specimen> specimens = patient.getSpecimens();
		for (Specimen spec : specimens) {
			allIsolateBOs.addAll(Arrays.asList(IsolateUtilities.getIsolates(spec)));
		}

		return allIsolateBOs.toArray(new Isolate[0]);
	}

}
