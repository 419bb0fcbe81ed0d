// Stand-in for the maker's common library (com.melvetor.common): tells listeners that data changed.
package com.melvetor.common.ui;

import java.util.EventObject;

public class DataChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final Object data;

    public DataChangeEvent(Object source, Object data) {
        super(source);
        this.data = data;
    }

    /** What changed (as the source tells it). */
    public Object getData() {
        return data;
    }
}
