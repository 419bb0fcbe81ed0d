/*
 * Wraps one data-only update message type as a Message, so it can be handed to
 * MessageService.send; the type is set once and only read afterwards.
 */
package com.melvetor.ren.common.value.messaging;

import com.melvetor.common.value.AbstractValueObject;

public class DataOnlyUpdateMessage extends AbstractValueObject implements Message {

    private static final long serialVersionUID = 1L;

    private DataOnlyUpdateMessageTypeEnum type;

    public DataOnlyUpdateMessage(DataOnlyUpdateMessageTypeEnum type) {
        this.type = type;
    }

    public DataOnlyUpdateMessageTypeEnum getType() {
        return type;
    }
}
