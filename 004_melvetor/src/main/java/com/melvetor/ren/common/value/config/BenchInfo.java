package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.Id;

public class BenchInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String name;
    private IDHandle bOHandle;
    private Id id;

    public BenchInfo(String name, Id id) {
        this.name = name;
        this.id = id;
    }

    public BenchInfo(String name) {
        this.name = name;
    }

    public BenchInfo() {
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
