/*
 * Walks an array of cassette isolate definitions and reports whether every entry is complete. The
 * check for each entry depends on its concrete type: unassigned, patient or QC.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.ren.common.value.cassette.BaseIsolateDefinition;
import com.melvetor.ren.common.value.cassette.IsolateDefinition;
import com.melvetor.ren.common.value.cassette.QCIsolateDefinition;
import com.melvetor.ren.common.value.cassette.UnassignedIsolateDefinition;

/** Checks on the isolate definitions of a cassette. */
public class IsolateDefinitionUtility {

    /**
     * Whether every card of the cassette belongs to an isolate: no definition is unassigned, every
     * patient isolate has a lab id and an isolate number, and every QC isolate has its QC organism.
     * No definitions at all counts as complete.
     */
    public boolean isIsolateInfoComplete(BaseIsolateDefinition[] isolates) {
        // A null array returns true, the same result as an empty one.
        if (isolates == null) {
            return true;
        }
        for (BaseIsolateDefinition isolate : isolates) {
            // Stops at the first incomplete entry; the entries after it are not checked.
            if (!isComplete(isolate)) {
                return false;
            }
        }
        return true;
    }

    private boolean isComplete(BaseIsolateDefinition isolate) {
        // A null entry in the array counts as incomplete.
        if (isolate == null || isolate instanceof UnassignedIsolateDefinition) {
            return false;
        }
        if (isolate instanceof IsolateDefinition) {
            IsolateDefinition patientIsolate = (IsolateDefinition) isolate;
            return !isBlank(patientIsolate.getLabId()) && !isBlank(patientIsolate.getIsolateNumber());
        }
        if (isolate instanceof QCIsolateDefinition) {
            return ((QCIsolateDefinition) isolate).getQcOrganism() != null;
        }
        // Any other BaseIsolateDefinition subtype is counted as complete without further checks.
        return true;
    }

    private static boolean isBlank(String value) {
        // Whitespace-only values count as blank; for example, a lab id of "  " trims to "" and
        // fails.
        return value == null || value.trim().isEmpty();
    }
}
