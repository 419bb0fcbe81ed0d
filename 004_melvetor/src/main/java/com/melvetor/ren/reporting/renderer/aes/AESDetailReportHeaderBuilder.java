/*
 * Builds the AES detail report header on a StyleSheet and mirrors key values into a Header XML
 * element. The header holds the facility name, an optional preliminary line, the title, run
 * identification, organism and confidence lines, then card detail lines. setParameters must be
 * called before build. Virtual mode swaps the customer, printer and system items for batch and
 * origin items and hides the test date. Card lines are both printed and collected into a Card
 * child element.
 */
package com.melvetor.ren.reporting.renderer.aes;

import com.melvetor.common.reporting.renderer.RendererUtil;
import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.reporting.renderer.AbstractReportRenderer;

import inetsoft.report.StyleSheet;

import java.awt.image.BufferedImage;
import java.util.logging.Logger;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class AESDetailReportHeaderBuilder extends AbstractAESDetailReportBuilder implements AESDetailReportConstants {
	@SuppressWarnings("unused")
	private static final Logger logger = Logger.getLogger(AESDetailReportHeaderBuilder.class.getName());

	private static final String HEADER_TAG = "Header";
	private static final String CARD_TAG = "Card";
	private static final String FACILITY_NAME_TAG = "facilityName";
	private static final String PRELIMINARY_TAG = "preliminaryResults";
	private static final String BP_CATEGORY_TAG = "bpCategory";
	private static final String AUTO_PRINT_TAG = "autoPrint";
	private static final String LINE_SEPARATOR = "<br>";
	private static final String NBSP = "&nbsp;";

	/**
	 * These values come from setParameters and are read only by build and its helpers.
	 */
	private String facilityName;
	private boolean virtualMode;
	private boolean userRequestedPreliminary;
	private boolean haveAstCardsList;
	private String bpCategory;
	private boolean isAutoPrint;

	public AESDetailReportHeaderBuilder(Element parent) {
		super(parent, HEADER_TAG);
	}

	/**
	 * Set appropriate values for builder
	 * 
	 * @param report
	 *            stylesheet being generated
	 * @param context
	 *            renderer context
	 * @param facilityName
	 * @param isVirtualMode
	 * @param userRequestedPreliminary
	 * @param haveAstCardsList
	 * @param bpCategory
	 * @param isAutoPrint
	 * @return
	 */
	public AESDetailReportHeaderBuilder setParameters(StyleSheet report, AbstractReportRenderer context, String facilityName, boolean isVirtualMode,
			boolean userRequestedPreliminary, boolean haveAstCardsList, String bpCategory, boolean isAutoPrint) {
		setParams(report, context);
		this.facilityName = facilityName;
		this.virtualMode = isVirtualMode;
		this.userRequestedPreliminary = userRequestedPreliminary;
		this.haveAstCardsList = haveAstCardsList;
		this.bpCategory = bpCategory;
		this.isAutoPrint = isAutoPrint;
		return this;
	}

	/**
	 * Add header elements to the report
	 */
	@Override public void build() {
		this.report.setHeaderFromEdge(0.55);
		report.setCurrentAlignment(2);

		report.setCurrentFont(RendererUtil.getDefaultFont());
		report.addHeaderText(facilityName);
		addAttribute(FACILITY_NAME_TAG, facilityName);
		addAttribute(BP_CATEGORY_TAG, bpCategory);
		// The preliminary flag has three effects: an extra header line here, a preliminaryResults
		// attribute, and later the preliminary confidence with its icon in place of the
		// .aesConfidence item.
		if (userRequestedPreliminary) {
			report.addHeaderNewline(1);
			context.showPrelimHeaderLine(report);
			addAttribute(PRELIMINARY_TAG, RenAesConfidence.PRELIMINARY.toString());
		}
		report.setCurrentAlignment(2);
		this.report.addHeaderNewline(1);

		report.setCurrentFont(RendererUtil.getLargeFont());
		report.addHeaderText(this.context.getLocalizedStaticString(".title"));
		report.addHeaderNewline(2);

		report.setCurrentFont(RendererUtil.getDefaultFont());
		if (virtualMode) {
			addItem(".virtualCardBatch", 1);
			addItem(".virtualCardOrigin", 4);
		} else {
			addItem(".customerID", 1);
			addItem(".printedBy", 4);
			addItem(".systemNumber", 1);
		}
		addItem(".printed", 4);
		// Stored as the string "true" or "false".
		addAttribute(AUTO_PRINT_TAG, String.valueOf(isAutoPrint));

		report.addHeaderSeparator(4097);
		addItem(".accessionNumber", 1);
		if (!virtualMode) {
			addItem(".dateTested", 4);
		}
		report.addHeaderNewline(2);
		addItem(".selectedOrganism", 1);
		addItem(".idConfidence", 4);
		if (userRequestedPreliminary) {
			addPrelimConfidence();
		} else {
			addItem(".aesConfidence", 1);
		}

		// Card lines go both into the header and into the Card text. Spaces become &nbsp; and
		// lines are joined by <br>, so "A B","C" becomes "A&nbsp;B<br>C". An empty first line
		// leaves the buffer empty, so no separator is added before the next line.
		StringBuffer strBuf = new StringBuffer();
		for (String cardDetail : getCardDetails()) {
			addLine(cardDetail);
			if (!strBuf.toString().isEmpty()) {
				strBuf.append(LINE_SEPARATOR);
			}
			strBuf.append(cardDetail.replace(" ", NBSP));
		}

		// The Card element is created even when there are no card lines, so the header element
		// always has a Card child.
		Element card = DocumentHelper.createElement(CARD_TAG);
		card.setText(strBuf.toString());

		element.add(card);
	}

	/**
	 * Virtual mode takes priority over haveAstCardsList. With neither set, the empty array
	 * produces no card lines and an empty Card element.
	 */
	private String[] getCardDetails() {
		String[] ret;
		if (virtualMode) {
			ret = this.context.getLocalizedString(".virtualCardDetail");
		} else if (haveAstCardsList) {
			ret = this.context.getLocalizedString(".cardDetail");
		} else {
			ret = new String[0];
		}
		return ret;
	}

	/**
	 * Add a line of card detail text on a new header line
	 * 
	 * @param cardDetail
	 *            text
	 */
	public void addLine(String cardDetail) {
		this.report.addHeaderNewline(1);
		this.addValue(1, cardDetail);
	}

	/**
	 * Writes the localized label, the enum's text followed by " - ", and a grayscale icon sized
	 * 0.15 by 0.15, all on the same header line.
	 */
	private void addPrelimConfidence() {
		report.setCurrentAlignment(16);
		report.setCurrentAlignment(1);
		String prelimConfidenceLabel = this.context.getLocalizedStaticString(".aesPreliminaryConfidence");
		report.addHeaderText(prelimConfidenceLabel);
		report.addHeaderText(RenAesConfidence.PRELIMINARY.toString() + " - ");

		String preliminaryResultsIconUrl = this.context.getLocalizedStaticString(".prelimResultsIconUrl");
		BufferedImage image = this.context.loadGrayscaleImageIcon(preliminaryResultsIconUrl, "preliminary results icon");

		double prelimIconSize = 0.15;
		report.addHeaderImage(image, prelimIconSize, prelimIconSize);
	}

	/**
	 * Sends text written through the shared addItem logic to the header instead of the footer.
	 */
	@Override protected void addText(StyleSheet report, String value) {
		report.addHeaderText(value);
	}
}
