/*
 * Defines the two change kinds, MINOR and MAJOR, as fixed instances; the private constructor means
 * no others can be made.
 */
package com.melvetor.ren.common.value.isolate.notification;

import com.melvetor.common.value.AbstractEnumVO;

public class IsolateChangeType extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final IsolateChangeType MINOR = new IsolateChangeType("MINOR");
    public static final IsolateChangeType MAJOR = new IsolateChangeType("MAJOR");

    private IsolateChangeType(String code) {
        super(code);
    }
}
