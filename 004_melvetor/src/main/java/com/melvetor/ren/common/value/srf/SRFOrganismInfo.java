package com.melvetor.ren.common.value.srf;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.IDHandle;

public class SRFOrganismInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private Object iDHandle;
    private StatusEnum status;
    private String name;
    private String comment;
    private String externalCode;
    private CardDefinitionHandle cardDefHandle;

    public SRFOrganismInfo(IDHandle arg0, String code, Object arg2, String name, CardDefinitionHandle cardDefHandle, String comment, boolean arg6, StatusEnum status, int arg8) {
        this.code = code;
        this.name = name;
        this.cardDefHandle = cardDefHandle;
        this.comment = comment;
        this.status = status;
        // UNUSED arg0
        // UNUSED arg2
        // UNUSED arg6
        // UNUSED arg8
    }

    public String getCode() {
        return code;
    }

    public Object getIDHandle() {
        return iDHandle;
    }

    public void setIDHandle(Object iDHandle) {
        this.iDHandle = iDHandle;
    }

    public StatusEnum getStatus() {
        return status;
    }

    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public String getExternalCode() {
        return externalCode;
    }

    public void setExternalCode(String externalCode) {
        this.externalCode = externalCode;
    }

    public CardDefinitionHandle getCardDefHandle() {
        return cardDefHandle;
    }
}
