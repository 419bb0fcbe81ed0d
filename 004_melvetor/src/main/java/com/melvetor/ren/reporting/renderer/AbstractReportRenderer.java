/*
 * Gives report renderers their translated texts and a plain text-to-PDF layout. Subclasses record
 * argument sets with addArguments, and getLocalizedString turns each set recorded for a key into
 * one translated text, in the order added. loadGrayscaleImageIcon feeds showPrelimHeaderLine,
 * which takes both its icon location and its caption from translations. Both render methods build
 * a list of lines that starts with the translated title and a blank line, then pass it to toPdf.
 * The arguments map lives as long as the renderer and nothing here clears it, so one instance
 * keeps every set added to it.
 */
package com.melvetor.ren.reporting.renderer;

import com.melvetor.common.i18n.translator.Translator;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.common.reporting.renderer.Pdf;
import com.melvetor.common.reporting.renderer.PlainReportRenderer;
import com.melvetor.common.reporting.renderer.Renderer;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.reporting.renderer.RendererUtil;

import inetsoft.report.StyleSheet;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

/**
 * Base of the report renderers. A renderer is the translation context of its report parts: its
 * texts are looked up by the translator under "&lt;renderer class name&gt;.&lt;key without its
 * leading dot&gt;" in the bundle of the renderer class (then of its superclasses); a text that is
 * not found is the key itself, followed by its arguments.
 * <p>
 * Reports made from a design file (the reports of the report engine) are laid out by the engine's
 * stand-in as text pages of a PDF: the report data, then the parameters of the engine.
 */
public abstract class AbstractReportRenderer implements Renderer, ReportTranslationContextIF, Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(AbstractReportRenderer.class.getName());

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
		// Each key's list is made on first use, and a repeated set is kept again, so it yields a
		// second text.
		List<Object[]> list = arguments.get(key);
		if (list == null) {
			list = new ArrayList<Object[]>();
			arguments.put(key, list);
		}
		list.add(args);
	}

	@Override
	public String getLocalizedStaticString(String key) {
		// No arguments are passed, so a missing text falls back to the bare key alone.
		return getText(key, null);
	}

	@Override
	public String[] getLocalizedString(String key) {
		List<Object[]> list = arguments.get(key);
		// A key with no recorded sets still yields a one-element array.
		if (list == null || list.isEmpty()) {
			return new String[] { getText(key, null) };
		}
		// Example: the sets {3} and {5} added for ".count" give two texts, the first formatted
		// with 3 and the second with 5.
		String[] texts = new String[list.size()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = getText(key, list.get(i));
		}
		return texts;
	}

	private String getText(String key, Object[] args) {
		// Only one leading dot is stripped, so ".title" and "title" look up the same text.
		String bareKey = key.startsWith(".") ? key.substring(1) : key;
		Translator translator = TranslatorFactory.getInstance().getTranslator();
		String text = translator.getText(this, bareKey, args);
		// A result equal to the bare key is taken as missing. Example: the key ".organism" with
		// the arguments {"E. coli", 2} and no text gives "organism: E. coli, 2"; a null argument
		// prints as null.
		if (text.equals(bareKey) && args != null && args.length > 0) {
			// no text for the key: its arguments follow it, so that the report keeps its data
			text = bareKey + ": " + Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(", "));
		}
		return text;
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
			// The class path is tried first; its resource names take no leading slash, so one is
			// removed. A null url skips every branch and ends in the null case.
			URL resource = url == null ? null : getClass().getClassLoader().getResource(url.startsWith("/") ? url.substring(1) : url);
			if (resource != null) {
				image = ImageIO.read(resource);
			} else if (url != null && new File(url).isFile()) {
				image = ImageIO.read(new File(url));
			} else if (url != null && url.contains(":/")) {
				image = ImageIO.read(new URL(url));
			}
		} catch (IOException e) {
			// A read failure is only logged; image stays null, so the caller gets null instead of
			// an exception.
			LOGGER.log(Level.WARNING, "Cannot load the " + description + " from " + url, e);
		}
		if (image == null) {
			LOGGER.warning("No " + description + " at " + url);
			return null;
		}
		// Drawing the source into a same-sized TYPE_BYTE_GRAY image converts it to gray levels.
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
		// The icon location is itself a translated text, so each bundle can name its own image.
		BufferedImage icon = loadGrayscaleImageIcon(getLocalizedStaticString(".prelimResultsIconUrl"), "preliminary results icon");
		// A missing icon leaves the caption alone in the header.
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
		lines.addAll(PlainReportRenderer.lines(xml));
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
		lines.addAll(PlainReportRenderer.lines(params.getExtractionResult() == null ? null : params.getExtractionResult().getData()));
		Map<String, String> engineParameters = new HashMap<String, String>(getEngineConfigParameters());
		// Request parameters are put after the engine ones, so they win on a shared name: config
		// a=1 and parameter a=2 give the line "a: 2". The HashMap gives no fixed order for these
		// lines.
		engineParameters.putAll(params.getParameters());
		for (Map.Entry<String, String> entry : engineParameters.entrySet()) {
			lines.add(entry.getKey() + ": " + entry.getValue());
		}
		// The text form joins the same lines with the platform line separator.
		if (!asPdf) {
			return String.join(System.lineSeparator(), lines);
		}
		return toPdf(lines);
	}

	/**
	 * @return the parameters handed to the report engine with the design (none here)
	 */
	protected Map<String, String> getEngineConfigParameters() {
		// Subclasses override this to add engine parameters; a new map is returned on each call.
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

	/**
	 * Writes lines of text as the pages of a PDF document (Courier, 9 points, A4).
	 * 
	 * @param lines the lines
	 * @return the PDF
	 */
	protected Pdf toPdf(List<String> lines) {
		return PlainReportRenderer.toPdf(lines);
	}
}
