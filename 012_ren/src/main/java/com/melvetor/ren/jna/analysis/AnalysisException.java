/*
 * Checked error for native analysis calls that appends the native last error code to its message.
 */
package com.melvetor.ren.jna.analysis;

import com.sun.jna.Native;

public final class AnalysisException extends Exception {

    private static final long serialVersionUID = 1L;

    public int nativeLastError;

    /**
     * Only this constructor records Native.getLastError; the two-argument constructor leaves
     * nativeLastError at 0.
     */
    public AnalysisException(String msg) {
        this(msg, null);
        nativeLastError = Native.getLastError();
    }

    public AnalysisException(String msg, Throwable cause) {
        super(msg, cause);
    }

    @Override
    public String getMessage() {
        return super.getMessage() + " (Native system last error: "+ nativeLastError + ")";
    }

}
