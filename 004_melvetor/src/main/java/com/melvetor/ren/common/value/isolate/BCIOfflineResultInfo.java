/*
 * Holds one offline test code with its result and its valid and expired flags, all fixed by the
 * constructor. A linked OfflineResultInfo and a discrepant flag are added later through setters.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;

public class BCIOfflineResultInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private boolean valid;
    private boolean expired;
    private OfflineResultInfo offlineResultInfo;
    private boolean discrepant;
    private String offlineTestCode;
    private String result;

    /**
     * The OfflineResultInfo stays null and discrepant stays false until their setters are called.
     */
    public BCIOfflineResultInfo(String offlineTestCode, String result, boolean valid, boolean expired) {
        this.offlineTestCode = offlineTestCode;
        this.result = result;
        this.valid = valid;
        this.expired = expired;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isExpired() {
        return expired;
    }

    public OfflineResultInfo getOfflineResultInfo() {
        return offlineResultInfo;
    }

    public void setOfflineResultInfo(OfflineResultInfo offlineResultInfo) {
        this.offlineResultInfo = offlineResultInfo;
    }

    public boolean isDiscrepant() {
        return discrepant;
    }

    public void setDiscrepant(boolean discrepant) {
        this.discrepant = discrepant;
    }
}
