/*
 * Pairs an isolate handle with the SystemMessage of an error. Both are filled through setters
 * after the no-argument constructor, and each stays null until it is set.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;

public class BatchErrorSummary extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private IsolateChildIDHandle isolateHandle;
    private SystemMessage message;

    public BatchErrorSummary() {
    }

    public void setIsolateHandle(IsolateChildIDHandle isolateHandle) {
        this.isolateHandle = isolateHandle;
    }

    public void setMessage(SystemMessage message) {
        this.message = message;
    }
}
