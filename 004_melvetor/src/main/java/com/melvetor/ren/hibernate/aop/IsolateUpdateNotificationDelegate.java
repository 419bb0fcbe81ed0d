/*
 * Splits snapshotting and notification into a separate bean so both steps run in read-only
 * transactions around the advised call.
 */
package com.melvetor.ren.hibernate.aop;

import com.melvetor.ren.ds.isolate.IsolateSnapshot;

import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

public interface IsolateUpdateNotificationDelegate {

    @Transactional(readOnly=true)
    Set<IsolateSnapshot> takeSnapshot(Object[] args);

    @Transactional(readOnly=true)
    void fireIsolateUpdate(Object[] args, Set<IsolateSnapshot> beforeSnapshots);

}
