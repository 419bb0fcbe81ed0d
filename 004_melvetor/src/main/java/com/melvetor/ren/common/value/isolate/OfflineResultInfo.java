/*
 * Holds one result of an offline test: its name, code, value, order and the handle of the test it
 * came from. The constructor fixes every value, and there are no setters.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.common.value.BOHandle;

public class OfflineResultInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String testValue;
    private String testName;
    private String testCode;
    private int order;
    private BOHandle offlineAssayHandle;

    /**
     * The arguments come in a different order from the fields: handle, name, value, order, then
     * code. Swapping name and value still compiles, since both are Strings.
     */
    public OfflineResultInfo(BOHandle offlineAssayHandle, String testName, String testValue, int order, String testCode) {
        this.offlineAssayHandle = offlineAssayHandle;
        this.testName = testName;
        this.testValue = testValue;
        this.order = order;
        this.testCode = testCode;
    }

    public String getTestValue() {
        return testValue;
    }

    /** Handle of the offline test (assay) this result belongs to. */
    public BOHandle getTestHandle() {
        return offlineAssayHandle;
    }

    public String getTestName() {
        return testName;
    }

    public String getTestCode() {
        return testCode;
    }

    public int getOrder() {
        return order;
    }
}
