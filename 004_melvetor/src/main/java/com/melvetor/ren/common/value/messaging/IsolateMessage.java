/*
 * Carries one analysis event for an isolate: the event type, the isolate id and its accession
 * number, all set once in the constructor.
 */
package com.melvetor.ren.common.value.messaging;

import com.melvetor.common.value.AbstractValueObject;

public class IsolateMessage extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private IsolateMessageTypeEnum type;
    private long id;
    private String accessionNumber;

    public IsolateMessage(IsolateMessageTypeEnum type, long id, String accessionNumber) {
        this.type = type;
        this.id = id;
        this.accessionNumber = accessionNumber;
    }
}
