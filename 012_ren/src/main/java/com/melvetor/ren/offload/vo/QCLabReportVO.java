/*
 * Lab report of a QC item: the report body and an IDHandle. Both are null until set through the
 * plain setters.
 */
package com.melvetor.ren.offload.vo;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.IDHandle;

public class QCLabReportVO extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private ReportBodyVO body;
    private IDHandle handle;

    public ReportBodyVO getBody() {
        return body;
    }

    public void setBody(ReportBodyVO body) {
        this.body = body;
    }

    public IDHandle getHandle() {
        return handle;
    }

    public void setHandle(IDHandle handle) {
        this.handle = handle;
    }
}
