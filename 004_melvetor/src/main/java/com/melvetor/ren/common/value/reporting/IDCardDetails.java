/*
 * Carries the data of an ID card details report; the public constructor sets every field once and
 * the class declares no setter, so an instance stays as it was built.
 */
package com.melvetor.ren.common.value.reporting;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.isolate.IDDetailedInfo;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * With field access, JAXB binds the private fields directly, without getters or setters, so each
 * field added here is also bound.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class IDCardDetails extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String labIDNum;
    private String isolateNum;
    private String renaissanceVersion;
    private IDDetailedInfo detailInfo;
    private String facilityName;
    private String customerNumber;

    /** For JAXB, which writes the report data from the fields. */
    private IDCardDetails() {
    }

    public IDCardDetails(String labIDNum, String isolateNum, String renaissanceVersion, IDDetailedInfo detailInfo, String facilityName, String customerNumber) {
        this.labIDNum = labIDNum;
        this.isolateNum = isolateNum;
        this.renaissanceVersion = renaissanceVersion;
        this.detailInfo = detailInfo;
        this.facilityName = facilityName;
        this.customerNumber = customerNumber;
    }
}
