// Stand-in for the maker's common library (com.melvetor.common): holds the one started expert-system entry point of the process.
package com.melvetor.common.util.entrypoint;

public final class AesTemporaryStaticEntryPointHolder {

    private static final AesTemporaryStaticEntryPointHolder INSTANCE = new AesTemporaryStaticEntryPointHolder();

    private volatile AesEntryPoint entryPoint;

    private AesTemporaryStaticEntryPointHolder() {
    }

    public static AesTemporaryStaticEntryPointHolder getInstance() {
        return INSTANCE;
    }

    /** @throws IllegalStateException if no entry point was started */
    public AesEntryPoint getEntryPoint() {
        if (entryPoint == null) {
            throw new IllegalStateException("The expert system was not started");
        }
        return entryPoint;
    }

    public void setEntryPoint(AesEntryPoint entryPoint) {
        this.entryPoint = entryPoint;
    }
}
