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
    private boolean idComments;
    private boolean astComments;

    public QccData(String facility, String customerN, String systemN, String user, String criteria, boolean mcFarlandOn, String renVersion, QccIdGroup[] arg7, boolean idComments, QccAstGroup[] arg9, boolean astComments) {
        this.facility = facility;
        this.customerN = customerN;
        this.systemN = systemN;
        this.user = user;
        this.criteria = criteria;
        this.mcFarlandOn = mcFarlandOn;
        this.renVersion = renVersion;
        this.idComments = idComments;
        this.astComments = astComments;
        // UNUSED arg7
        // UNUSED arg9
    }
}
