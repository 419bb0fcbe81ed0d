/*
 * Turns one parsed request into a DataManagementDownloadInfo that carries patient and specimen
 * demographics plus isolate and offline-test results. transform builds the patient and attaches
 * the specimen only when a patient exists. It then builds one isolate per offline test, stamps
 * each with the specimen ID and isolate number, and merges them through mergeIsolateInfo. Every
 * copied text field passes through truncateAndCheckInvalidChars with its field enum, and an
 * InvalidFieldValueException from it propagates out of transform. From each list (descriptors,
 * attending physicians, identifications) only the first element is read.
 */
package com.melvetor.ren.ds.fmlait;

import static com.melvetor.ren.bs.bci.wo.upload.BciEnums.BciFieldEnum.COMMENT_CODE;
import static com.melvetor.ren.bs.bci.wo.upload.BciEnums.BciFieldEnum.DATE_TIME;
import static com.melvetor.ren.bs.bci.wo.upload.BciEnums.BciFieldEnum.ISOLATE_NUMBER;
import static com.melvetor.ren.bs.bci.wo.upload.BciEnums.BciFieldEnum.LOCATION_CODE;
import static com.melvetor.ren.bs.bci.wo.upload.BciEnums.BciFieldEnum.OFFLINE_TEST_CODE;
import static com.melvetor.ren.bs.bci.wo.upload.BciEnums.BciFieldEnum.OFFLINE_TEST_NAME;
import static com.melvetor.ren.bs.bci.wo.upload.BciEnums.BciFieldEnum.OFFLINE_TEST_RESULT_CODE;
import static com.melvetor.ren.bs.bci.wo.upload.BciEnums.BciFieldEnum.ORGANISM_CODE;
import static com.melvetor.ren.bs.bci.wo.upload.BciEnums.BciFieldEnum.ORGANISM_NAME;
import static com.melvetor.ren.bs.bci.wo.upload.BciEnums.BciFieldEnum.PATIENT_ALTERNATE_IDENTIFIER;
import static com.melvetor.ren.bs.bci.wo.upload.BciEnums.BciFieldEnum.PATIENT_IDENTIFIER;
import static com.melvetor.ren.bs.bci.wo.upload.BciEnums.BciFieldEnum.PHYSICIAN_IDENTIFIER;
import static com.melvetor.ren.bs.bci.wo.upload.BciEnums.BciFieldEnum.SPECIMEN_CULTURE_TYPE_CODE;
import static com.melvetor.ren.bs.bci.wo.upload.BciEnums.BciFieldEnum.SPECIMEN_IDENTIFIER;
import static com.melvetor.ren.bs.bci.wo.upload.BciEnums.BciFieldEnum.SPECIMEN_SOURCE_CODE;

import com.melvetor.common.util.StringUtil;
import com.melvetor.fmlait.connectivity.message.v1.FmlaitFmlaitV2CRequestXT;
import com.melvetor.fmlait.connectivity.message.v1.ident.IdentificationItemXT;
import com.melvetor.fmlait.connectivity.message.v1.offlinetest.OfflineTestXT;
import com.melvetor.fmlait.connectivity.message.v1.offlinetest.OfflineTestsXT;
import com.melvetor.fmlait.connectivity.message.v1.patient.PatientXT;
import com.melvetor.fmlait.connectivity.message.v1.shared.PersonXT;
import com.melvetor.fmlait.connectivity.message.v1.specimen.SpecimenDescriptorXT;
import com.melvetor.fmlait.connectivity.message.v1.specimen.SpecimenXT;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.exceptions.bci.InvalidFieldValueException;
import com.melvetor.ren.common.value.bci.entity.CultureInfo;
import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;
import com.melvetor.ren.common.value.bci.entity.DownloadIsolateInfo;
import com.melvetor.ren.common.value.bci.entity.DownloadOfflineTestInfo;
import com.melvetor.ren.common.value.bci.entity.OrganismInfo;
import com.melvetor.ren.common.value.bci.entity.PatientInfo;
import com.melvetor.ren.common.value.bci.entity.SpecimenInfo;

import java.util.ArrayList;
import java.util.List;

class FmlaItMessageTransformerV1 extends AbstractFmlaItMessageTransformer<FmlaitFmlaitV2CRequestXT> {

	@Override
	public DataManagementDownloadInfo transform(FmlaitFmlaitV2CRequestXT fmlaitFmlaitV2CRequest)
			throws InvalidFieldValueException {
		PatientInfo patientInfo = toPatientInfo(fmlaitFmlaitV2CRequest.getPatient());

		// With no patient, the specimen is never attached, but its ID and isolate number are still
		// used for the isolates below.
		if (patientInfo != null) {
			SpecimenInfo specimenInfo = toSpecimenInfo(fmlaitFmlaitV2CRequest.getSpecimen());
			if (specimenInfo != null) {
				patientInfo.setSpecimens(new SpecimenInfo[] { specimenInfo });
			}
		}
		// Both stay null when the request has no specimen, and are still passed through
		// truncateAndCheckInvalidChars for each isolate.
		String labId = null;
		String isolateNumber = null;		
		if (fmlaitFmlaitV2CRequest.getSpecimen() != null) {
			labId = fmlaitFmlaitV2CRequest.getSpecimen().getSpecimenID();
			isolateNumber = fmlaitFmlaitV2CRequest.getSpecimen().getIsolateNumber();
		}
		
		DownloadIsolateInfo downloadIsolateInfo = toDownloadIsolateInfo(fmlaitFmlaitV2CRequest.getOfflineTests(),labId, isolateNumber);

		DataManagementDownloadInfo info = new DataManagementDownloadInfo(patientInfo, downloadIsolateInfo);
		// Always true for this message version.
		info.setUpdateDuplicateDemographics(true);

		return info;
	}

	private PatientInfo toPatientInfo(PatientXT patient) throws InvalidFieldValueException {
		// Null when there is no patient or it has none of person, visit or comment, so transform
		// drops the specimen too.
		if (patient == null || (patient != null && patient.getPerson() == null && patient.getVisit() == null
				&& patient.getComment() == null)) {
			return null;
		}

		PatientInfo patientInfo = new PatientInfo();

		if (patient.getPerson() != null) {
			patientInfo.setId(truncateAndCheckInvalidChars(patient.getPerson().getIdentifier(), PATIENT_IDENTIFIER));
			String firstName = patient.getPerson().getFirstName();
			String lastName = patient.getPerson().getLastName();

			// Names failing isNotEmpty become empty strings rather than null; others are trimmed.
			if (StringUtil.isNotEmpty(firstName)) {
				patientInfo.setFirstName(firstName.trim());
			} else {
				patientInfo.setFirstName("");
			}

			if (StringUtil.isNotEmpty(lastName)) {
				patientInfo.setLastName(lastName.trim());
			} else {
				patientInfo.setLastName("");
			}
		}

		// Defaults to empty so setAltId runs even without a visit or visit number.
		String patientAltId = "";

		if (patient.getVisit() != null) {

			if (patient.getVisit().getPatientVisitNumber() != null) {
				patientAltId = patient.getVisit().getPatientVisitNumber();
			}

			if (patient.getVisit().getLocation() != null) {
				patientInfo.setLocationCode(
						truncateAndCheckInvalidChars(patient.getVisit().getLocation().getCode(), LOCATION_CODE));
			}

			if (patient.getVisit().getAttendingPhysicians() != null
					&& patient.getVisit().getAttendingPhysicians().getPerson() != null
					&& patient.getVisit().getAttendingPhysicians().getPerson().size() > 0) {
				// Only the first attending physician becomes the primary physician code.
				PersonXT person = patient.getVisit().getAttendingPhysicians().getPerson().get(0);
				patientInfo.setPrimaryPhysicianCode(
						truncateAndCheckInvalidChars(person.getIdentifier(), PHYSICIAN_IDENTIFIER));
			}
		}

		patientInfo.setAltId(truncateAndCheckInvalidChars(patientAltId, PATIENT_ALTERNATE_IDENTIFIER));

		if (patient.getComment() != null) {
			patientInfo.setCommentCode(truncateAndCheckInvalidChars(patient.getComment().getCode(), COMMENT_CODE));
		}

		return patientInfo;
	}

	private SpecimenInfo toSpecimenInfo(SpecimenXT specimen) throws InvalidFieldValueException {
		if (specimen == null) {
			return null;
		}

		// A culture is always created, at least with the specimen ID, so the cultures array always
		// has exactly one element.
		SpecimenInfo specimenInfo = new SpecimenInfo();
		CultureInfo culture = new CultureInfo();

		culture.setId(truncateAndCheckInvalidChars(specimen.getSpecimenID(), SPECIMEN_IDENTIFIER));
		if (specimen.getSpecimenDescriptors() != null
				&& specimen.getSpecimenDescriptors().getSpecimenDescriptor() != null
				&& specimen.getSpecimenDescriptors().getSpecimenDescriptor().size() > 0) {
			// Only the first descriptor supplies the culture type and source codes; a missing type
			// or source sets null.
			SpecimenDescriptorXT specimenDescriptor = specimen.getSpecimenDescriptors().getSpecimenDescriptor().get(0);
			culture.setTypeCode(specimenDescriptor.getSpecimenType() != null
					? truncateAndCheckInvalidChars(specimenDescriptor.getSpecimenType().getCode(),
							SPECIMEN_CULTURE_TYPE_CODE)
					: null);
			specimenInfo.setSourceCode(specimenDescriptor.getSpecimenSource() != null
					? truncateAndCheckInvalidChars(specimenDescriptor.getSpecimenSource().getCode(),
							SPECIMEN_SOURCE_CODE)
					: null);
		}
		CultureInfo[] cultures = { culture };
		specimenInfo.setCultures(cultures);
		specimenInfo.setCommentCode(specimen.getComment() != null
				? truncateAndCheckInvalidChars(specimen.getComment().getCode(), COMMENT_CODE)
				: null);
		// The collection time is truncated and checked before the base-class conversion to a date
		// value.
		specimenInfo.setCollectionDate(convertAstmStringToDateTimeVO(
				truncateAndCheckInvalidChars(specimen.getCollectionDateTime(), DATE_TIME)));

		return specimenInfo;
	}

	private DownloadIsolateInfo toDownloadIsolateInfo(OfflineTestsXT offlineTestsXT, String labId, String isolateNumber)
			throws InvalidFieldValueException {
		// Returns null for a missing or empty offline-test list, so the download carries no
		// isolate.
		if (offlineTestsXT != null && !offlineTestsXT.getOfflineTest().isEmpty()) {
			List<OfflineTestXT> offlineTests = offlineTestsXT.getOfflineTest();
			List<DownloadIsolateInfo> isolateInfos = new ArrayList<>();
			for (OfflineTestXT offlineTest : offlineTests) {
				// Each offline test yields its own isolate entry before merging.
				DownloadIsolateInfo isolateInfo = new DownloadIsolateInfo();
				DownloadOfflineTestInfo downloadOfflineTestInfo = new DownloadOfflineTestInfo();
				if (offlineTest.getIdentifications() != null && offlineTest.getIdentifications().getItems() != null
						&& offlineTest.getIdentifications().getItems().size() > 0) {
					// Only the first identification is used; its organism is tagged with origin
					// MYLA.
					IdentificationItemXT identification = offlineTest.getIdentifications().getItems().get(0);
					if (identification.getOrganism() != null) {
						OrganismInfo organism = new OrganismInfo();
						organism.setCode(
								truncateAndCheckInvalidChars(identification.getOrganism().getCode(), ORGANISM_CODE));
						organism.setName(
								truncateAndCheckInvalidChars(identification.getOrganism().getName(), ORGANISM_NAME));
						organism.setOrganismOrigin(OrganismSourceEnum.MYLA);
						isolateInfo.addOrganismInfo(organism);
					}
				}

				// Test info is attached only when a basic block exists. Code and name are filled
				// only when a universal test type is present, but the result is set in both cases.
				// For example, basic present without univTest gives a test info holding only the
				// result.
				if (offlineTest.getBasic() != null) {
					if (offlineTest.getUnivTest() != null && offlineTest.getUnivTest().getType() != null) {
						downloadOfflineTestInfo.setOfflineTestCode(truncateAndCheckInvalidChars(
								offlineTest.getUnivTest().getType().getCode(), OFFLINE_TEST_CODE));
						downloadOfflineTestInfo.setOfflineTestName(truncateAndCheckInvalidChars(
								offlineTest.getUnivTest().getType().getName(), OFFLINE_TEST_NAME));
						isolateInfo.setDownloadOfflineTestInfo(downloadOfflineTestInfo);
					}
					downloadOfflineTestInfo.setOfflineTestResult(
							truncateAndCheckInvalidChars(offlineTest.getBasic().getResult(), OFFLINE_TEST_RESULT_CODE));
					isolateInfo.setDownloadOfflineTestInfo(downloadOfflineTestInfo);
				}
				// Every isolate from this request gets the same lab ID and isolate number.
				isolateInfo.setLabId(truncateAndCheckInvalidChars(labId, SPECIMEN_IDENTIFIER));
				isolateInfo.setIsolateNumber(truncateAndCheckInvalidChars(isolateNumber, ISOLATE_NUMBER));
				isolateInfos.add(isolateInfo);
			}
			// The base-class merge combines the per-test entries into the single result returned.
			DownloadIsolateInfo downloadIsolateInfo = mergeIsolateInfo(isolateInfos);
			return downloadIsolateInfo;
		}
		return null;
	}
}
