/*
 * Defines the three analysis events an IsolateMessage can carry (started, completed and failed) as
 * closed AbstractEnumVO constants whose codes match their names.
 */
package com.melvetor.ren.common.value.messaging;

import com.melvetor.common.value.AbstractEnumVO;

public class IsolateMessageTypeEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final IsolateMessageTypeEnum ANALYSIS_STARTED = new IsolateMessageTypeEnum("ANALYSIS_STARTED");
    public static final IsolateMessageTypeEnum ANALYSIS_COMPLETED = new IsolateMessageTypeEnum("ANALYSIS_COMPLETED");
    public static final IsolateMessageTypeEnum ANALYSIS_FAILED = new IsolateMessageTypeEnum("ANALYSIS_FAILED");

    private IsolateMessageTypeEnum(String code) {
        super(code);
    }
}
