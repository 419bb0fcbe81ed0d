package com.melvetor.ren.reporting.renderer;

import com.melvetor.common.i18n.translator.Translator;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.common.reporting.renderer.Pdf;
import com.melvetor.common.reporting.renderer.Renderer;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.reporting.renderer.RendererUtil;

import inetsoft.report.StyleSheet;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Base of the report renderers. A renderer is the translation context of its report parts: its
 * texts are looked up by the translator under "&lt;renderer class name&gt;.&lt;key without its
 * leading dot&gt;" in the bundle of the renderer class (then of its superclasses); a text that is
 * not found is the key itself.
 * <p>
 * Reports made from a design file (the reports of the report engine) are laid out here as text
 * pages of a PDF: the report data, then the parameters of the engine.
 */
public abstract class AbstractReportRenderer implements Renderer, ReportTranslationContextIF, Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(AbstractReportRenderer.class.getName());

	/** Lines of text a PDF page holds. */
	private static final int LINES_PER_PAGE = 60;

	/** The sets of arguments added for each key, in the order they were added. */
	private final Map<String, List<Object[]>> arguments = new HashMap<String, List<Object[]>>();

	/**
	 * Takes what the report needs from the parameters (texts, arguments) before it is rendered.
	 * 
	 * @param params the renderer parameters
	 * @throws Exception if the parameters cannot be read
	 */
	public abstract void setRendererParams(RendererParams params) throws Exception;

	/**
	 * @return the key fragments of the texts the report uses
	 */
	public abstract String[] getLocalizedKeyFragments();

	@Override
	public void addArguments(String key, Object[] args) {
		List<Object[]> list = arguments.get(key);
		if (list == null) {
			list = new ArrayList<Object[]>();
			arguments.put(key, list);
		}
		list.add(args);
	}

	@Override
	public String getLocalizedStaticString(String key) {
		return getText(key, null);
	}

	@Override
	public String[] getLocalizedString(String key) {
		List<Object[]> list = arguments.get(key);
		if (list == null || list.isEmpty()) {
			return new String[] { getText(key, null) };
		}
		String[] texts = new String[list.size()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = getText(key, list.get(i));
		}
		return texts;
	}

	private String getText(String key, Object[] args) {
		String bareKey = key.startsWith(".") ? key.substring(1) : key;
		Translator translator = TranslatorFactory.getInstance().getTranslator();
		return translator.getText(this, bareKey, args);
	}

	/**
	 * Loads an image (a class path resource, a file or a URL) and turns it to gray levels.
	 * 
	 * @param url where the image is
	 * @param description what the image is, for the log
	 * @return the gray image, or null when it cannot be loaded
	 */
	public BufferedImage loadGrayscaleImageIcon(String url, String description) {
		BufferedImage image = null;
		try {
			URL resource = url == null ? null : getClass().getClassLoader().getResource(url.startsWith("/") ? url.substring(1) : url);
			if (resource != null) {
				image = ImageIO.read(resource);
			} else if (url != null && new File(url).isFile()) {
				image = ImageIO.read(new File(url));
			} else if (url != null && url.contains(":/")) {
				image = ImageIO.read(new URL(url));
			}
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Cannot load the " + description + " from " + url, e);
		}
		if (image == null) {
			LOGGER.warning("No " + description + " at " + url);
			return null;
		}
		BufferedImage gray = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D graphics = gray.createGraphics();
		graphics.drawImage(image, 0, 0, null);
		graphics.dispose();
		return gray;
	}

	/**
	 * Adds to the page header the line telling the results are preliminary: the preliminary
	 * results icon and the localized ".preliminary" text, centred and bold.
	 * 
	 * @param report the report
	 */
	public void showPrelimHeaderLine(StyleSheet report) {
		report.setCurrentAlignment(2);
		report.setCurrentFont(RendererUtil.getBoldFont());
		BufferedImage icon = loadGrayscaleImageIcon(getLocalizedStaticString(".prelimResultsIconUrl"), "preliminary results icon");
		if (icon != null) {
			report.addHeaderImage(icon, 0.15, 0.15);
		}
		report.addHeaderText(getLocalizedStaticString(".preliminary"));
		report.addHeaderNewline(1);
		report.setCurrentFont(RendererUtil.getDefaultFont());
	}

	/**
	 * Renders report data (XML) with a report design.
	 * 
	 * @param xml the report data
	 * @param design the report design
	 * @return the PDF
	 * @throws Exception if the data cannot be read
	 */
	protected Pdf render(String xml, URI design) throws Exception {
		List<String> lines = new ArrayList<String>();
		lines.add(getLocalizedStaticString(".title"));
		lines.add("");
		addXmlLines(parse(xml).getRootElement(), "", lines);
		return toPdf(lines);
	}

	/**
	 * Renders the report of the parameters (their data is the report XML) with a report design.
	 * 
	 * @param params the parameters
	 * @param design the report design
	 * @param asPdf true for the PDF, false for the laid out text
	 * @return the PDF, or the text
	 * @throws Exception if the data cannot be read
	 */
	protected Object render(RendererParams params, URI design, boolean asPdf) throws Exception {
		List<String> lines = new ArrayList<String>();
		lines.add(getLocalizedStaticString(".title"));
		lines.add("");
		Object data = params.getExtractionResult() == null ? null : params.getExtractionResult().getData();
		if (data instanceof String && ((String) data).trim().startsWith("<")) {
			addXmlLines(parse((String) data).getRootElement(), "", lines);
		} else if (data != null) {
			lines.add(String.valueOf(data));
		}
		Map<String, String> engineParameters = new HashMap<String, String>(getEngineConfigParameters());
		engineParameters.putAll(params.getParameters());
		for (Map.Entry<String, String> entry : engineParameters.entrySet()) {
			lines.add(entry.getKey() + ": " + entry.getValue());
		}
		if (!asPdf) {
			return String.join(System.lineSeparator(), lines);
		}
		return toPdf(lines);
	}

	/**
	 * @return the parameters handed to the report engine with the design (none here)
	 */
	protected Map<String, String> getEngineConfigParameters() {
		return new HashMap<String, String>();
	}

	/**
	 * @param xml an XML text
	 * @return its document
	 * @throws DocumentException if the text is not XML
	 */
	protected Document parse(String xml) throws DocumentException {
		SAXReader reader = new SAXReader();
		return reader.read(new StringReader(xml));
	}

	private void addXmlLines(Element element, String indent, List<String> lines) {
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

	/**
	 * Writes lines of text as the pages of a PDF document (Courier, 9 points, A4).
	 * 
	 * @param lines the lines
	 * @return the PDF
	 */
	protected Pdf toPdf(List<String> lines) {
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
