/*
 * Parses a download message held in an XML string into a DataManagementDownloadInfo that carries
 * one patient and, when isolate download is enabled, one isolate merged from every test section.
 * unmarshall walks the StAX event stream and, on each known start element, hands the shared reader
 * to a nested unmarshal method that consumes events up to that section's own end element, so the
 * top-level loop resumes after the section. Local state links sections: the number of the latest
 * specimen and the latest isolate number are passed into each later test section. Every text value
 * passes through getText, which rejects a '|' character, then trims and cuts it to the field's
 * maximum length.
 */
package com.melvetor.ren.bs.bci.wo.download;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bci.common.message.BciSystemMessageCode;
import com.melvetor.ren.bs.bci.util.DownloadMessageUtil;
import com.melvetor.ren.bs.bci.wo.upload.BciEnums.BciFieldEnum;
import com.melvetor.ren.common.exceptions.bci.BciMarshallingException;
import com.melvetor.ren.common.exceptions.bci.InvalidDateException;
import com.melvetor.ren.common.exceptions.bci.InvalidFieldValueException;
import com.melvetor.ren.common.value.bci.DateTimeVO;
import com.melvetor.ren.common.value.bci.entity.CultureInfo;
import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;
import com.melvetor.ren.common.value.bci.entity.DownloadIsolateInfo;
import com.melvetor.ren.common.value.bci.entity.DownloadOfflineTestInfo;
import com.melvetor.ren.common.value.bci.entity.OrganismInfo;
import com.melvetor.ren.common.value.bci.entity.PatientInfo;
import com.melvetor.ren.common.value.bci.entity.SpecimenInfo;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class XMLUnMarshaller {
	private static final CommonLogger logger = new CommonLogger(XMLUnMarshaller.class);
	private static final String ASTM_DATE_FORMAT = "yyyyMMddHHmmss";
	/**
	 * A single shared SimpleDateFormat holds parse state, so unmarshalDate synchronizes on it; the
	 * pattern is four-digit year, month, day, 24-hour hour, minute and second with no separators.
	 */
	private static final SimpleDateFormat ASTM_DATE_TIME_FORMATTER = new SimpleDateFormat(
			ASTM_DATE_FORMAT);

	/**
	 * Unmarshall.
	 *
	 * @param xmlMessage
	 *            the xml message
	 * @param isolateDownloadEnabled
	 *            the isolate download enabled
	 * @return the data management download info
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 * @throws BciMarshallingException
	 *             the bci marshalling exception
	 */
	public DataManagementDownloadInfo unmarshall(String xmlMessage , boolean isolateDownloadEnabled )
			throws IOException, BciMarshallingException {
		
		// These locals are the only state carried between sections, so element order in the
		// message matters: a test section read before any specimen gets a null lab id, and one
		// read before an isolate number gets a null isolate number.
		PatientInfo  patientInfo  = null;
		DownloadIsolateInfo isolateInfo = null;
		String labId  = null;
		String isolateNumber = null;
		List<SpecimenInfo> specimens = new ArrayList<>();
		List<DownloadIsolateInfo> isolateInfos = new ArrayList<>();	

		XMLInputFactory inputFactory = XMLInputFactory.newInstance();
		// Do not process DTDs or resolve external entities from incoming messages
		inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		
		// Declared outside the try so the finally block can close it whichever branch exits.
		Reader stream = null;
		try {
			stream = new StringReader(xmlMessage);
			XMLEventReader reader = inputFactory.createXMLEventReader(stream);

			while (reader.hasNext()) {
				XMLEvent event = reader.nextEvent();

				if (event instanceof StartElement) {
					StartElement elem = (StartElement) event;
					// A second patient section replaces the first patient, and specimens attached
					// to the first are not copied over.
					if (isElementType(BciFieldEnum.PATIENT_INFORMATION, elem)) {
						patientInfo = unmarshalPatient(reader);
					} else if (isElementType(BciFieldEnum.SPECIMEN, elem)) {
						// Specimens are attached only while a patient exists; the array is rebuilt
						// from the whole list each time, so specimens read before the patient
						// section join it once another specimen follows.
						SpecimenInfo specimen = unmarshalSpecimen(reader);
						labId = specimen.getNumber();
						specimens.add(specimen);
						if(patientInfo != null) {
						 patientInfo.setSpecimens(specimens.toArray(new SpecimenInfo[specimens.size()]));
						}
					} else if (isElementType(BciFieldEnum.ISOLATE_NUMBER, elem) && isolateDownloadEnabled) {
						 isolateNumber = getText(reader, BciFieldEnum.ISOLATE_NUMBER);
					} else if (isElementType(BciFieldEnum.TEST, elem)  && isolateDownloadEnabled) {
						isolateInfos.add(unmarshalIsolate(reader,labId,isolateNumber));
						// The merge is recomputed from the full list after every test, so after
						// the loop isolateInfo reflects all tests read.
						isolateInfo = mergeIsolateInfo(isolateInfos);
					} else {
						logger.warning("unmarshal",
								"unexpected XML element: [" + elem.getName().getLocalPart() + "]");
					}
				} else if (event instanceof EndElement) {
					EndElement elem = (EndElement) event;
					logger.warning("unmarshal", "skipped end element [" + elem.getName().getLocalPart() + "]" );
				} else {
					logger.warning("unmarshal", "skipped event [" + event.getClass().getSimpleName() + "]" );
				}
			}
			// Either argument may be null if its section never appeared or was disabled.
			return createDownloadInfo(patientInfo,isolateInfo);

		} catch (InvalidFieldValueException e) {
			String xmlSection = DownloadMessageUtil.getBciNetMessageIdentifiers(xmlMessage);
			throw new BciMarshallingException(
					"BCI Net download message contains invalid characters [" + e.getFieldValue()
							+ "] for field " + e.getFieldName() + "\n",
					new SystemMessage(BciSystemMessageCode.MESSAGE_CONTAINS_INVALID_CHARACTER,
							new Serializable[] { e.getFieldValue(),
									"lis", xmlSection }));
		} catch (Throwable t) {
			String xmlSection = DownloadMessageUtil.getBciNetMessageIdentifiers(xmlMessage);
			logger.fatal("unmarshal", "Error parsing download message [" + xmlMessage + "]\n", t);
			throw new BciMarshallingException(
					"Error parsing BCI Net download message [" + xmlMessage + "]\n",
					new SystemMessage(BciSystemMessageCode.DOWNLOAD_HANDLING_ERROR,
							new Serializable[] { "", "lis",
									xmlSection }),
					t);
		} finally {
			// The reader wraps an in-memory string, so closing it here has no effect on the XML
			// event reader beyond releasing the string.
			if (stream != null)
				stream.close();
		}
	}

	/**
	 * Reads child fields until the closing PATIENT_INFORMATION tag; each getText call consumes a
	 * field through its own end tag, so the only end tags seen here belong to unknown elements or
	 * the section itself.
	 */
	private PatientInfo unmarshalPatient(XMLEventReader reader)
			throws XMLStreamException, InvalidFieldValueException {
		PatientInfo patient = new PatientInfo();
		
		boolean morePatientData = true;
		while (reader.hasNext() && morePatientData) {
			XMLEvent event = reader.nextEvent();

			if (event instanceof StartElement) {
				StartElement elem = (StartElement) event;
				if (isElementType(BciFieldEnum.PATIENT_IDENTIFIER, elem)) {
					patient.setId(getText(reader, BciFieldEnum.PATIENT_IDENTIFIER));
				} else if (isElementType(BciFieldEnum.PATIENT_ALTERNATE_IDENTIFIER, elem)) {
					patient.setAltId(getText(reader, BciFieldEnum.PATIENT_ALTERNATE_IDENTIFIER));
				} else if (isElementType(BciFieldEnum.PATIENT_NAME, elem)) {
					patient.setLastName(getText(reader, BciFieldEnum.PATIENT_NAME));
				} 
				else if (isElementType(BciFieldEnum.PHYSICIAN_IDENTIFIER, elem)) {
					patient.setPrimaryPhysicianCode(getText(reader, BciFieldEnum.PHYSICIAN_IDENTIFIER));
				}
				
				else if (isElementType(BciFieldEnum.LOCATION_CODE, elem)) {
					patient.setLocationCode(
							getText(reader, BciFieldEnum.LOCATION_CODE));
				}

				else if (isElementType(BciFieldEnum.COMMENT_CODE, elem)) {
					patient.setCommentCode(
							getText(reader, BciFieldEnum.COMMENT_CODE));
				}
				else {
					logger.warning("unmarshal",
							"unexpected XML element: [" + elem.getName().getLocalPart() + "]");
				}
			} else if (event instanceof EndElement) {
				EndElement elem = (EndElement) event;
				// Matching is on local name, ignoring case and namespace, like every isElementType
				// call.
				if (isElementType(BciFieldEnum.PATIENT_INFORMATION, elem)) {
					morePatientData = false;
				}
			}
		}

		logger.fine("Created patient: " + patient);
		return patient;
	}

	/**
	 * Builds the specimen plus exactly one culture; the culture array is attached only when the
	 * closing SPECIMEN tag is reached, so a stream that ends early returns a specimen without
	 * cultures.
	 */
	private SpecimenInfo unmarshalSpecimen(XMLEventReader reader)
			throws XMLStreamException, InvalidFieldValueException {
		SpecimenInfo specimen = new SpecimenInfo();
		CultureInfo culture = new CultureInfo();

		boolean moreSpecimenData = true;
		while (reader.hasNext() && moreSpecimenData) {
			XMLEvent event = reader.nextEvent();

			if (event instanceof StartElement) {
				StartElement elem = (StartElement) event;
				if (isElementType(BciFieldEnum.SPECIMEN_IDENTIFIER, elem)) {
					specimen.setNumber(
							getText(reader, BciFieldEnum.SPECIMEN_IDENTIFIER));
					// The culture id copies the specimen number after it has been trimmed and
					// truncated.
					culture.setId(specimen.getNumber());
				} else if (isElementType(BciFieldEnum.SPECIMEN_COLLECTED_DATE_TIME, elem)) {
					// A value not matching the ASTM pattern raises InvalidDateException, which
					// unmarshall reports through its generic catch.
					specimen.setCollectionDate(convertCollectionDate(getText(reader, BciFieldEnum.SPECIMEN_COLLECTED_DATE_TIME)));
				} else if (isElementType(BciFieldEnum.SPECIMEN_CULTURE_TYPE_CODE, elem)) {
					culture.setTypeCode(getText(reader, BciFieldEnum.SPECIMEN_CULTURE_TYPE_CODE));
				} else if (isElementType(BciFieldEnum.SPECIMEN_SOURCE_CODE, elem)) {
					specimen.setSourceCode(
							getText(reader, BciFieldEnum.SPECIMEN_SOURCE_CODE));
				}
				
				else if (isElementType(BciFieldEnum.COMMENT_CODE, elem)) {
					specimen.setCommentCode(
							getText(reader, BciFieldEnum.COMMENT_CODE));
				}
				else {
					logger.warning("unmarshal",
							"unexpected XML element: [" + elem.getName().getLocalPart() + "]");
				}
			} else if (event instanceof EndElement) {
				EndElement elem = (EndElement) event;
				if (isElementType(BciFieldEnum.SPECIMEN, elem)) {
					CultureInfo[] cultures = new CultureInfo[1];
					cultures[0] = culture;
					specimen.setCultures(cultures);
					moreSpecimenData = false;
				}
			}
		}
		logger.fine("Created specimen: " + specimen);
		return specimen;
	}

	/**
	 * A UNIVERSAL_IDENTIFIER section has to come before OFFLINE_TEST inside the same test, because
	 * the offline test reads its code and name from universalId when it closes; if none came
	 * first, the null dereference ends up as a download handling error.
	 */
	private DownloadIsolateInfo unmarshalIsolate(XMLEventReader reader, String labId , String  isolateNumber)
			throws XMLStreamException, InvalidFieldValueException {
		DownloadIsolateInfo isolate = new DownloadIsolateInfo();
		UniversalIdentifier universalId = null;

		boolean moreIsolateInfo = true;
		while (reader.hasNext() && moreIsolateInfo) {
			XMLEvent event = reader.nextEvent();

			if (event instanceof StartElement) {
				StartElement elem = (StartElement) event;
				if (isElementType(BciFieldEnum.UNIVERSAL_IDENTIFIER, elem)) {
					 universalId = unmarshalUniversalIdentifer(reader);
				} else if (isElementType(BciFieldEnum.IDENTIFICATION, elem)) {
					isolate.addOrganismInfo(unmarshalOrganism(reader));
				} 
				else if (isElementType(BciFieldEnum.OFFLINE_TEST, elem)) {
					isolate.setDownloadOfflineTestInfo(unmarshalOfflineTest(reader,universalId));
				} else {
					logger.warning("unmarshal",
							"unexpected XML element: [" + elem.getName().getLocalPart() + "]");
				}
			} else if (event instanceof EndElement) {
				EndElement elem = (EndElement) event;
				if (isElementType(BciFieldEnum.TEST, elem)) {
					// Lab id and isolate number are stamped only on the closing TEST tag, from
					// values captured by the caller before this section began.
					isolate.setLabId(labId);
					isolate.setIsolateNumber(isolateNumber);
					moreIsolateInfo = false;
				}
			}
		}
		logger.fine("Created isolate: " + isolate);
		return isolate;
	}
	

	/**
	 * Collects test code and name until the closing UNIVERSAL_IDENTIFIER tag; repeated fields
	 * overwrite earlier ones.
	 */
	private UniversalIdentifier unmarshalUniversalIdentifer(XMLEventReader reader)
			throws XMLStreamException, InvalidFieldValueException {
		UniversalIdentifier universalId = new UniversalIdentifier();

		boolean moreUniversalId = true;
		while (reader.hasNext() && moreUniversalId) {
			XMLEvent event = reader.nextEvent();

			if (event instanceof StartElement) {
				StartElement elem = (StartElement) event;
				if (isElementType(BciFieldEnum.TEST_IDENTIFIER, elem)) {
					universalId.setTestCode(
							getText(reader, BciFieldEnum.TEST_IDENTIFIER));
				} else if (isElementType(BciFieldEnum.TEST_NAME, elem)) {
					universalId.setTestName(
							getText(reader, BciFieldEnum.TEST_NAME));
				} else {
					logger.warning("unmarshal",
							"unexpected XML element: [" + elem.getName().getLocalPart() + "]");
				}
			} else if (event instanceof EndElement) {
				EndElement elem = (EndElement) event;
				if (isElementType(BciFieldEnum.UNIVERSAL_IDENTIFIER, elem)) {
					moreUniversalId = false;
				}
			}
		}
		logger.fine("Created organism: " + universalId);
		return universalId;
	}

	/**
	 * Every IDENTIFICATION section yields a separate organism added to the isolate in reading
	 * order.
	 */
	private OrganismInfo unmarshalOrganism(XMLEventReader reader)
			throws XMLStreamException, InvalidFieldValueException {
		OrganismInfo organism = new OrganismInfo();

		boolean moreOrganismData = true;
		while (reader.hasNext() && moreOrganismData) {
			XMLEvent event = reader.nextEvent();

			if (event instanceof StartElement) {
				StartElement elem = (StartElement) event;
				if (isElementType(BciFieldEnum.ORGANISM_CODE, elem)) {
					organism.setCode(getText(reader, BciFieldEnum.ORGANISM_CODE));
				} else if (isElementType(BciFieldEnum.ORGANISM_NAME, elem)) {
					organism.setName(getText(reader, BciFieldEnum.ORGANISM_NAME));
				} else {
					logger.warning("unmarshal",
							"unexpected XML element: [" + elem.getName().getLocalPart() + "]");
				}
			} else if (event instanceof EndElement) {
				EndElement elem = (EndElement) event;
				if (isElementType(BciFieldEnum.IDENTIFICATION, elem)) {
					moreOrganismData = false;
				}
			}
		}
		logger.fine("Created organism: " + organism);
		return organism;
	}

	/**
	 * The result code comes from the section body, while code and name are copied from universalId
	 * at the closing OFFLINE_TEST tag.
	 */
	private DownloadOfflineTestInfo unmarshalOfflineTest(XMLEventReader reader, UniversalIdentifier universalId)
			throws XMLStreamException, InvalidFieldValueException {
		DownloadOfflineTestInfo offlineTest = new DownloadOfflineTestInfo();

		boolean moreOfflineTestData = true;
		while (reader.hasNext() && moreOfflineTestData) {
			XMLEvent event = reader.nextEvent();

			if (event instanceof StartElement) {
				StartElement elem = (StartElement) event;
				if (isElementType(BciFieldEnum.OFFLINE_TEST_RESULT_CODE, elem)) {
					offlineTest.setOfflineTestResult(getText(reader, BciFieldEnum.OFFLINE_TEST_RESULT_CODE));
				}
				else {
					logger.warning("unmarshal",
							"unexpected XML element: [" + elem.getName().getLocalPart() + "]");
				}
			} else if (event instanceof EndElement) {
				EndElement elem = (EndElement) event;
				if (isElementType(BciFieldEnum.OFFLINE_TEST, elem)) {
					offlineTest.setOfflineTestCode(universalId.getTestCode());
					offlineTest.setOfflineTestName(universalId.getTestName());
					moreOfflineTestData = false;
				}
			}
		}
		logger.fine("Created offline test: " + offlineTest);
		return offlineTest;
	}
	
	/**
	 * Organisms accumulate across all tests in order, lab id and isolate number come from the last
	 * test, and the offline test is the last non-null one; for example tests A (organism o1,
	 * offline t1) and B (organism o2, no offline test) merge into organisms [o1, o2], offline t1,
	 * with B's lab id and isolate number.
	 */
	private DownloadIsolateInfo mergeIsolateInfo(List<DownloadIsolateInfo> isolateInfos) {
		DownloadIsolateInfo isolateInfo = new DownloadIsolateInfo();
		for(DownloadIsolateInfo downloadIsolateInfo : isolateInfos) {
			isolateInfo.setLabId(downloadIsolateInfo.getLabId());
			isolateInfo.setIsolateNumber(downloadIsolateInfo.getIsolateNumber());
			for(OrganismInfo organismInfo : downloadIsolateInfo.getOrganismInfos()) {
				isolateInfo.addOrganismInfo(organismInfo);
			}
			if(downloadIsolateInfo.getDownloadOfflineTestInfo() != null) {
				isolateInfo.setDownloadOfflineTestInfo(downloadIsolateInfo.getDownloadOfflineTestInfo());
			}
		}
		return isolateInfo;
	}
	
	private DataManagementDownloadInfo createDownloadInfo(PatientInfo patientInfo, DownloadIsolateInfo downloadIsolateInfo) {
		return  new DataManagementDownloadInfo(patientInfo, downloadIsolateInfo);
	}

	private DateTimeVO convertCollectionDate(String astmDate) throws InvalidDateException {
		return new DateTimeVO(unmarshalDate(astmDate));
	}

	/**
	 * DateFormat.parse(String) parses from the start of the text and throws ParseException only if
	 * that prefix cannot be read; the error message always names the collection date field since
	 * that is the only caller.
	 */
	private Date unmarshalDate(String astmDate) throws InvalidDateException {
		try {
			synchronized (ASTM_DATE_TIME_FORMATTER) {
				return ASTM_DATE_TIME_FORMATTER.parse(astmDate);
			}
		} catch (ParseException e) {
			logger.warning("unmarshalDate",
					"Invalid Date Format expected [" + ASTM_DATE_FORMAT
							+ "], actual=[" + astmDate + "]",
					e);
			throw new InvalidDateException(BciFieldEnum.SPECIMEN_COLLECTED_DATE_TIME.getXmlName(),
					ASTM_DATE_FORMAT, astmDate);
		}
	}

	/**
	 * getElementText reads the text up to the matching end tag and leaves the reader on it, and it
	 * throws XMLStreamException if the element has child elements.
	 */
	private String getText(XMLEventReader reader, BciFieldEnum xmlTag)
			throws XMLStreamException, InvalidFieldValueException {
		String elementText = reader.getElementText();
		// The check runs on the raw text, so a '|' is rejected even where trimming or truncation
		// would have dropped it.
		checkForInvalidCharacters(xmlTag, elementText);
		return truncateString(elementText, xmlTag);
	}

	/**
	 * Truncate string.
	 *
	 * @param str
	 *            the str
	 * @param xmlTag
	 *            the xml tag
	 * @return the string
	 */
	String truncateString(String str, BciFieldEnum xmlTag) {
		// Null passes through unchanged, so callers may receive null as a field value.
		if (str == null) {
			return str;
		}

		String retval = str.trim();

		// Example with a maximum of 5: "  ABCDEFG " trims to "ABCDEFG" (7 chars); right truncation
		// keeps "ABCDE", otherwise the last five are kept, "CDEFG".
		int maxLength = xmlTag.getMaxXmlLength();
		if (retval.length() > maxLength) {
			if (xmlTag.isTruncateRight()) {
				retval = retval.substring(0, maxLength);
			} else {
				retval = retval.substring(retval.length() - maxLength, retval.length());
			}
			// The log shows the untrimmed original value beside the shortened one.
			logger.info("truncateString()",
					"Value exceeded maximum length for XML tag [" + xmlTag.getXmlName()
							+ "] replaced old value [" + str + "] with new value [" + retval + "]");
		}
		return retval;
	}

	private void checkForInvalidCharacters(BciFieldEnum xmlTag, String elementText)
			throws InvalidFieldValueException {
		// A pipe anywhere in the value rejects the whole message rather than being stripped.
		if (elementText.contains("|")) {
			throw new InvalidFieldValueException(xmlTag.getXmlName(), elementText);
		}
	}

	/**
	 * @return true, if is element type
	 */
	private boolean isElementType(BciFieldEnum elementName, StartElement elem) {
		// Compares only the local part, case-insensitively, so namespace prefixes and letter case
		// in the message do not affect dispatch.
		return elementName.getXmlName().equalsIgnoreCase(elem.getName().getLocalPart());
	}

	/**
	 * @return true, if is element type
	 */
	private boolean isElementType(BciFieldEnum elementName, EndElement elem) {
		return elementName.getXmlName().equalsIgnoreCase(elem.getName().getLocalPart());
	}
	
	/**
	 * Holds the test code and name read from a UNIVERSAL_IDENTIFIER section until the following
	 * offline test closes and copies them; it is a non-static inner class, so each instance keeps
	 * a reference to the enclosing unmarshaller.
	 */
	class UniversalIdentifier{
		private String testCode;
		private String testName;
		
		public void setTestCode(String testCode) {
			this.testCode = testCode;
		}
		public String getTestCode() {
			return testCode;
		}
		
		public void setTestName(String testName) {
			this.testName = testName;
		}
		public String getTestName() {
			return testName;
		}
	}
	
	

}
