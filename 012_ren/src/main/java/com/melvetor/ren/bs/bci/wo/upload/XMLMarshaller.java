/*
 * Builds UTF-8 XML documents from a DataManagementUpdateInfo: one for identification results when
 * a card type name is present, and one for susceptibility results when any exist. Each document
 * goes through preMarshal, which creates a fresh stream, writer and BaseXMLMarshaller; then
 * createXmlFromData, which writes the AI_MESSAGE tree of header, patient, specimen and isolate
 * elements; then postMarshal, which closes the writer and decodes the bytes. The two documents
 * differ only in resultMarshaller, which writes the isolate part. All writing state lives in
 * instance fields that are replaced for each document, so these steps must run in that order on
 * one thread.
 */
package com.melvetor.ren.bs.bci.wo.upload;

import com.melvetor.ren.bs.bci.wo.formatters.BciFieldTruncator;
import com.melvetor.ren.bs.bci.wo.upload.BciEnums.BciFieldEnum;
import com.melvetor.ren.common.enums.bci.CharacterSetEnum;
import com.melvetor.ren.common.value.bci.DateTimeVO;
import com.melvetor.ren.common.value.bci.entity.CultureInfo;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.common.value.bci.entity.InstrumentInfo;
import com.melvetor.ren.common.value.bci.entity.PatientInfo;
import com.melvetor.ren.common.value.bci.entity.SpecimenInfo;
import com.melvetor.ren.domain.bci.BciConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;

public class XMLMarshaller {

	/**
	 * The same encoding name is used for the writer and for decoding the bytes, so the two always
	 * match.
	 */
	private final String UTF8 = CharacterSetEnum.UTF_8.getCode();

	/**
	 * This field and the writer, stream and marshallers below are null until preMarshal first
	 * runs, and are replaced for each document.
	 */
	private XMLEventFactory eventFactory;
	private XMLEventWriter xmlwriter;
	private ByteArrayOutputStream out;

	private BaseXMLMarshaller baseXmlMarshaller;

	private BaseResultXMLMarshaller resultMarshaller;

	private String analysisSystemName;
	private BciConfiguration bciConfig;

	public XMLMarshaller(final String analysisSystemName, final BciConfiguration bciConfig) {
		this.analysisSystemName = analysisSystemName;
		this.bciConfig = bciConfig;
	}

	/**
	 * Identification XML comes first, then susceptibility XML; the list is empty when neither
	 * condition holds.
	 */
	public List<String> marshall(final DataManagementUpdateInfo data) throws XMLStreamException {
		final List<String> xmlResults = new ArrayList<String>();

		if (data.getIdResults() != null && data.getIdResults().getCardTypeName() != null) {
			final String oneCardXML = getIdData(data);
			xmlResults.add(oneCardXML);
		}

		if (data.getSusceptibilityResults() != null && data.getSusceptibilityResults().length > 0) {
			final String astXML = getAstData(data);
			xmlResults.add(astXML);
		}

		return xmlResults;
	}

	/**
	 * preMarshal must run before the result marshaller is created, because that marshaller is
	 * given the new event factory and writer.
	 */
	private String getIdData(final DataManagementUpdateInfo data) throws FactoryConfigurationError, XMLStreamException {
		preMarshal();
		resultMarshaller = new IDXMLMarshaller(eventFactory, xmlwriter, bciConfig);
		createXmlFromData(data);
		final String xmlString = postMarshal();
		return xmlString;
	}

	private String getAstData(final DataManagementUpdateInfo data) throws FactoryConfigurationError, XMLStreamException {
		preMarshal();
		resultMarshaller = new ASTXMLMarshaller(eventFactory, xmlwriter, bciConfig);
		createXmlFromData(data);
		final String xmlString = postMarshal();
		return xmlString;
	}

	private void preMarshal() throws FactoryConfigurationError, XMLStreamException {
		out = new ByteArrayOutputStream();
		eventFactory = XMLEventFactory.newInstance();

		final XMLOutputFactory output = XMLOutputFactory.newInstance();
		xmlwriter = output.createXMLEventWriter(out, UTF8);

		// Only the start-document event is written here; the rest of the document is written by
		// createXmlFromData.
		xmlwriter.add(eventFactory.createStartDocument(UTF8, "1.0"));

		baseXmlMarshaller = new BaseXMLMarshaller(eventFactory, xmlwriter);
	}

	/**
	 * The writer is flushed and closed before the stream is read, so every written event is in the
	 * bytes that get decoded.
	 */
	private String postMarshal() throws XMLStreamException {
		xmlwriter.flush();
		xmlwriter.close();
		try {
			final String xmlString = new String(out.toString(UTF8));
			return xmlString;
		} catch (UnsupportedEncodingException e) {
			throw new XMLStreamException("toString(UTF-8) Decoding failed", e);
		}
	}

	private void createXmlFromData(final DataManagementUpdateInfo data) throws XMLStreamException {
		start(BciFieldEnum.AI_MESSAGE);

		header(data.getInstrumentInfo());
		requestResult(data);

		end(BciFieldEnum.AI_MESSAGE);
	}

	/**
	 * The header combines the analysis system name, two fixed strings, the current time, and the
	 * instrument code and serial number.
	 */
	private void header(final InstrumentInfo data) throws XMLStreamException {
		start(BciFieldEnum.HEADER);

		text(BciFieldEnum.SENDER_NAME, analysisSystemName);
		// TODO : not sure all these values are hard coded or not.
		text(BciFieldEnum.PROCESSING_IDENTIFIER, "P");
		text(BciFieldEnum.VERSION, "1394-97");
		astmDateTimeText(BciFieldEnum.DATE_TIME, getMesssageSentDate());
		text(BciFieldEnum.INSTRUMENT_NAME, data.getCode());
		text(BciFieldEnum.INSTRUMENT_SERIAL_NUMBER, data.getSerialNumber());
		end(BciFieldEnum.HEADER);
	}

	private void requestResult(final DataManagementUpdateInfo data) throws XMLStreamException {
		start(BciFieldEnum.REQUEST_RESULT);

		// Patient details are written only when demographics are enabled, which matches the
		// demographic part of specimen.
		if (data.isDemographicsEnabled()) {
			patientInformation(data.getPatientInfo());
		}
		testOrder(data);

		end(BciFieldEnum.REQUEST_RESULT);
	}

	private void patientInformation(final PatientInfo patientInfo) throws XMLStreamException {
		start(BciFieldEnum.PATIENT_INFORMATION);

		text(BciFieldEnum.PATIENT_IDENTIFIER, patientInfo.getId());
		// The patient name is cut to the length allowed for PATIENT_NAME before it is written.
		text(BciFieldEnum.PATIENT_NAME,
				BciFieldTruncator.truncateStringForField(patientInfo.getName(), BciFieldEnum.PATIENT_NAME));
		text(BciFieldEnum.PATIENT_ALTERNATE_IDENTIFIER, patientInfo.getAltId());
		text(BciFieldEnum.PHYSICIAN_IDENTIFIER, patientInfo.getPrimaryPhysicianCode());
		text(BciFieldEnum.PHYSICIAN_NAME, patientInfo.getPrimaryPhysicianText());
		text(BciFieldEnum.LOCATION_CODE, patientInfo.getLocationCode());
		text(BciFieldEnum.LOCATION_TEXT, patientInfo.getLocationText());

		baseXmlMarshaller.comment(patientInfo.getCommentCode(), patientInfo.getCommentText());
		end(BciFieldEnum.PATIENT_INFORMATION);
	}

	private void testOrder(final DataManagementUpdateInfo data) throws XMLStreamException {
		start(BciFieldEnum.TEST_ORDER);
		specimen(data);
		isolate(data);
		end(BciFieldEnum.TEST_ORDER);
	}

	/**
	 * specimenInfo and cultureInfo are dereferenced whether or not demographics are enabled, so
	 * both must be non-null.
	 */
	private void specimen(final DataManagementUpdateInfo data) throws XMLStreamException {
		final SpecimenInfo specimenInfo = data.getSpecimenInfo();
		final CultureInfo cultureInfo = data.getCultureInfo();
		start(BciFieldEnum.SPECIMEN);
		text(BciFieldEnum.SPECIMEN_IDENTIFIER, cultureInfo.getId());
		text(BciFieldEnum.SPECIMEN_RELATIVE_IDENTIFIER, specimenInfo.getNumber());
		if (data.isDemographicsEnabled()) {

			// Date/Time collected handling.
			final DateTimeVO collectionDate = specimenInfo.getCollectionDate();
			// If the collection date has a time, the combined date and time is used; if it has
			// only a date, the date alone is used; without a date the element is omitted.
			if (collectionDate != null && collectionDate.getDate() != null) {
				if (collectionDate.getTime() != null) {
					astmDateTimeText(BciFieldEnum.SPECIMEN_COLLECTED_DATE_TIME,
							collectionDate.getCombinedDateAndTime().getTime());
				} else {
					astmDateTimeText(BciFieldEnum.SPECIMEN_COLLECTED_DATE_TIME, collectionDate.getDate().getTime());
				}
			}

			text(BciFieldEnum.SPECIMEN_CULTURE_TYPE_CODE, cultureInfo.getTypeCode());
			text(BciFieldEnum.SPECIMEN_CULTURE_TYPE_TEXT, cultureInfo.getTypeText());
			text(BciFieldEnum.SPECIMEN_SOURCE_CODE, specimenInfo.getSourceCode());
			text(BciFieldEnum.SPECIMEN_SOURCE_TEXT, specimenInfo.getSourceText());

			baseXmlMarshaller.comment(specimenInfo.getCommentCode(), specimenInfo.getCommentText());
		}

		end(BciFieldEnum.SPECIMEN);
	}

	/**
	 * The isolate part comes from whichever result marshaller getIdData or getAstData installed.
	 */
	private void isolate(final DataManagementUpdateInfo data) throws XMLStreamException {
		resultMarshaller.marshall(data);

	}

	/**
	 * This method is package-private and gives the time at which the header is built.
	 */
	Date getMesssageSentDate() {
		return new Date();
	}

	/**
	 * This method and the three helpers below forward to the BaseXMLMarshaller created in
	 * preMarshal, so they only work after preMarshal has run.
	 */
	private void start(final BciFieldEnum nodeName) throws XMLStreamException {
		baseXmlMarshaller.start(nodeName);
	}

	private void end(final BciFieldEnum nodeName) throws XMLStreamException {
		baseXmlMarshaller.end(nodeName);
	}

	private void text(final BciFieldEnum nodeName, final String characters) throws XMLStreamException {
		baseXmlMarshaller.text(nodeName, characters);
	}

	private void astmDateTimeText(final BciFieldEnum nodeName, final Date date) throws XMLStreamException {
		baseXmlMarshaller.astmDateTimeText(nodeName, date);
	}

}
