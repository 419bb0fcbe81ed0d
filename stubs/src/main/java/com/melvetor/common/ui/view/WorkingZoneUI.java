// Stand-in for the maker's common library (com.melvetor.common): base of the client's working zones (a Swing panel).
package com.melvetor.common.ui.view;

import javax.swing.JPanel;

public abstract class WorkingZoneUI extends JPanel {

    private static final long serialVersionUID = 1L;

    /** Sends the zone's events to its listeners. */
    protected ZoneEventSupport zoneEventSupport = new ZoneEventSupport(this);

    protected WorkingZoneUI() {
    }

    /** Whether the user may leave this zone now. */
    public boolean isWorkingZoneChangeAllowed() {
        return true;
    }
}
