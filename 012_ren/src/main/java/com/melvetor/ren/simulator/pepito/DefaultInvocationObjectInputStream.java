/*
 * Reads invocation records one at a time from a stream of JavaBeans XML. The decoder is created on
 * the first call and then kept, so later calls continue reading the same document.
 */
package com.melvetor.ren.simulator.pepito;

import java.beans.XMLDecoder;
import java.io.IOException;
import java.io.InputStream;

public class DefaultInvocationObjectInputStream implements InvocationObjectInputStream {
    private InputStream inputStream;
    private XMLDecoder decoder;

    public DefaultInvocationObjectInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public InvocationRecord getRecord() throws IOException {
        if (decoder == null) {
            decoder = new XMLDecoder(inputStream);
        }
        Object o;
        try {
            o = decoder.readObject();
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
        InvocationRecord record = (InvocationRecord) o;
        return record;
    }

}
