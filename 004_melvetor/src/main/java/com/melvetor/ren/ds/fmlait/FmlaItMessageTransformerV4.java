/*
 * Converts one v4 request into a DataManagementDownloadInfo that holds patient demographics, an
 * isolate built from offline tests, and a test request. transform builds the patient first and
 * hangs at most one specimen under it. It then reads the lab id and isolate number from the
 * specimen and hands them to both the isolate builder and the test-request builder, so all three
 * parts share these identifiers. Most string fields pass through the inherited
 * truncateAndCheckInvalidChars with a field-specific BciFieldEnum, and transform does not catch
 * the InvalidFieldValueException this chain declares, so it propagates to the caller.
 */
package com.melvetor.ren.ds.fmlait;

import com.melvetor.common.util.StringUtil;
import com.melvetor.fmlait.connectivity.message.v0.shared.TokenXT;
import com.melvetor.fmlait.connectivity.message.v1.shared.PersonXT;
import com.melvetor.fmlait.connectivity.message.v4.FmlaitAnyAnyRequestXT;
import com.melvetor.fmlait.connectivity.message.v4.ident.IdentificationItemXT;
import com.melvetor.fmlait.connectivity.message.v4.lis.LisLocationXT;
import com.melvetor.fmlait.connectivity.message.v4.offlinetest.OfflineTestXT;
import com.melvetor.fmlait.connectivity.message.v4.offlinetest.OfflineTestsXT;
import com.melvetor.fmlait.connectivity.message.v4.patientdemo.PatientXT;
import com.melvetor.fmlait.connectivity.message.v4.patientvisit.PatientVisitXT;
import com.melvetor.fmlait.connectivity.message.v4.specimen.SpecimenDescriptorXT;
import com.melvetor.fmlait.connectivity.message.v4.specimen.SpecimenXT;
import com.melvetor.fmlait.connectivity.message.v4.testorder.TestOrderXT;
import com.melvetor.fmlait.connectivity.message.v4.testorder.UniversalTestIDXT;
import com.melvetor.ren.bs.bci.wo.upload.BciEnums.BciFieldEnum;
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

/**
 * Binds the generic parent to the v4 request type; truncateAndCheckInvalidChars,
 * checkForInvalidCharacters, convertAstmStringToDateTimeVO and mergeIsolateInfo are inherited from
 * it.
 */
public class FmlaItMessageTransformerV4 extends AbstractFmlaItMessageTransformer<FmlaitAnyAnyRequestXT> {

	@Override
	public DataManagementDownloadInfo transform(FmlaitAnyAnyRequestXT fmlaitFmlaitV2CRequest)
			throws InvalidFieldValueException {
		PatientInfo patientInfo = toPatientInfo(fmlaitFmlaitV2CRequest.getPatient(),fmlaitFmlaitV2CRequest.getPatientVisit());

		// A specimen is attached only when a patient was built, so with no patient the specimen's
		// culture, dates and source are dropped, even though its id and isolate number still feed
		// the isolate and the test request below.
		if (patientInfo != null) {
			SpecimenInfo specimenInfo = toSpecimenInfo(fmlaitFmlaitV2CRequest.getSpecimen());
			if (specimenInfo != null) {
				patientInfo.setSpecimens(new SpecimenInfo[] { specimenInfo });
			}
		}

		// Both stay null when the request has no specimen, and those nulls flow into the test
		// request unchanged.
		String labId = null;
		String isolateNumber = null;
		if (fmlaitFmlaitV2CRequest.getSpecimen() != null) {
			labId = fmlaitFmlaitV2CRequest.getSpecimen().getSpecimenID();
			isolateNumber = fmlaitFmlaitV2CRequest.getSpecimen().getIsolateNumber();
		}

		DownloadIsolateInfo downloadIsolateInfo = null;
		// Without an isolate number no isolate is built, even when offline tests exist, yet the
		// test request still reports those tests as available.
		if (isolateNumber != null) {
			downloadIsolateInfo = toDownloadIsolateInfo(fmlaitFmlaitV2CRequest.getOfflineTests(), labId, isolateNumber);
		}

		// The test request is always created, even with no test order, so the result never has a
		// null test request.
		TestRequestInfo testRequestInfo = toTestRequestInfo(fmlaitFmlaitV2CRequest.getTestOrder(), labId, isolateNumber,
				fmlaitFmlaitV2CRequest.getOfflineTests());

		DataManagementDownloadInfo info = new DataManagementDownloadInfo(patientInfo, downloadIsolateInfo,
				testRequestInfo);
		// This flag is set on every result this transformer returns.
		info.setUpdateDuplicateDemographics(true);

		return info;
	}
	
	/**
	 * Convert testOrderXT into testRequestInfo
	 * 
	 * @param testOrderXT
	 * @param labId
	 * @param isolateNumber
	 * @param offlineTests
	 * @return
	 * @throws InvalidFieldValueException 
	 */
	private TestRequestInfo toTestRequestInfo(TestOrderXT testOrderXT, String labId,
			String isolateNumber, OfflineTestsXT offlineTests) throws InvalidFieldValueException {
		// Without testOrderXT the request date stays unset and the other fields fall back to "".
		TestRequestInfo testRequestInfo = new TestRequestInfo();
		testRequestInfo.setLabId(labId);
		testRequestInfo.setIsolateNumber(isolateNumber);
		testRequestInfo.setPlacerOrderNumber(getPlacerOrderNumber(testOrderXT));
		testRequestInfo.setServiceId(getServiceId(testOrderXT));
		// The coding system is a fixed constant and does not depend on the order.
		testRequestInfo.setCodingSystem("BMX");
		testRequestInfo.setServiceName(getServiceName(testOrderXT));
		if (testOrderXT != null) {
			// The raw timestamp is cleaned before it is parsed, so the converter only ever sees
			// the truncated, checked string.
			String cleanedDateData  = truncateAndCheckInvalidChars(testOrderXT.getRequestOrderedDateTime(), BciFieldEnum.DATE_TIME);
			testRequestInfo.setRequestDate(convertAstmStringToDateTimeVO(cleanedDateData));
		}
		testRequestInfo.setActionCode(getActionCode(testOrderXT));
		// For example, a container holding two offline tests gives true, while a missing container
		// gives false.
		testRequestInfo.setOfflineTestsAvailable((offlineTests != null) && offlineTests.getOfflineTest().size() > 0);
		return testRequestInfo;
	}
	
	/**
	 * Extract actionCode from testOrderXT
	 * 
	 * @param testOrderXT
	 * @return
	 */
	protected String getActionCode(TestOrderXT testOrderXT) {
		String actionCode = "";
		// Both the order and its action code element must be present; otherwise the default "" is
		// returned.
		if (testOrderXT != null && testOrderXT.getActionCode() != null) {
			actionCode = testOrderXT.getActionCode().getCode();
		}
		return actionCode;
	}

	/**
	 * Extract serviceName from testOrderXT
	 * 
	 * @param testOrderXT
	 * @return
	 */
	protected String getServiceName(TestOrderXT testOrderXT) {

		String serviceName = "";

		// The whole chain order, universal test id and test must exist; the name comes from the
		// test, and any missing link yields "".
		if (testOrderXT != null && testOrderXT.getUniversalTestID() != null
				&& testOrderXT.getUniversalTestID().getTest() != null) {
			serviceName = testOrderXT.getUniversalTestID().getTest().getName();
		}
		return serviceName;
	}

	/**
	 * Extract serviceId from testOrderXT
	 * 
	 * @param testOrderXT
	 * @return
	 */
	protected String getServiceId(TestOrderXT testOrderXT) {
		String serviceId = "";
		// Uses the same chain as getServiceName but returns the test's code instead of its name.
		if (testOrderXT != null && testOrderXT.getUniversalTestID() != null
				&& testOrderXT.getUniversalTestID().getTest() != null) {
			serviceId = testOrderXT.getUniversalTestID().getTest().getCode();
		}
		return serviceId;
	}

	/**
	 * Extract placerOrderNumber from testOrderXT
	 * 
	 * @param testOrderXT
	 * @return
	 */
	protected String getPlacerOrderNumber(TestOrderXT testOrderXT) {
		String placerOrderNumber = "";
		// The placer order number is the uuid of the test-order token nested under the universal
		// test id, not a field of the order itself; any missing link leaves "".
		UniversalTestIDXT universalTestID = testOrderXT != null ? testOrderXT.getUniversalTestID() : null;
		if (universalTestID != null) {
			TokenXT testOrderToken = universalTestID.getTestOrderToken();
			if (testOrderToken != null) {
				placerOrderNumber = testOrderToken.getUuid();
			}
		}
		return placerOrderNumber;
	}

	/**
	 * Convert patient and patientVisitXT into patientInfo
	 * 
	 * @param patient
	 * @param patientVisitXT
	 * @return
	 * @throws InvalidFieldValueException
	 */
	protected PatientInfo toPatientInfo(PatientXT patient, PatientVisitXT patientVisitXT)
			throws InvalidFieldValueException {
		// A patient with no first name, no last name, no comment and no visit counts as absent, so
		// a patient carrying only a lab-assigned ID returns null and that ID is dropped.
		if (patient == null || (patient.getLastName() == null && patient.getFirstName() == null
				&& patientVisitXT == null && patient.getComment() == null) ) {
			return null;
		}

		PatientInfo patientInfo = new PatientInfo();
		patientInfo.setId(truncateAndCheckInvalidChars(patient.getLaboratoryAssignedPatientID(),BciFieldEnum.PATIENT_IDENTIFIER));
		String firstName = patient.getFirstName();
		String lastName = patient.getLastName();
		// Names are checked for invalid characters and trimmed but not truncated; for example "
		// Ann " becomes "Ann", and a null or empty name becomes "".
		if (StringUtil.isNotEmpty(firstName)) {
			checkForInvalidCharacters(BciFieldEnum.PATIENT_NAME, firstName);
			patientInfo.setFirstName(firstName.trim());
		} else {
			patientInfo.setFirstName("");
		}

		if (StringUtil.isNotEmpty(lastName)) {
			checkForInvalidCharacters(BciFieldEnum.PATIENT_NAME, lastName);
			patientInfo.setLastName(lastName.trim());
		} else {
			patientInfo.setLastName("");
		}

		// The alternate id defaults to "" and still goes through truncation below when there is no
		// visit.
		String patientAltId = "";
		if (patientVisitXT != null) {
			if (patientVisitXT.getPatientVisitNumber() != null) {
				patientAltId = patientVisitXT.getPatientVisitNumber();
			}

			LisLocationXT xtLocation = patientVisitXT.getLocation();
			if (xtLocation != null && xtLocation.getLocation() != null
					&& xtLocation.getLocation().getRoom() != null) {
				// The location code is taken only from the room code, and only when the location
				// chain is complete.
				patientInfo.setLocationCode(truncateAndCheckInvalidChars(xtLocation.getLocation().getRoom().getCode(),BciFieldEnum.LOCATION_CODE));
			}
			
			// Only the first attending physician is used; if three are listed, only the identifier
			// at index 0 is kept.
			if(patientVisitXT.getAttendingPhysicians() != null && patientVisitXT.getAttendingPhysicians().getPerson() != null && !patientVisitXT.getAttendingPhysicians().getPerson().isEmpty()){
				PersonXT person = (PersonXT) patientVisitXT.getAttendingPhysicians().getPerson().get(0);
				patientInfo.setPrimaryPhysicianCode(truncateAndCheckInvalidChars(person.getIdentifier(),BciFieldEnum.PHYSICIAN_IDENTIFIER));
			}
			
		}

		patientInfo.setAltId(truncateAndCheckInvalidChars(patientAltId,BciFieldEnum.PATIENT_ALTERNATE_IDENTIFIER));
		
		if (patient.getComment() != null) {
			patientInfo.setCommentCode(truncateAndCheckInvalidChars(patient.getComment().getCode(),BciFieldEnum.COMMENT_CODE));
		}
		return patientInfo;
	}

	/**
	 * Convert specimenXT into specimenInfo.
	 * 
	 * Generate Culture under Specimen
	 * 
	 * <b>ONLY one culture per specimen</b>
	 * 
	 * @param specimen
	 * @return
	 * @throws InvalidFieldValueException
	 */
	protected SpecimenInfo toSpecimenInfo(SpecimenXT specimen) throws InvalidFieldValueException {
		// Without a specimen no SpecimenInfo exists, and transform then leaves the patient without
		// specimens.
		if (specimen == null) {
			return null;
		}

		SpecimenInfo specimenInfo = new SpecimenInfo();
		// Exactly one culture is created per specimen, and it reuses the specimen id as its own
		// id.
		CultureInfo culture = new CultureInfo();
		culture.setId(truncateAndCheckInvalidChars(specimen.getSpecimenID(),BciFieldEnum.SPECIMEN_IDENTIFIER));

		// Only the first descriptor is read, and both the culture type and the source code come
		// from it; with no descriptor the source code is left unset.
		if (specimen.getSpecimenDescriptors() != null
				&& specimen.getSpecimenDescriptors().getSpecimenDescriptor() != null
				&& specimen.getSpecimenDescriptors().getSpecimenDescriptor().size() > 0) {
			SpecimenDescriptorXT specimenDescriptor = (SpecimenDescriptorXT) specimen.getSpecimenDescriptors().getSpecimenDescriptor().get(0);
			
			if(null!=specimenDescriptor.getSpecimenType()){
				// Only the type code is validated; the name and URI are copied as they are.
				culture.setTypeCode(truncateAndCheckInvalidChars(specimenDescriptor.getSpecimenType().getCode(),BciFieldEnum.SPECIMEN_CULTURE_TYPE_CODE));
				culture.setTypeName(specimenDescriptor.getSpecimenType().getName());
				culture.setTypeEncoding(specimenDescriptor.getSpecimenType().getUri());
			}
			
			specimenInfo.setSourceCode(specimenDescriptor.getSpecimenSource() != null
					? truncateAndCheckInvalidChars(specimenDescriptor.getSpecimenSource().getCode(),BciFieldEnum.SPECIMEN_SOURCE_CODE): null);
		}
		CultureInfo[] cultures = { culture };
		specimenInfo.setCultures(cultures);
		// A missing comment sets the comment code to null explicitly.
		specimenInfo.setCommentCode(specimen.getComment() != null
				? truncateAndCheckInvalidChars(specimen.getComment().getCode(),BciFieldEnum.COMMENT_CODE): null);
		
		specimenInfo.setCollectionDate(convertAstmStringToDateTimeVO(truncateAndCheckInvalidChars(specimen.getCollectionDateTime(),BciFieldEnum.DATE_TIME)));
		// receiptDate should not be added if absent
		String receivedDateString = specimen.getReceivedDateTime();
		// A whitespace-only value such as "   " counts as absent, so no receipt date is set.
		if (receivedDateString!=null && receivedDateString.trim().length() != 0) {
			specimenInfo.setReceiptDate(convertAstmStringToDateTimeVO(truncateAndCheckInvalidChars(specimen.getReceivedDateTime(),BciFieldEnum.DATE_TIME)));
		}
		return specimenInfo;
	}

	/**
	 * @param offlineTestsXT
	 * @param labId
	 * @param isolateNumber
	 * @return
	 * @throws InvalidFieldValueException
	 */
	protected DownloadIsolateInfo toDownloadIsolateInfo(OfflineTestsXT offlineTestsXT, String labId,
			String isolateNumber) throws InvalidFieldValueException {
		// Returns null when there is no container or it holds zero tests, and transform then
		// leaves the isolate null.
		if (offlineTestsXT == null || offlineTestsXT.getOfflineTest().isEmpty()) {
			return null;
		}

		List<OfflineTestXT> offlineTests = offlineTestsXT.getOfflineTest();
		List<DownloadIsolateInfo> isolateInfos = new ArrayList<>();
		// Builds one DownloadIsolateInfo per offline test, and these are merged into one at the
		// end.
		for (OfflineTestXT offlineTest : offlineTests) {

			DownloadIsolateInfo isolateInfo = new DownloadIsolateInfo();
			DownloadOfflineTestInfo downloadOfflineTestInfo = new DownloadOfflineTestInfo();

			if (offlineTest.getIdentifications() != null && offlineTest.getIdentifications().getIdents() != null
					&& offlineTest.getIdentifications().getIdents().getIdentItem() != null
					&& offlineTest.getIdentifications().getIdents().getIdentItem().size() > 0) {
				// Only the first identification item supplies the organism.
				IdentificationItemXT identification = (IdentificationItemXT) offlineTest.getIdentifications().getIdents().getIdentItem()
						.get(0);

				if (identification.getOrganism() != null) {
					OrganismInfo organism = new OrganismInfo();
					organism.setCode(truncateAndCheckInvalidChars(identification.getOrganism().getCode(),BciFieldEnum.ORGANISM_CODE));
					organism.setName(truncateAndCheckInvalidChars(identification.getOrganism().getName(),BciFieldEnum.ORGANISM_NAME));
					// Every organism built here is tagged with the same fixed origin value.
					organism.setOrganismOrigin(OrganismSourceEnum.MYLA);
					isolateInfo.addOrganismInfo(organism);
				}
			}

			// Offline test info is attached only when a simple result exists; the test code and
			// name are filled in only when the universal test chain is complete.
			if (offlineTest.getSimple() != null) {
				if(offlineTest.getUnivTest() != null && offlineTest.getUnivTest().getTest()!=null){
					downloadOfflineTestInfo.setOfflineTestCode(truncateAndCheckInvalidChars(offlineTest.getUnivTest().getTest().getCode(),BciFieldEnum.OFFLINE_TEST_CODE));
					downloadOfflineTestInfo.setOfflineTestName(truncateAndCheckInvalidChars(offlineTest.getUnivTest().getTest().getName(),BciFieldEnum.OFFLINE_TEST_NAME));
					isolateInfo.setDownloadOfflineTestInfo(downloadOfflineTestInfo);
				}
				downloadOfflineTestInfo.setOfflineTestResult(truncateAndCheckInvalidChars(offlineTest.getSimple().getBasicResult().getCode(),BciFieldEnum.OFFLINE_TEST_RESULT_CODE));
				isolateInfo.setDownloadOfflineTestInfo(downloadOfflineTestInfo);
			}

			// Every per-test entry gets the same validated lab id and isolate number, so all
			// entries handed to the merge share these identifiers.
			isolateInfo.setLabId(truncateAndCheckInvalidChars(labId,BciFieldEnum.SPECIMEN_IDENTIFIER));
			isolateInfo.setIsolateNumber(truncateAndCheckInvalidChars(isolateNumber,BciFieldEnum.ISOLATE_NUMBER));

			isolateInfos.add(isolateInfo);
		}

		// The inherited mergeIsolateInfo reduces the list to the single isolate returned; with one
		// offline test the list has one element.
		DownloadIsolateInfo downloadIsolateInfo = mergeIsolateInfo(isolateInfos);
		return downloadIsolateInfo;
	}

	
}
