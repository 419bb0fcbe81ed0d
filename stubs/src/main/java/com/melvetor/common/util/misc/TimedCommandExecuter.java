// Stand-in for the maker's common library (com.melvetor.common): runs an operating-system command with a time limit and keeps its output.
package com.melvetor.common.util.misc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The command line is split on blanks (double quotes group words). A run that passes the time
 * limit is killed and gives -1.
 */
public class TimedCommandExecuter {

    private final String command;
    private final long timeoutMillis;
    private final boolean logOutput;
    private String standardOut = "";
    private String standardError = "";

    public TimedCommandExecuter(String command, long timeoutMillis) {
        this(command, timeoutMillis, false);
    }

    /** @param logOutput also copy the command's output to this process's standard output */
    public TimedCommandExecuter(String command, long timeoutMillis, boolean logOutput) {
        this.command = command;
        this.timeoutMillis = timeoutMillis;
        this.logOutput = logOutput;
    }

    /** Runs the command; its exit code, or -1 if it had to be killed or could not start. */
    public int execute() {
        Process process;
        try {
            process = new ProcessBuilder(split(command)).start();
        } catch (IOException e) {
            standardError = e.toString();
            return -1;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        Thread outReader = pump(process.getInputStream(), out);
        Thread errReader = pump(process.getErrorStream(), err);
        int exit;
        try {
            if (process.waitFor(timeoutMillis, TimeUnit.MILLISECONDS)) {
                exit = process.exitValue();
            } else {
                process.destroyForcibly();
                exit = -1;
            }
            outReader.join(1000);
            errReader.join(1000);
        } catch (InterruptedException e) {
            process.destroyForcibly();
            Thread.currentThread().interrupt();
            exit = -1;
        }
        standardOut = out.toString();
        standardError = err.toString();
        if (logOutput) {
            System.out.print(standardOut);
            System.err.print(standardError);
        }
        return exit;
    }

    public String getStandardOut() {
        return standardOut;
    }

    public String getStandardError() {
        return standardError;
    }

    private static Thread pump(final InputStream in, final ByteArrayOutputStream sink) {
        Thread t = new Thread(() -> {
            byte[] buffer = new byte[4096];
            int n;
            try {
                while ((n = in.read(buffer)) != -1) {
                    synchronized (sink) {
                        sink.write(buffer, 0, n);
                    }
                }
            } catch (IOException e) {
                // process ended
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    static List<String> split(String line) {
        List<String> words = new ArrayList<String>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                any = true;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (any) {
                    words.add(word.toString());
                    word.setLength(0);
                    any = false;
                }
            } else {
                word.append(c);
                any = true;
            }
        }
        if (any) {
            words.add(word.toString());
        }
        return words;
    }
}
