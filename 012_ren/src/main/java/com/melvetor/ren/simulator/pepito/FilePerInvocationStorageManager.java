/*
 * Writes each invocation record to its own new file in a storage directory, using the injected
 * strategy to produce the bytes. The constructor creates the directory if it is absent and rejects
 * a path that is not a directory, so storeInvocation can assume a valid target.
 */
package com.melvetor.ren.simulator.pepito;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FilePerInvocationStorageManager implements InvocationStorageManager {
    private InvocationMarshallingStrategy invocationMarshallingStrategy;
    private File storageDirectory;

    public FilePerInvocationStorageManager(
            InvocationMarshallingStrategy invocationMarshallingStrategy,
            File storageDirectory) throws IOException {
        this.invocationMarshallingStrategy = invocationMarshallingStrategy;
        this.storageDirectory = storageDirectory;
        if (!storageDirectory.exists()) {
            // mkdir creates only the last path element, so a missing parent makes it fail and the
            // constructor throws IOException.
            boolean succeeded = storageDirectory.mkdir();
            if (!succeeded) {
                throw new IOException("Directory " + storageDirectory.getAbsolutePath() + " does not exist and could not be created");
            }
        }
        if (!storageDirectory.isDirectory()) {
            throw new IllegalStateException("File is not a directory " + storageDirectory.getAbsolutePath());
        }
    }

    public void storeInvocation(InvocationRecord record) throws IOException {
        byte[] bytes = invocationMarshallingStrategy.marshall(record);
        String serviceName = record.getServiceDescriptor().getServiceName();
        String prefix = serviceName + "." + record.getMethodName() + ".";
        // createTempFile picks a unique name. For example, the prefix "Orders.find." yields
        // Orders.find followed by generated digits and .inv, so repeated calls never overwrite
        // earlier files.
        File tempFile = File.createTempFile(prefix, ".inv", storageDirectory);
        FileOutputStream fos = new FileOutputStream(tempFile);
        fos.write(bytes);
        fos.close();
    }

}
