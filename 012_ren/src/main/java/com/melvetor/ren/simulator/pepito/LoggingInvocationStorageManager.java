/*
 * Stores an invocation by marshalling it and writing the bytes as one debug log message. Nothing
 * is kept on disk, so these records cannot be read back by the playback readers.
 */
package com.melvetor.ren.simulator.pepito;

import com.melvetor.common.share.logging.CommonLogger;

import java.io.IOException;

public class LoggingInvocationStorageManager implements InvocationStorageManager {
    private static final CommonLogger logger = new CommonLogger(
            LoggingInvocationStorageManager.class);
    private InvocationMarshallingStrategy invocationMarshallingStrategy;

    public LoggingInvocationStorageManager(
            InvocationMarshallingStrategy invocationMarshallingStrategy) throws IOException {
        this.invocationMarshallingStrategy = invocationMarshallingStrategy;
    }

    public void storeInvocation(InvocationRecord record) throws IOException {
        byte[] bytes = invocationMarshallingStrategy.marshall(record);
        logger.debug("storeInvocation", new String(bytes));

    }

}
