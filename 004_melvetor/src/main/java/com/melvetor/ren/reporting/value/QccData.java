/*
 * Top object of the cumulative QC data that QCCumulativeReportRenderer renders. It holds the
 * header texts (facility, customer and system numbers, user, criteria, version), the ID and AST
 * group arrays, and three boolean flags. Everything is set once in the constructor, whose eleven
 * arguments mix Strings and booleans in field order. The arrays are stored without copying.
 */
package com.melvetor.ren.reporting.value;

import com.melvetor.common.value.AbstractValueObject;

public class QccData extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String facility;
    private String customerN;
    private String systemN;
    private String user;
    private String criteria;
    private boolean mcFarlandOn;
    private String renVersion;
    private QccIdGroup[] idGroups;
    private boolean idComments;
    private QccAstGroup[] astGroups;
    private boolean astComments;

    public QccData(String facility, String customerN, String systemN, String user, String criteria, boolean mcFarlandOn, String renVersion, QccIdGroup[] idGroups, boolean idComments, QccAstGroup[] astGroups, boolean astComments) {
        this.facility = facility;
        this.customerN = customerN;
        this.systemN = systemN;
        this.user = user;
        this.criteria = criteria;
        this.mcFarlandOn = mcFarlandOn;
        this.renVersion = renVersion;
        this.idGroups = idGroups;
        this.idComments = idComments;
        this.astGroups = astGroups;
        this.astComments = astComments;
    }
}
