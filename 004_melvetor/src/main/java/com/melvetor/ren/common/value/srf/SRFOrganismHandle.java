/*
 * Identifies an SRF organism by its IDHandle together with its name and a StatusEnum status, all
 * fixed at construction; the handle and status can be read back, but the name cannot.
 */
package com.melvetor.ren.common.value.srf;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.IDHandle;

public class SRFOrganismHandle extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private IDHandle bOHandle;
    private StatusEnum status;
    private String name;

    public SRFOrganismHandle(IDHandle bOHandle, String name, StatusEnum status) {
        this.bOHandle = bOHandle;
        this.name = name;
        this.status = status;
    }

    public IDHandle getBOHandle() {
        return bOHandle;
    }

    public StatusEnum getStatus() {
        return status;
    }
}
