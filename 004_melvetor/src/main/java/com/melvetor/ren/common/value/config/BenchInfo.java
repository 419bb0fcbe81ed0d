/*
 * Holds a bench's name and, once it has a database record, an IDHandle built from that record's
 * id. The no-argument and name-only constructors leave the handle null, and setBOHandle can attach
 * or replace it later.
 */
package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.IDHandle;

/**
 * A bench of the laboratory: its name and the handle of its database record (none for a bench not
 * saved yet).
 */
public class BenchInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String name;
    private IDHandle bOHandle;

    public BenchInfo() {
    }

    public BenchInfo(String name) {
        this.name = name;
    }

    public BenchInfo(String name, long id) {
        this.name = name;
        this.bOHandle = new IDHandle(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public IDHandle getBOHandle() {
        return bOHandle;
    }

    public void setBOHandle(IDHandle bOHandle) {
        this.bOHandle = bOHandle;
    }
}
