package com.melvetor.ren.reporting.value;

import com.melvetor.common.value.AbstractValueObject;

public class QccAstCard extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String qcCardName;
    private String qcLotNumber;
    private String instrumentSerialNum;
    private String instrumentName;
    private Object setupTechUserId;
    private Object setupTechName;
    private String barCode;
    private Object formatValue;
    private String comment;
    private String orgShortName;

    public QccAstCard(String qcCardName, String qcLotNumber, String arg2, String arg3, String instrumentSerialNum, String instrumentName, Object setupTechUserId, Object setupTechName, String barCode, Object formatValue, String comment, String orgShortName) {
        this.qcCardName = qcCardName;
        this.qcLotNumber = qcLotNumber;
        this.instrumentSerialNum = instrumentSerialNum;
        this.instrumentName = instrumentName;
        this.setupTechUserId = setupTechUserId;
        this.setupTechName = setupTechName;
        this.barCode = barCode;
        this.formatValue = formatValue;
        this.comment = comment;
        this.orgShortName = orgShortName;
        // UNUSED arg2
        // UNUSED arg3
    }
}
