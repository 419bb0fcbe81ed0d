/*
 * Bundles what a notification about one isolate version carries: the notifier state, the isolate
 * id and version, the kind of change and a system message. All five are set once in the
 * constructor, and nothing here exposes or alters them.
 */
package com.melvetor.ren.common.value.isolate.notification;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.value.AbstractValueObject;

public class IsolateNotification extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private IsolateNotifierState state;
    private long isolateId;
    private int isolateVersion;
    private IsolateChangeType changeType;
    private SystemMessage systemMessage;

    public IsolateNotification(IsolateNotifierState state, long isolateId, int isolateVersion, IsolateChangeType changeType, SystemMessage systemMessage) {
        this.state = state;
        this.isolateId = isolateId;
        this.isolateVersion = isolateVersion;
        this.changeType = changeType;
        this.systemMessage = systemMessage;
    }
}
