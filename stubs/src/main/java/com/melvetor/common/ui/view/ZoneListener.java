// Stand-in for the maker's common library (com.melvetor.common): listens to the data shown by a working zone.
package com.melvetor.common.ui.view;

import java.util.EventListener;
import java.util.EventObject;

public interface ZoneListener extends EventListener {

    /** The zone's data changed; the event's source is the zone model, data is passed along. */
    void zoneChanged(EventObject event, Object data);
}
