/*
 * Gathers the header data of a QC cumulative card report (facility, customer, version, user and
 * system serial number) with per-isolate QC info and a McFarland flag, all fixed at construction
 * since no getter or setter is declared.
 */
package com.melvetor.ren.common.value.reporting;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.isolate.QCIsolateInfo;

public class QCCumulativeCardDetails extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String facilityName;
    private String customerNumber;
    private String renaissanceVersion;
    private String userName;
    private String systemSerialNumber;
    /**
     * The array is kept as passed, not copied, so later changes the caller makes to it show in
     * this report.
     */
    private QCIsolateInfo[] isolateInfo;
    private boolean mcFarlandEnabled;

    public QCCumulativeCardDetails(String facilityName, String customerNumber, String renaissanceVersion, String userName, String systemSerialNumber, QCIsolateInfo[] isolateInfo, boolean mcFarlandEnabled) {
        this.facilityName = facilityName;
        this.customerNumber = customerNumber;
        this.renaissanceVersion = renaissanceVersion;
        this.userName = userName;
        this.systemSerialNumber = systemSerialNumber;
        this.isolateInfo = isolateInfo;
        this.mcFarlandEnabled = mcFarlandEnabled;
    }
}
