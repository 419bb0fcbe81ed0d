/*
 * Produces a blank cassette report as a ReportData document holding the inherited customer header,
 * cassette info built with no cassette, and numbered empty slots. Subclasses supply only the slot
 * count, and getQueryClass ties this extractor to the empty BlankCassetteReportQuery.
 */
package com.melvetor.ren.reporting.extractor.cassette;

import com.melvetor.common.reporting.extractor.query.ExtractionQuery;
import com.melvetor.common.share.logging.CommonLogger;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public abstract class AbstractBlankCassetteReportExtractor extends CassetteReportExtractor {
	
	public static final String CLASS_NAME = AbstractBlankCassetteReportExtractor.class.getName();
	
	private static final CommonLogger logger = new CommonLogger(AbstractBlankCassetteReportExtractor.class);



	@Override
	protected Document doExtraction(ExtractionQuery query) throws Exception {

		String methodName = "doExtraction()"; //$NON-NLS-1$
		logger.debug(methodName, "Entering " + CLASS_NAME + "." + methodName);

		Document doc = createDocument();

		Element root = doc.addElement("ReportData");

		Element customerElement = buildHeader();
		root.add(customerElement);

		Element cassetteElement = buildEmptyCassetteInfo();
		root.add(cassetteElement);

		// The cassette element is looked up by name, so buildEmptyCassetteInfo must return an
		// element named CassetteInfo; otherwise dom4j returns null here.
		Element cassette = root.element("CassetteInfo"); //$NON-NLS-1$
		cassette.add(buildEmptySlotInfo(getTotalSlotNumber()));

		return doc;
	}

	protected Element buildEmptyCassetteInfo() {
		return super.buildCassetteInfo(null);
	}

	protected Element buildEmptySlotInfo(int totalSlotNumber) {
		String methodName = "buildEmptySlotInfo()"; //$NON-NLS-1$
    	Element slotInfoElement = DocumentHelper.createElement("SlotInfo"); //$NON-NLS-1$

        // Slots are numbered from one, so a count of 10 gives numbers 1 to 10, and a count of zero
        // or less gives an empty SlotInfo.
        for(int i = 0; i < totalSlotNumber; i++) {
            Element slotElem = slotInfoElement.addElement("Slot");
            slotElem.addAttribute("number", String.valueOf(i + 1));
        }

		return slotInfoElement;
	}

	@Override
	public Class getQueryClass() {
		return BlankCassetteReportQuery.class;
	}
	
	protected abstract int getTotalSlotNumber();

}
