/*
 * Formats each log record as one header line followed by the stack trace of its exception, when
 * there is one. The header gives the time to the millisecond, the level, the thread ID, the source
 * class and method, and the formatted message.
 */
package com.melvetor.ren.share.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Log formatter for debugging: one line per record with time (ms), level, thread, class and
 * method, then the message and the stack trace of its exception if any.
 */
public class DetailedDebugFormatter extends Formatter {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    @Override
    public String format(LogRecord record) {
        StringBuilder b = new StringBuilder();
        // A new SimpleDateFormat is made for each record because instances hold mutable state and
        // must not be shared across threads.
        b.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(record.getMillis())));
        b.append(' ').append(record.getLevel().getName());
        b.append(" [thread ").append(record.getThreadID()).append("] ");
        b.append(record.getSourceClassName()).append('.').append(record.getSourceMethodName());
        b.append(": ").append(formatMessage(record)).append(LINE_SEPARATOR);
        if (record.getThrown() != null) {
            StringWriter trace = new StringWriter();
            record.getThrown().printStackTrace(new PrintWriter(trace));
            // printStackTrace ends its own lines, so nothing more is appended after the trace.
            b.append(trace);
        }
        return b.toString();
    }
}
