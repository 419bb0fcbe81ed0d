/*
 * Business exception that only passes its system message to BSException and adds no state or
 * behaviour.
 */
package com.melvetor.ren.bs.hls;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.message.SystemMessage;

public class EmptyHLSMessageException extends BSException {

    public EmptyHLSMessageException(SystemMessage systemMessage) {
        super(systemMessage);
    }
}
