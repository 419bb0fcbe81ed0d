package com.melvetor.ren.ds.isolate;

import java.util.List;

/**
 * Receiver of Isolate change batches; each changed Isolate's watchers are woken.
 */
public interface IsolateUpdateNotifier {

    /**
     * notify this class of changes to this system's Isolates.
     *
     * @param comparisons describing the Isolates that changed.
     */
    void notify(List<IsolateComparison> comparisons);
}
