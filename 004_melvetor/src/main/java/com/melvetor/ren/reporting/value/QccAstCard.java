/*
 * Holds the details of one AST QC card for the cumulative QC report, all as strings, dates
 * included. It matches QccIdCard except that it has an organism short name where that class has an
 * expected and an actual organism. The constructor takes twelve String arguments in field order,
 * so swapping two still compiles. There are no setters, so the values are fixed at construction.
 */
package com.melvetor.ren.reporting.value;

import com.melvetor.common.value.AbstractValueObject;

public class QccAstCard extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String qcCardName;
    private String qcLotNumber;
    private String lotExpirationDate;
    private String testDate;
    private String instrumentSerialNum;
    private String instrumentName;
    private String setupTechUserId;
    private String setupTechName;
    private String barCode;
    private String mcFarland;
    private String comment;
    private String orgShortName;

    public QccAstCard(String qcCardName, String qcLotNumber, String lotExpirationDate, String testDate, String instrumentSerialNum, String instrumentName, String setupTechUserId, String setupTechName, String barCode, String mcFarland, String comment, String orgShortName) {
        this.qcCardName = qcCardName;
        this.qcLotNumber = qcLotNumber;
        this.lotExpirationDate = lotExpirationDate;
        this.testDate = testDate;
        this.instrumentSerialNum = instrumentSerialNum;
        this.instrumentName = instrumentName;
        this.setupTechUserId = setupTechUserId;
        this.setupTechName = setupTechName;
        this.barCode = barCode;
        this.mcFarland = mcFarland;
        this.comment = comment;
        this.orgShortName = orgShortName;
    }
}
