/*
 * Callback receiving any throwable raised while an invocation is recorded.
 */
package com.melvetor.ren.simulator.pepito;

public interface InvocationRecorderExceptionListener {
    public void onException(Throwable t);
}
