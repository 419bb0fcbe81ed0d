/*
 * Carries the details of an SRF organism: its codes, name, comment, card definition and status,
 * plus whether active isolates use it and how many biopatterns it has. Only the status and the
 * external code can be changed after construction; the other values are read through getters or
 * not at all.
 */
package com.melvetor.ren.common.value.srf;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.IDHandle;

public class SRFOrganismInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private IDHandle iDHandle;
    /**
     * usedByActiveIsolates and biopatternCount are set only by the constructor and have no getter.
     */
    private boolean usedByActiveIsolates;
    private int biopatternCount;
    private StatusEnum status;
    private String name;
    private String comment;
    private String externalCode;
    private CardDefinitionHandle cardDefHandle;

    /**
     * The parameter order (handle, code, externalCode, name, ...) differs from the field order,
     * and code, externalCode, name and comment are all Strings, so swapped arguments compile
     * unnoticed.
     */
    public SRFOrganismInfo(IDHandle iDHandle, String code, String externalCode, String name, CardDefinitionHandle cardDefHandle, String comment, boolean usedByActiveIsolates, StatusEnum status, int biopatternCount) {
        this.code = code;
        this.name = name;
        this.cardDefHandle = cardDefHandle;
        this.comment = comment;
        this.status = status;
        this.iDHandle = iDHandle;
        this.externalCode = externalCode;
        this.usedByActiveIsolates = usedByActiveIsolates;
        this.biopatternCount = biopatternCount;
    }

    public String getCode() {
        return code;
    }

    public IDHandle getIDHandle() {
        return iDHandle;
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
