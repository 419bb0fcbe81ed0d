// Stand-in for the report engine of the maker's reporting framework: the engine and its report
// designs are not here, so a report is laid out as plain text pages of a PDF.
package com.melvetor.common.reporting.renderer;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * The renderer of a report that has no renderer of its own: the extraction data laid out line by
 * line ({@link #lines}), as a PDF ({@link #toPdf}).
 */
public class PlainReportRenderer implements Renderer {

    /** Lines of text a PDF page holds. */
    private static final int LINES_PER_PAGE = 60;

    public void setRendererParams(RendererParams params) {
        // the data is read in render
    }

    /** @return the PDF of the data, with the XML data when the data is XML */
    public Object render(RendererParams params) throws Exception {
        Object data = params.getExtractionResult() == null ? null : params.getExtractionResult().getData();
        return new ReportOutput(data, toPdf(lines(data)), isXml(data) ? (String) data : null);
    }

    /**
     * Report data as lines: an XML text one element a line (name, attributes, text), the children
     * indented; another object one field a line ("name: value"), objects of the product without a
     * text of their own indented below their name, arrays, collections and maps one line an
     * element ("name[n]", "name[key]").
     */
    public static List<String> lines(Object data) throws Exception {
        List<String> lines = new ArrayList<String>();
        if (isXml(data)) {
            addXmlLines(new SAXReader().read(new StringReader((String) data)).getRootElement(), "", lines);
        } else if (data != null) {
            lines.add(data.getClass().getSimpleName());
            addFields(data, "  ", lines, new IdentityHashMap<Object, Object>());
        }
        return lines;
    }

    private static boolean isXml(Object data) {
        return data instanceof String && ((String) data).trim().startsWith("<");
    }

    private static void addXmlLines(Element element, String indent, List<String> lines) {
        StringBuilder line = new StringBuilder(indent).append(element.getName());
        for (Iterator<?> it = element.attributeIterator(); it.hasNext();) {
            Attribute attribute = (Attribute) it.next();
            line.append(' ').append(attribute.getName()).append('=').append(attribute.getValue());
        }
        String text = element.getTextTrim();
        if (text.length() > 0) {
            line.append(": ").append(text);
        }
        lines.add(line.toString());
        for (Iterator<?> it = element.elementIterator(); it.hasNext();) {
            addXmlLines((Element) it.next(), indent + "  ", lines);
        }
    }

    private static void addFields(Object object, String indent, List<String> lines, Map<Object, Object> path)
            throws IllegalAccessException {
        path.put(object, object);
        for (Class<?> type = object.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    addValue(field.getName(), field.get(object), indent, lines, path);
                }
            }
        }
        path.remove(object);
    }

    private static void addValue(String name, Object value, String indent, List<String> lines, Map<Object, Object> path)
            throws IllegalAccessException {
        if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                addValue(name + "[" + (i + 1) + "]", Array.get(value, i), indent, lines, path);
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object element : (Collection<?>) value) {
                addValue(name + "[" + (++i) + "]", element, indent, lines, path);
            }
        } else if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                addValue(name + "[" + entry.getKey() + "]", entry.getValue(), indent, lines, path);
            }
        } else if (value == null || hasOwnText(value.getClass()) || path.containsKey(value)) {
            lines.add(indent + name + ": " + (value == null ? "" : value));
        } else {
            lines.add(indent + name + ":");
            addFields(value, indent + "  ", lines, path);
        }
    }

    /** True for the platform's classes and the classes that say what they are (toString). */
    private static boolean hasOwnText(Class<?> type) {
        if (type.isEnum() || type.getName().startsWith("java")) {
            return true;
        }
        try {
            return type.getMethod("toString").getDeclaringClass() != Object.class;
        } catch (NoSuchMethodException e) {
            return true;
        }
    }

    /** Writes lines of text as the pages of a PDF document (Courier, 9 points, A4). */
    public static Pdf toPdf(List<String> lines) {
        List<List<String>> pages = new ArrayList<List<String>>();
        for (int i = 0; i < lines.size() || pages.isEmpty(); i += LINES_PER_PAGE) {
            pages.add(lines.subList(Math.min(i, lines.size()), Math.min(i + LINES_PER_PAGE, lines.size())));
        }
        int pageCount = pages.size();
        // objects: 1 catalog, 2 pages, 3 font, then a page and its content for each page
        List<String> objects = new ArrayList<String>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pageCount; p++) {
            kids.append(4 + 2 * p).append(" 0 R ");
        }
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pageCount + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Courier /Encoding /WinAnsiEncoding >>");
        for (int p = 0; p < pageCount; p++) {
            StringBuilder content = new StringBuilder("BT /F1 9 Tf 11 TL 40 800 Td\n");
            for (String line : pages.get(p)) {
                content.append('(').append(escape(line)).append(") Tj T*\n");
            }
            content.append("ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * p) + " 0 R >>");
            byte[] stream = content.toString().getBytes(StandardCharsets.ISO_8859_1);
            objects.add("<< /Length " + stream.length + " >>\nstream\n" + content + "\nendstream");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<Integer>();
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.size());
            write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (Integer offset : offsets) {
            table.append(String.format("%010d 00000 n \n", offset));
        }
        table.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, table.toString());
        return new Pdf(out.toByteArray());
    }

    private static String escape(String line) {
        return line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)").replace("\t", "    ");
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }
}
