/*
 * Holds one offline test of an isolate, with its handle, name, code, display order and the result
 * codes it may take, and builds one OfflineResultInfo per result code. The results array starts in
 * the same order as resultCodes, but setResults can replace it whole, after which the two arrays
 * need not match.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.common.value.BOHandle;

public class OfflineTestInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private OfflineResultInfo[] results;
    private BOHandle handle;
    private String name;
    private String code;
    private int order;
    private String[] resultCodes;

    public OfflineTestInfo(BOHandle handle, String name, String code, int order, String[] resultCodes) {
        this.handle = handle;
        this.name = name;
        this.code = code;
        this.order = order;
        // resultCodes is kept as given, not copied, and must not be null because its length sizes
        // the results array; an empty array gives no results.
        this.resultCodes = resultCodes;
        // one result of this test for each of its possible result codes
        this.results = new OfflineResultInfo[resultCodes.length];
        for (int i = 0; i < resultCodes.length; i++) {
            // Each result repeats the test's handle, name, order and code with its own result
            // code, so codes {"+","-"} give two results that differ only in that code.
            this.results[i] = new OfflineResultInfo(handle, name, resultCodes[i], order, code);
        }
    }

    public BOHandle getHandle() {
        return handle;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getOrder() {
        return order;
    }

    public String[] getResultCodes() {
        return resultCodes;
    }

    public OfflineResultInfo[] getResults() {
        return results;
    }

    public void setResults(OfflineResultInfo[] results) {
        this.results = results;
    }
}
