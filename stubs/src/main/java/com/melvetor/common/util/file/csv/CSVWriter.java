// Stand-in for the maker's common library (com.melvetor.common): a small CSV file writer.
package com.melvetor.common.util.file.csv;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Writes values field by field; {@link #endRecord()} ends the line (CRLF). A value holding the
 * delimiter, the qualifier, CR or LF, or starting/ending with a blank, is put between qualifiers,
 * qualifiers in it doubled. Null is written as an empty field.
 */
public class CSVWriter {

    public static final char DEFAULT_DELIMITER = ',';
    public static final char DEFAULT_QUALIFIER = '"';

    private final Writer out;
    private final char delimiter;
    private final char qualifier;
    private boolean firstField = true;

    /** Its caller declares no checked exception: a file that can't be opened is an {@link UncheckedIOException}. */
    public CSVWriter(File file, Charset charset) {
        this(open(file, charset), DEFAULT_DELIMITER, DEFAULT_QUALIFIER);
    }

    public CSVWriter(File file, char delimiter, char qualifier, Charset charset) throws IOException {
        this(newWriter(file, charset), delimiter, qualifier);
    }

    private CSVWriter(Writer out, char delimiter, char qualifier) {
        this.out = out;
        this.delimiter = delimiter;
        this.qualifier = qualifier;
    }

    private static Writer newWriter(File file, Charset charset) throws IOException {
        return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), charset));
    }

    private static Writer open(File file, Charset charset) {
        try {
            return newWriter(file, charset);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void write(String value) throws IOException {
        if (!firstField) {
            out.write(delimiter);
        }
        firstField = false;
        if (value == null || value.isEmpty()) {
            return;
        }
        boolean quote = value.indexOf(delimiter) >= 0 || value.indexOf(qualifier) >= 0
                || value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0
                || Character.isWhitespace(value.charAt(0)) || Character.isWhitespace(value.charAt(value.length() - 1));
        if (!quote) {
            out.write(value);
            return;
        }
        String q = String.valueOf(qualifier);
        out.write(qualifier);
        out.write(value.replace(q, q + q));
        out.write(qualifier);
    }

    public void endRecord() throws IOException {
        out.write("\r\n");
        firstField = true;
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void close() throws IOException {
        out.close();
    }
}
