/*
 * Offline test from the host, holding its code, name and result as strings set after the
 * no-argument constructor; all three are null until set.
 */
package com.melvetor.ren.common.value.bci.entity;

/**
 * There is no accept override, so the base class's empty accept runs and visitors never see this
 * entity.
 */
public class DownloadOfflineTestInfo extends EntityInfo {

    private static final long serialVersionUID = 1L;

    private String offlineTestCode;
    private String offlineTestName;
    private String offlineTestResult;

    public DownloadOfflineTestInfo() {
    }

    public String getOfflineTestCode() {
        return offlineTestCode;
    }

    public void setOfflineTestCode(String offlineTestCode) {
        this.offlineTestCode = offlineTestCode;
    }

    public String getOfflineTestName() {
        return offlineTestName;
    }

    public void setOfflineTestName(String offlineTestName) {
        this.offlineTestName = offlineTestName;
    }

    public String getOfflineTestResult() {
        return offlineTestResult;
    }

    public void setOfflineTestResult(String offlineTestResult) {
        this.offlineTestResult = offlineTestResult;
    }


}
