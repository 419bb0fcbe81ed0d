/*
 * Mutable bean holding one file name, null until setName is called.
 */
package com.melvetor.ren.common.value.instrument.message;

public class FileRequestMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
