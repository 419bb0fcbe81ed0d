package com.melvetor.ren.simulator.pepito;

import java.beans.XMLDecoder;
import java.io.IOException;
import java.io.InputStream;

public class DefaultInvocationObjectInputStream implements InvocationObjectInputStream {
    private InputStream inputStream;

    public DefaultInvocationObjectInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public InvocationRecord getRecord() throws IOException {
        XMLDecoder decoder = new XMLDecoder(inputStream);
        Object o = decoder.readObject();
        InvocationRecord record = (InvocationRecord) o;
        return record;
    }

}
