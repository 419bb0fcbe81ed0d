// Stand-in for the maker's common library (com.melvetor.common): keeps zone listeners and sends them zone events.
package com.melvetor.common.ui.view;

import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ZoneEventSupport {

    private final Object source;
    private final List<ZoneListener> listeners = new CopyOnWriteArrayList<ZoneListener>();

    public ZoneEventSupport(Object source) {
        this.source = source;
    }

    public void addZoneListener(ZoneListener listener) {
        listeners.add(listener);
    }

    public void removeZoneListener(ZoneListener listener) {
        listeners.remove(listener);
    }

    public void fireZoneEvent(Object data) {
        EventObject e = new EventObject(source);
        for (ZoneListener l : listeners) {
            l.zoneChanged(e, data);
        }
    }
}
