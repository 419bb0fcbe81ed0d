package com.melvetor.ren.ds.isolate;

import com.melvetor.ren.common.value.isolate.notification.IsolateNotification;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;

/**
 * A caller blocks in watch until a change to the Isolate version it holds is reported.
 */
public interface IsolateNotifier {

    /**
     * watch for and return the next notification of a CHANGE to an Isolate (or Assay).
     *
     * @param isolateHandle handle with the version of the Isolate that the caller wants to watch.
     * @return {@link IsolateNotification} with details of the change.
     */
    IsolateNotification watch(IsolateChildIDHandle isolateHandle);

}
