/*
 * An ObjectOutputStream used as the partition writer, counting objects that pass through
 * writeObjectOverride and otherwise delegating unchanged.
 */
package com.melvetor.ren.ndu.util;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class ToOutputStream extends ObjectOutputStream {

    /**
     * @return the totalObjects
     */
    public int getTotalObjects() {
	return totalObjects;
    }

    private int	totalObjects;

    public ToOutputStream(OutputStream out) throws IOException {
	super(out);
    }

    @Override
    public void writeUnshared(Object obj) throws IOException {
	super.writeUnshared(obj);
    }

    /**
     * The counter rises only after the superclass call returns, so a failed write is not counted.
     */
    @Override
    protected void writeObjectOverride(Object obj) throws IOException {
	super.writeObjectOverride(obj);
	totalObjects++;
    }

    @Override
    public void close() throws IOException {
	super.close();
    }

}
