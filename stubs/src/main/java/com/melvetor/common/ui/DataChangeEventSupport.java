// Stand-in for the maker's common library (com.melvetor.common): keeps data-change listeners and sends them events.
package com.melvetor.common.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataChangeEventSupport {

    private final Object source;
    private final List<DataChangeListener> listeners = new CopyOnWriteArrayList<DataChangeListener>();

    public DataChangeEventSupport(Object source) {
        this.source = source;
    }

    public void addDataChangeListener(DataChangeListener l) {
        listeners.add(l);
    }

    public void removeDataChangeListener(DataChangeListener l) {
        listeners.remove(l);
    }

    public void fireDataChanged(Object data) {
        DataChangeEvent e = new DataChangeEvent(source, data);
        for (DataChangeListener l : listeners) {
            l.dataChanged(e);
        }
    }
}
