package com.melvetor.ren.offload.vo;

import com.melvetor.common.value.AbstractValueObject;

public class QCLabReportVO extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Object body;
    private Object handle;

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    public Object getHandle() {
        return handle;
    }

    public void setHandle(Object handle) {
        this.handle = handle;
    }
}
