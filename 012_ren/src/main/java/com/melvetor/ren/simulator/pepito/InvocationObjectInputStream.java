/*
 * Source of invocation records read one per call; implementations return null at the end.
 */
package com.melvetor.ren.simulator.pepito;

import java.io.IOException;

public interface InvocationObjectInputStream {

    public InvocationRecord getRecord() throws IOException;
}
