/*
 * Offers static string helpers for QC codes; the private constructor keeps the class from being
 * instantiated.
 */
package com.melvetor.ren.common.value.isolate;

/** Helpers for QC isolates. */
public final class QCUtilities {

    private QCUtilities() {
    }

    /**
     * The QC reference id shown for a QC organism code: the code up to its first hyphen ("ABC-12"
     * gives "ABC", "ABC" gives itself). Null for a null or empty code; leading hyphens are skipped
     * and a code of hyphens only gives an empty id.
     */
    public static String parseQCRefID(String qcOrgCode) {
        if (qcOrgCode == null || qcOrgCode.isEmpty()) {
            return null;
        }
        String rest = qcOrgCode;
        int start = 0;
        // Skipping leading hyphens first means "--AB-C" starts at index 2, indexOf finds the
        // hyphen at 4 and the result is "AB".
        while (start < rest.length() && rest.charAt(start) == '-') {
            start++;
        }
        int end = rest.indexOf('-', start);
        // For "---" the loop stops at 3, indexOf gives -1, and substring(3) yields the empty id.
        return end < 0 ? rest.substring(start) : rest.substring(start, end);
    }
}
