/*
 * Converts one FmlaitAnyAnyRequestXT request into a DataManagementDownloadInfo made of a patient
 * part, an isolate part and a test-request part. transform builds the patient from the patient and
 * visit data. It attaches the specimen only when a patient was built. It then reads the specimen
 * ID and isolate number once and passes them to both the isolate builder and the test-request
 * builder. Most string fields go through the inherited truncateAndCheckInvalidChars with a
 * BciFieldEnum rule, and an InvalidFieldValueException from any field aborts the whole transform.
 * Each result entry becomes its own isolate, and mergeIsolateInfo combines them into one.
 */
package com.melvetor.ren.ds.fmlait;

import com.melvetor.common.util.StringUtil;
import com.melvetor.fmlait.connectivity.message.v0.shared.TokenXT;
import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;
import com.melvetor.fmlait.connectivity.message.v1.shared.PersonXT;
import com.melvetor.fmlait.connectivity.message.v4.ident.IdentificationItemXT;
import com.melvetor.fmlait.connectivity.message.v4.lis.LisLocationXT;
import com.melvetor.fmlait.connectivity.message.v4.patientdemo.PatientXT;
import com.melvetor.fmlait.connectivity.message.v4.patientvisit.PatientVisitXT;
import com.melvetor.fmlait.connectivity.message.v4.testorder.TestOrderXT;
import com.melvetor.fmlait.connectivity.message.v4.testorder.UniversalTestIDXT;
import com.melvetor.fmlait.connectivity.message.v5.results.ResultXT;
import com.melvetor.fmlait.connectivity.message.v5.results.ResultsXT;
import com.melvetor.fmlait.connectivity.message.v5.simple.SimpleResultXT;
import com.melvetor.fmlait.connectivity.message.v5.specimen.SpecimenDescriptorXT;
import com.melvetor.fmlait.connectivity.message.v5.specimen.SpecimenXT;
import com.melvetor.fmlait.connectivity.message.v6.FmlaitAnyAnyRequestXT;
import com.melvetor.ren.bs.bci.wo.upload.BciEnums;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.exceptions.bci.InvalidFieldValueException;
import com.melvetor.ren.common.value.bci.entity.CultureInfo;
import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;
import com.melvetor.ren.common.value.bci.entity.DownloadIsolateInfo;
import com.melvetor.ren.common.value.bci.entity.DownloadOfflineTestInfo;
import com.melvetor.ren.common.value.bci.entity.OrganismInfo;
import com.melvetor.ren.common.value.bci.entity.PatientInfo;
import com.melvetor.ren.common.value.bci.entity.SpecimenInfo;
import com.melvetor.ren.common.value.bci.entity.TestRequestInfo;

import java.util.ArrayList;
import java.util.List;

public class FmlaItMessageTransformerV6 extends AbstractFmlaItMessageTransformer<FmlaitAnyAnyRequestXT> {
	
	public FmlaItMessageTransformerV6() {}
	
	@Override
	public DataManagementDownloadInfo transform(final FmlaitAnyAnyRequestXT fmlaitFmlaitV2CRequest) throws InvalidFieldValueException {
		// patientInfo is null when there is no patient, or when names, visit and comment are all
		// absent; in that case the specimen is dropped even if the request carries one.
		PatientInfo patientInfo = toPatientInfo(fmlaitFmlaitV2CRequest.getPatient(), fmlaitFmlaitV2CRequest.getPatientVisit());
		
		if (patientInfo != null) {
			SpecimenInfo specimenInfo = toSpecimenInfo(fmlaitFmlaitV2CRequest.getSpecimen());
			if (specimenInfo != null) {
				patientInfo.setSpecimens(new SpecimenInfo[] { specimenInfo });
			}
		}

		String labId = null;
		String isolateNumber = null;
		 // Without a specimen, labId and isolateNumber stay null, and the test request is still
		 // built with those nulls.
		 if(fmlaitFmlaitV2CRequest.getSpecimen() != null) {
			 labId = fmlaitFmlaitV2CRequest.getSpecimen().getSpecimenID();
			 isolateNumber = fmlaitFmlaitV2CRequest.getSpecimen().getIsolateNumber();
		 }
		
		DownloadIsolateInfo downloadIsolateInfo = null;
		// With no isolate number, no isolate info is built even if results exist, yet the test
		// request can still report offline tests as available.
		if (isolateNumber != null) {
			downloadIsolateInfo = toDownloadIsolateInfo(fmlaitFmlaitV2CRequest.getResults(), labId, isolateNumber);		
		}
		
		TestRequestInfo testRequestInfo = toTestRequestInfo(fmlaitFmlaitV2CRequest.getTestOrder(), labId, isolateNumber,
				fmlaitFmlaitV2CRequest.getResults());

		DataManagementDownloadInfo info = new DataManagementDownloadInfo(patientInfo, downloadIsolateInfo, testRequestInfo);
		info.setUpdateDuplicateDemographics(true);
		return info;
	}
	

	/**
	 * Each getter falls back to an empty string when any link of the order chain is null. A null
	 * testOrderXT therefore yields an empty placer order number, service ID, service name and
	 * action code, no request date, and the fixed coding system "BMX".
	 */
	private TestRequestInfo toTestRequestInfo(final TestOrderXT testOrderXT, final String labId, final String isolateNumber, final ResultsXT results) throws InvalidFieldValueException {
		TestRequestInfo testRequestInfo = new TestRequestInfo();
		
		testRequestInfo.setLabId(labId);
		testRequestInfo.setIsolateNumber(isolateNumber);
		testRequestInfo.setPlacerOrderNumber(getPlacerOrderNumber(testOrderXT));
		testRequestInfo.setServiceId(getServiceId(testOrderXT));
		testRequestInfo.setCodingSystem("BMX");
		testRequestInfo.setServiceName(getServiceName(testOrderXT));

		if (testOrderXT != null) {
			// The order date is cleaned with the DATE_TIME rules before conversion, and only when
			// an order exists.
			String cleanedDateData = truncateAndCheckInvalidChars(testOrderXT.getRequestOrderedDateTime(), BciEnums.BciFieldEnum.DATE_TIME);
			testRequestInfo.setRequestDate(convertAstmStringToDateTimeVO(cleanedDateData));
		}
		testRequestInfo.setActionCode(getActionCode(testOrderXT));
		// The flag is true as soon as the results list holds one entry, whether or not any entry
		// carries a simple result; for example, one result with only identifications still gives
		// true.
		testRequestInfo.setOfflineTestsAvailable(results != null && results.getResult().size() > 0);

		return testRequestInfo;
	}
	
	private String getActionCode(TestOrderXT testOrderXT) {
		String actionCode = "";
		// If the action code object is present but its code is null, null is returned rather than
		// the empty default.
		if (testOrderXT != null && testOrderXT.getActionCode() != null) {
			actionCode = testOrderXT.getActionCode().getCode();
		}
		return actionCode;
	}

	private String getServiceName(TestOrderXT testOrderXT) {
		String serviceName = "";
		// Service name and service ID both come from the same test code-name pair under the
		// universal test ID.
		if (testOrderXT != null && testOrderXT.getUniversalTestID() != null && testOrderXT.getUniversalTestID().getTest() != null) {
			serviceName = testOrderXT.getUniversalTestID().getTest().getName();
		}
		return serviceName;
	}

	private String getServiceId(TestOrderXT testOrderXT) {
		String serviceId = "";
		if (testOrderXT != null && testOrderXT.getUniversalTestID() != null && testOrderXT.getUniversalTestID().getTest() != null) {
			serviceId = testOrderXT.getUniversalTestID().getTest().getCode();
		}
		return serviceId;
	}
	

	private String getPlacerOrderNumber(TestOrderXT testOrderXT) {
		String placerOrderNumber = "";
		// The placer order number is taken from the UUID of the test order token under the
		// universal test ID.
		UniversalTestIDXT universalTestID = testOrderXT != null ? testOrderXT.getUniversalTestID() : null;
		if (universalTestID != null) {
			TokenXT testOrderToken = universalTestID.getTestOrderToken();
			if (testOrderToken != null) {
				placerOrderNumber = testOrderToken.getUuid();
			}
		}
		return placerOrderNumber;
	}

	private PatientInfo toPatientInfo(final PatientXT patient, final PatientVisitXT patientVisitXT) throws InvalidFieldValueException {
		// A patient with only a lab-assigned ID (no first or last name, no visit, no comment)
		// returns null, so its ID is lost along with any specimen.
		if (patient == null || ((patient.getLastName() == null) && (patient.getFirstName() == null) && patientVisitXT == null && patient.getComment() == null)) {
			return null;
		}

		PatientInfo patientInfo = new PatientInfo();
		patientInfo.setId(truncateAndCheckInvalidChars(patient.getLaboratoryAssignedPatientID(), BciEnums.BciFieldEnum.PATIENT_IDENTIFIER));
		String firstName = patient.getFirstName();
		String lastName = patient.getLastName();

		// Names are checked for invalid characters untrimmed and then trimmed. Null or empty names
		// become "", so PatientInfo never holds null names.
		if (StringUtil.isNotEmpty(firstName)) {
			checkForInvalidCharacters(BciEnums.BciFieldEnum.PATIENT_NAME, firstName);
			patientInfo.setFirstName(firstName.trim());
		} else {
			patientInfo.setFirstName("");
		}

		if (StringUtil.isNotEmpty(lastName)) {
			checkForInvalidCharacters(BciEnums.BciFieldEnum.PATIENT_NAME, lastName);
			patientInfo.setLastName(lastName.trim());
		} else {
			patientInfo.setLastName("");
		}
		
		// The visit number becomes the alternate ID. It defaults to "" so the check further down
		// always receives a non-null string, even without a visit.
		String patientAltId = "";		
		if (patientVisitXT != null) {
			if (patientVisitXT.getPatientVisitNumber() != null) {
				patientAltId = patientVisitXT.getPatientVisitNumber();
			}
			
			// Check location
			LisLocationXT xtLocation = patientVisitXT.getLocation();
		
			// The location code is the room code, and it is set only when location, inner location
			// and room are all present.
			if (xtLocation != null && xtLocation.getLocation() != null && xtLocation.getLocation().getRoom() != null) {
				patientInfo.setLocationCode(truncateAndCheckInvalidChars(patientVisitXT.getLocation().getLocation().getRoom().getCode(), BciEnums.BciFieldEnum.LOCATION_CODE));
			}
			
			// Check physician
			if (patientVisitXT.getAttendingPhysicians() != null && patientVisitXT.getAttendingPhysicians().getPerson() != null && patientVisitXT.getAttendingPhysicians().getPerson().size() > 0) {
				// Only the first attending physician is used; its identifier becomes the primary
				// physician code.
				PersonXT person = patientVisitXT.getAttendingPhysicians().getPerson().get(0);
				patientInfo.setPrimaryPhysicianCode(truncateAndCheckInvalidChars(person.getIdentifier(), BciEnums.BciFieldEnum.PHYSICIAN_IDENTIFIER));
			}
		}
		
		patientInfo.setAltId(truncateAndCheckInvalidChars(patientAltId, BciEnums.BciFieldEnum.PATIENT_ALTERNATE_IDENTIFIER));

		
		// Check comment		
		if (patient.getComment() != null) {
			patientInfo.setCommentCode(truncateAndCheckInvalidChars(patient.getComment().getCode(), BciEnums.BciFieldEnum.COMMENT_CODE));
		}

		

		return patientInfo;
	}
	

	/**
	 * Returns null for a missing specimen. Otherwise it builds exactly one culture, whose ID is
	 * the checked specimen ID.
	 */
	private SpecimenInfo toSpecimenInfo(final SpecimenXT specimen) throws InvalidFieldValueException {
		if (specimen == null) {
			return null;
		}

		SpecimenInfo specimenInfo = new SpecimenInfo();		
		CultureInfo culture = new CultureInfo();
		culture.setId(truncateAndCheckInvalidChars(specimen.getSpecimenID(), BciEnums.BciFieldEnum.SPECIMEN_IDENTIFIER));

		if (specimen.getSpecimenDescriptors() != null && specimen.getSpecimenDescriptors().getSpecimenDescriptor() != null && specimen.getSpecimenDescriptors().getSpecimenDescriptor().size() > 0) {
			// Only the first specimen descriptor is read. The type code is checked, but the type
			// name and URI are copied without checks.
			SpecimenDescriptorXT specimenDescriptor = specimen.getSpecimenDescriptors().getSpecimenDescriptor().get(0);
			if (null != specimenDescriptor.getSpecimenType()) {
				culture.setTypeCode(truncateAndCheckInvalidChars(specimenDescriptor.getSpecimenType().getCode(), BciEnums.BciFieldEnum.SPECIMEN_CULTURE_TYPE_CODE));
				culture.setTypeName(specimenDescriptor.getSpecimenType().getName());
				culture.setTypeEncoding(specimenDescriptor.getSpecimenType().getUri());
			}

			// The source code is null when the descriptor has no source, and it is left unset when
			// there are no descriptors at all.
			specimenInfo.setSourceCode(specimenDescriptor.getSpecimenSource() != null ? truncateAndCheckInvalidChars(specimenDescriptor.getSpecimenSource().getCode(), BciEnums.BciFieldEnum.SPECIMEN_SOURCE_CODE) : null);
		}

		CultureInfo[] cultures = { culture };
		specimenInfo.setCultures(cultures);


		specimenInfo.setCommentCode(specimen.getComment() != null ? truncateAndCheckInvalidChars(specimen.getComment().getCode(), BciEnums.BciFieldEnum.COMMENT_CODE) : null);
		// The collection date is converted unconditionally, while the receipt date below is
		// converted only when its string has non-whitespace content.
		specimenInfo.setCollectionDate(convertAstmStringToDateTimeVO(truncateAndCheckInvalidChars(specimen.getCollectionDateTime(), BciEnums.BciFieldEnum.DATE_TIME)));
		String receivedDateString = specimen.getReceivedDateTime();
		if (receivedDateString != null && receivedDateString.trim().length() != 0) {
			specimenInfo.setReceiptDate(convertAstmStringToDateTimeVO(truncateAndCheckInvalidChars(specimen.getReceivedDateTime(), BciEnums.BciFieldEnum.DATE_TIME)));
		}

		return specimenInfo;
	}

	private DownloadIsolateInfo toDownloadIsolateInfo(ResultsXT resultsXT, String labId, String isolateNumber) throws InvalidFieldValueException {
		// Returns null when resultsXT is null or holds no result. Otherwise it builds one
		// DownloadIsolateInfo per result, all stamped with the same labId and isolateNumber, and
		// merges them.
		if (resultsXT != null && !resultsXT.getResult().isEmpty()) {
			List<ResultXT> results = resultsXT.getResult();
			List<DownloadIsolateInfo> isolateInfos = new ArrayList<DownloadIsolateInfo>();

			for (ResultXT result : results) {
				DownloadIsolateInfo isolateInfo = new DownloadIsolateInfo();
				DownloadOfflineTestInfo downloadOfflineTestInfo = new DownloadOfflineTestInfo();
				// The origin stays MYLA when the result has no modified test order or universal
				// test ID.
				OrganismSourceEnum orgOrigin = OrganismSourceEnum.MYLA;
				
				if (result.getModifiedTestOrder() != null && result.getModifiedTestOrder().getUniversalTestID() != null) {
					CodeNameXT origin = result.getModifiedTestOrder().getUniversalTestID().getTest();
					orgOrigin = convertMylaSourceCodeToOrganismOrigin(origin);
				}

				// Each identification that has an organism adds one OrganismInfo tagged with this
				// result's origin; identifications without an organism are skipped.
				if (result.getIdentifications() != null && result.getIdentifications().getIdents() != null && result.getIdentifications().getIdents().getIdentItem() != null && result.getIdentifications().getIdents().getIdentItem().size() > 0) {
					List<IdentificationItemXT> identItem = result.getIdentifications().getIdents().getIdentItem();
					for (IdentificationItemXT identification : identItem) {
						if (identification.getOrganism() != null) {
							OrganismInfo organism = new OrganismInfo();
							organism.setCode(truncateAndCheckInvalidChars(identification.getOrganism().getCode(), BciEnums.BciFieldEnum.ORGANISM_CODE));
							organism.setName(truncateAndCheckInvalidChars(identification.getOrganism().getName(), BciEnums.BciFieldEnum.ORGANISM_NAME));
							organism.setOrganismOrigin(orgOrigin);
							isolateInfo.addOrganismInfo(organism);
						}
					}
				}

				// Only the first simple result is read. The offline test info is attached if it
				// has an ID or a value, and with both the same object is set twice, carrying code,
				// name and result.
				if (result.getSimple() != null && result.getSimple().getSimpleResult() != null && !result.getSimple().getSimpleResult().isEmpty()) {
					if (result.getSimple().getSimpleResult().get(0).getResultID() != null) {
						downloadOfflineTestInfo.setOfflineTestCode(truncateAndCheckInvalidChars(result.getSimple().getSimpleResult().get(0).getResultID().getCode(), BciEnums.BciFieldEnum.OFFLINE_TEST_CODE));
						downloadOfflineTestInfo.setOfflineTestName(truncateAndCheckInvalidChars(result.getSimple().getSimpleResult().get(0).getResultID().getName(), BciEnums.BciFieldEnum.OFFLINE_TEST_NAME));
						isolateInfo.setDownloadOfflineTestInfo(downloadOfflineTestInfo);
					}

					if (result.getSimple().getSimpleResult().get(0).getValue() != null) {
						downloadOfflineTestInfo.setOfflineTestResult(truncateAndCheckInvalidChars(result.getSimple().getSimpleResult().get(0).getValue().getCode(), BciEnums.BciFieldEnum.OFFLINE_TEST_RESULT_CODE));
						isolateInfo.setDownloadOfflineTestInfo(downloadOfflineTestInfo);
					}
				}
				
				// The lab ID is checked with the same SPECIMEN_IDENTIFIER rule used for the
				// culture ID.
				isolateInfo.setLabId(truncateAndCheckInvalidChars(labId, BciEnums.BciFieldEnum.SPECIMEN_IDENTIFIER));
				
				isolateInfo.setIsolateNumber(truncateAndCheckInvalidChars(isolateNumber, BciEnums.BciFieldEnum.ISOLATE_NUMBER));
				
				isolateInfos.add(isolateInfo);
			}

			DownloadIsolateInfo downloadIsolateInfo = mergeIsolateInfo(isolateInfos);

			return downloadIsolateInfo;
		}
		return null;
	}

	private OrganismSourceEnum convertMylaSourceCodeToOrganismOrigin(CodeNameXT code) {
		OrganismSourceEnum origin = OrganismSourceEnum.MYLA;
		// A null code-name pair, or one with a null code, keeps the default MYLA; only a non-null
		// code reaches the enum lookup.
		if (code != null && code.getCode() != null) {
			try {
				origin = OrganismSourceEnum.getEnum(OrganismSourceEnum.class, code.getCode());
			}
			// unknown source codes map to MYLA_OTHER
			catch (IllegalArgumentException ex) {
				origin = OrganismSourceEnum.MYLA_OTHER;
			}
		}
		return origin;
	}

}
