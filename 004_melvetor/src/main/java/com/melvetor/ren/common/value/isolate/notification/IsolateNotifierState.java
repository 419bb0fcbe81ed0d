/*
 * Lists the fixed states a notification can report for an isolate (DELETED, CURRENT, STALE and
 * REMOVED_WATCH) as AbstractEnumVO constants whose private constructor bars any other instances.
 */
package com.melvetor.ren.common.value.isolate.notification;

import com.melvetor.common.value.AbstractEnumVO;

public class IsolateNotifierState extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final IsolateNotifierState DELETED = new IsolateNotifierState("DELETED");
    public static final IsolateNotifierState CURRENT = new IsolateNotifierState("CURRENT");
    public static final IsolateNotifierState STALE = new IsolateNotifierState("STALE");
    public static final IsolateNotifierState REMOVED_WATCH = new IsolateNotifierState("REMOVED_WATCH");

    private IsolateNotifierState(String code) {
        super(code);
    }
}
