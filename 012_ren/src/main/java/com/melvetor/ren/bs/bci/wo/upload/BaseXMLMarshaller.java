/*
 * Builds XML output as a stream of StAX events, sending every event to one XMLEventWriter that is
 * passed in with its event factory. Subclasses open and close elements with start and end, which
 * use a BciFieldEnum's XML name with an empty prefix and namespace. Leaf elements are written
 * through text or the date helpers. Callers must pair start and end in matching nested order
 * themselves, and comment builds a complete comment block from these same pieces.
 */
package com.melvetor.ren.bs.bci.wo.upload;

import static com.melvetor.ren.bs.bci.wo.upload.BciEnums.COMMENT_TYPE_G;
import static com.melvetor.ren.bs.bci.wo.upload.BciEnums.PRODUCTION_ID;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;

import com.melvetor.ren.bs.bci.wo.upload.BciEnums.BciFieldEnum;

/**
 * Provides operations common to any marshaller implementation that uses a
 * Stax-based XMLEventWriter
 * 
 */
public class BaseXMLMarshaller {

	/**
	 * SimpleDateFormat keeps mutable state, and these static instances are shared by every
	 * marshaller, so each format call below locks its formatter. This pattern gives fourteen
	 * digits, year through second, which matches the 14-character ASTM_DATE_LENGTH in BciEnums.
	 */
	protected static final SimpleDateFormat ASTM_DATE_TIME_FORMATTER = new SimpleDateFormat("yyyyMMddHHmmss");
	protected static final SimpleDateFormat ASTM_DATE_FORMATTER = new SimpleDateFormat("yyyyMMdd");

	protected XMLEventFactory eventFactory;
	protected XMLEventWriter xmlwriter;

	public BaseXMLMarshaller(XMLEventFactory eventFactory, XMLEventWriter xmlwriter) {
		this.eventFactory = eventFactory;
		this.xmlwriter = xmlwriter;
	}

	protected void start(BciFieldEnum nodeName) throws XMLStreamException {
		xmlwriter.add(eventFactory.createStartElement("", "", nodeName.getXmlName()));
	}

	protected void end(BciFieldEnum nodeName) throws XMLStreamException {
		xmlwriter.add(eventFactory.createEndElement("", "", nodeName.getXmlName()));
	}

	/**
	 * Null or empty text writes no element at all, not even an empty one.
	 */
	protected void text(BciFieldEnum nodeName, String characters) throws XMLStreamException {
		if (characters != null) {
			if (!characters.isEmpty()) {
				textShowNullData(nodeName, characters);
			}
		}
	}

	/**
	 * Writes the element even for an empty string, which gives an element with no content.
	 */
	protected void textShowNullData(BciFieldEnum nodeName, String characters) throws XMLStreamException {
		start(nodeName);
		xmlwriter.add(eventFactory.createCharacters(characters));
		end(nodeName);
	}

	protected void astmDateTimeText(BciFieldEnum nodeName, Date date) throws XMLStreamException {
		// A null date keeps the empty string, so the text call below writes nothing for it.
		String dateString = "";
		if (date != null) {
			synchronized (ASTM_DATE_TIME_FORMATTER) {
				dateString = ASTM_DATE_TIME_FORMATTER.format(date);
			}
		}
		text(nodeName, dateString);
	}

	protected void astmDateText(BciFieldEnum nodeName, Date date) throws XMLStreamException {
		String dateString = "";
		if (date != null) {
			synchronized (ASTM_DATE_FORMATTER) {
				dateString = ASTM_DATE_FORMATTER.format(date);
			}
		}
		text(nodeName, dateString);
	}

	protected void comment(String code, String text) throws XMLStreamException {
		// No block is written without a code. A null or empty text drops only the text child.
		// Source and type are always the one-character constants, which fit their length limit of
		// 1.
		if (code != null && !code.isEmpty()) {
			start(BciFieldEnum.COMMENT);
			text(BciFieldEnum.COMMENT_CODE, code);
			text(BciFieldEnum.COMMENT_TEXT, text);
			text(BciFieldEnum.COMMENT_SOURCE, PRODUCTION_ID);
			text(BciFieldEnum.COMMENT_TYPE, COMMENT_TYPE_G);
			end(BciFieldEnum.COMMENT);
		}
	}

}
