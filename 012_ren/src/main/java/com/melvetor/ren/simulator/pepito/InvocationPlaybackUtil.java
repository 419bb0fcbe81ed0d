/*
 * Command-line replay tool. It checks that an optional configuration resource can be opened, then
 * picks a record source: one file per argument, or standard input when there are none. Each record
 * is replayed through an InvocationPlayer, and the result records are written as one JavaBeans XML
 * document to standard output. Records are processed in input order until the source returns null.
 */
package com.melvetor.ren.simulator.pepito;

import com.melvetor.common.share.logging.CommonLogger;

import java.beans.XMLEncoder;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class InvocationPlaybackUtil {
    private static final CommonLogger logger = new CommonLogger(
            InvocationPlaybackUtil.class);
    

    /**
     * Read a list of InvocationRecord xml file arguments (or stdin when no
     * arguments are given). Performs the recorded operation, then outputs the
     * result to stdout. A Pepito config file can be specified via
     * -Dpepito.config.file=/resourceLocationPath on the command line;
     * otherwise the Pepito default is used.
     */
    public static void main(String[] args) throws Exception {
        String pepitoConfigFileLocation = System.getProperty("pepito.config.file");
        if (pepitoConfigFileLocation == null) {
            logger.warning("main",
                    "pepito.config.file property ois not set, will attempt to use Pepito default");
        } else {
            // ensure config file is valid resource
            InputStream resource = null;
            try {
                // getResourceAsStream resolves the path relative to this class's package; a path
                // starting with / is taken from the classpath root.
                resource = InvocationPlaybackUtil.class.getResourceAsStream(pepitoConfigFileLocation);
                if (resource == null) {
                    throw new IOException("Resource not found " + pepitoConfigFileLocation);
                }
                // Reading one byte proves the resource is readable; the value read is ignored.
                resource.read();
            } catch (IOException ex) {
                logger.fatal("main", "Could not open pepito config resource "
                        + pepitoConfigFileLocation);
                // An unreadable config ends the process with status 1 before any record is read.
                System.exit(1);
            } finally {
                if (resource != null) {
                    try {
                        resource.close();
                    } catch (IOException ioe) {
                        logger.warning("Exception closing IO Stream to resource "
                                        + pepitoConfigFileLocation);
                    }
                }
            }
        }
        InvocationObjectInputStream ois = null;
        if (args.length > 0) {
            // Read input files
            List fileList = new ArrayList();
            for (int i = 0; i < args.length; i++) {
                File invocationFile = new File(args[i]);
                fileList.add(invocationFile);
            }
            // The file array keeps argument order, which sets the replay order.
            File[] files = (File[]) fileList.toArray(new File[fileList.size()]);
            ois = new MultiFileInvocationObjectInputStream(files);
        } else {
            // Read from stdin
            ois = new DefaultInvocationObjectInputStream(System.in);
        }

        // Process operation, and write output to stdout
        XMLEncoder encoder = new XMLEncoder(System.out);
        InvocationRecord record = null;
        // The loop ends when the source returns null: after the last file argument, or when the
        // stdin decoder has no more objects.
        while ((record = ois.getRecord()) != null) {
            // InvocationPlayer has no fields, so a new one per record costs only the allocation.
            InvocationPlayer player = new InvocationPlayer();
            InvocationRecord resultRecord = player.playInvocation(record);
            encoder.writeObject(resultRecord);
        }
        // Closing writes the end of the XML document; output is incomplete until this runs.
        encoder.close();
    }

}
