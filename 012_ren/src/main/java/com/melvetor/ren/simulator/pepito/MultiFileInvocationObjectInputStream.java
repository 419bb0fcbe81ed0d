/*
 * Reads one invocation record per file, in array order, and returns null once every file has been
 * read.
 */
package com.melvetor.ren.simulator.pepito;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MultiFileInvocationObjectInputStream implements
        InvocationObjectInputStream {
    final private File[] files;
    /**
     * Advances before the file is opened, so a file that fails to open is skipped on the next
     * call.
     */
    private int index = 0;

    public MultiFileInvocationObjectInputStream(File[] files) {
        this.files = files;
    }

    public InvocationRecord getRecord() throws IOException {
        if (index >= files.length) {
            return null;
        }
        // One record per file
        InputStream is = new BufferedInputStream(new FileInputStream(files[index++]));
        // A fresh decoder per file reads only the first object in it; any later objects in that
        // file are ignored.
        DefaultInvocationObjectInputStream invokeStrm = new DefaultInvocationObjectInputStream(is);
        InvocationRecord record = invokeStrm.getRecord();
        is.close();
        return record;
    }

}
