// Stand-in for the expert system API (com.melvetor.aes): an event about a change of the expert system's configuration.
package com.melvetor.aes.changelistener;

import java.util.EventObject;

/**
 * A change of the expert system's configuration; the source is the object that changed.
 */
public class AesConfigChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public AesConfigChangeEvent(Object source) {
        super(source);
    }
}
