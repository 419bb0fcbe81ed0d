/*
 * Builds a DataManagementDownloadInfo from a converted field list. It checks and removes the
 * leading message type field and a trailing message end field. It then runs the list through
 * separate mapper passes: one nested chain for patient, specimen and culture data, and, when
 * isolate fields are present, separate passes for isolate, organism and offline test data. Each
 * pass feeds every field to its mapper and commits once at the end. Any failure while setting a
 * field surfaces as an UnexpectedFieldException naming that field.
 */
package com.melvetor.ren.bs.bci.wo.download;

import com.melvetor.ren.bs.bci.wo.FieldValueList;
import com.melvetor.ren.bs.bci.wo.NamedFieldValue;
import com.melvetor.ren.bs.bci.wo.upload.BciEnums;
import com.melvetor.ren.common.exceptions.bci.BciMarshallingException;
import com.melvetor.ren.common.exceptions.bci.MissingRequiredFieldException;
import com.melvetor.ren.common.exceptions.bci.UnexpectedFieldException;
import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;
import com.melvetor.ren.common.value.bci.entity.DownloadIsolateInfo;
import com.melvetor.ren.common.value.bci.entity.DownloadOfflineTestInfo;
import com.melvetor.ren.common.value.bci.entity.OrganismInfo;
import com.melvetor.ren.common.value.bci.entity.PatientInfo;

import java.util.Iterator;
import java.util.ListIterator;

public class DownloadFieldMapperImpl implements DownloadFieldMapper {



	public static final boolean STRICT = false;

    private static final String FIRST_FIELD_NAME = BciEnums.BciFieldEnum.MESSAGE_TYPE.getFieldCode();
  

    private static final String FIRST_FIELD_VALUE = "mpr";

   

    @Override
	public DataManagementDownloadInfo populateDownloadInfo(FieldValueList valueList, boolean downloadIsolateEnabled) throws BciMarshallingException {
        // An empty list has no message type field, so it is reported as missing rather than
        // failing on next().
        if (valueList.size() == 0) {
            throw new MissingRequiredFieldException(FIRST_FIELD_NAME);
        }

        ListIterator<NamedFieldValue> listIterator = valueList.listIterator();
        NamedFieldValue fv = listIterator.next();

        // The message type must be the very first field; finding it later in the list does not
        // count.
        if (!FIRST_FIELD_NAME.equals(fv.getName())) {
            throw new MissingRequiredFieldException(FIRST_FIELD_NAME);
        }

        // Mutates the caller's list, so every later pass sees only the body fields.
        valueList.remove(0);

        // remove the message end field if it's the last field.
        if (valueList.size() > 0) {
            // Only a message end in last position is dropped; one elsewhere stays in the list and
            // goes to the mappers like any other field.
            NamedFieldValue lastField = valueList.get(valueList.size() - 1);

            if (BciEnums.BciFieldEnum.MESSAGE_END.getFieldCode().equals(lastField.getName())) {
                valueList.remove(valueList.size() - 1);
            }
        }

        PatientInfo patientInfo = populatePatientInfo(valueList);

        // Check if we have isolate information
        
        DownloadIsolateInfo downloadIsolateInfo = populateDownloadIsolateInfo(valueList);

        // The isolate info is parsed even when the feature is off; only the assembly step decides
        // whether it is kept.
        return createDataManagementDownloadInfo(downloadIsolateEnabled, patientInfo, downloadIsolateInfo);
    }

    protected DataManagementDownloadInfo createDataManagementDownloadInfo(boolean downloadIsolateEnabled,
            PatientInfo patientInfo, DownloadIsolateInfo downloadIsolateInfo) {
        DataManagementDownloadInfo dmInfo;
        // When isolate download is disabled, any parsed isolate data is discarded and the result
        // carries null in its place.
        if (!downloadIsolateEnabled) {
        	dmInfo = new DataManagementDownloadInfo(patientInfo, null);
        } else {
            dmInfo = new DataManagementDownloadInfo(patientInfo, downloadIsolateInfo);
        }
        return dmInfo;
    }

    private PatientInfo populatePatientInfo(FieldValueList valueList) throws BciMarshallingException {
        // Built inside-out: each constructor registers itself as the parent of the mapper it
        // wraps, giving download → patient → specimen → culture.
        CultureFieldMapper cfMapper = new CultureFieldMapper(null);
        SpecimenFieldMapper sfMapper = new SpecimenFieldMapper(cfMapper);
        PatientFieldMapper pfMapper = new PatientFieldMapper(sfMapper);
        DownloadInfoEntityMapper downloadMapper = new DownloadInfoEntityMapper(pfMapper);
        for (Iterator<NamedFieldValue> iterator = valueList.iterator(); iterator.hasNext();) {
            NamedFieldValue namedFieldValue = iterator.next();
            try {
            	// The return value is ignored, so a field that no mapper in the chain handles is
            	// silently skipped.
            	downloadMapper.setField(namedFieldValue);
            } catch (Throwable e) {
            	e.printStackTrace();
                // Any Throwable, including the RuntimeSystemException from a failed reflective
                // setter, is reported as an unexpected field with that field's code.
                throw new UnexpectedFieldException(namedFieldValue.getName());
            }

        }
        // Commits innermost first (culture, then specimen, patient, download), as
        // EntityFieldMapper.commit recurses before its own internalCommit.
        downloadMapper.commit();

        DataManagementDownloadInfo downloadInfo = downloadMapper.getDownloadInfo();
        
        PatientInfo patientInfo = null;
        PatientInfo[] patientInfos = downloadInfo.getPatients();

        // An array that is null, empty or has a null first slot is treated as having no patient.
        if (patientInfos != null && patientInfos.length != 0 && patientInfos[0] != null) {
            if (patientInfos.length > 1) {
                // Only one patient per message is allowed; a second patient identifier produces an
                // unexpected field error on the patient identifier code.
                throw new UnexpectedFieldException(BciEnums.BciFieldEnum.PATIENT_IDENTIFIER.getFieldCode());
            } else {
                patientInfo = patientInfos[0];
            }
        } else {
            // With no patient built but patient, specimen or culture fields present, an empty
            // PatientInfo is returned instead of null, so those fields are not reported as
            // entirely absent.
            if (valueList.containsPatientFields() || valueList.containsSpecimenFields() || valueList.containsCultureFields()) {
                patientInfo = new PatientInfo();
            }
        }
        return patientInfo;
    }

    private DownloadIsolateInfo populateDownloadIsolateInfo(FieldValueList valueList) throws BciMarshallingException {

        DownloadIsolateInfo isolateInfo = null;

        // Without isolate fields, null is returned and the three isolate passes are skipped
        // entirely.
        if (valueList.containsIsolateFields()) {
            isolateInfo = populateIsolateInfo(valueList);
            // Organism and offline test data each get a full separate pass over the same list,
            // with their own independent mappers.
            OrganismInfo downloadOrganismInfo = populateDownloadOrganismInfo(valueList);
            DownloadOfflineTestInfo downloadOfflineTestInfo = populateDownloadOfflineTestInfo(valueList);
            isolateInfo.addOrganismInfo(downloadOrganismInfo);
            isolateInfo.setDownloadOfflineTestInfo(downloadOfflineTestInfo);
        }
        return isolateInfo;
    }

    private DownloadIsolateInfo populateIsolateInfo(FieldValueList valueList) throws BciMarshallingException {
        IsolateFieldMapper isolateMapper = new IsolateFieldMapper(null);
        for (Iterator<NamedFieldValue> iterator = valueList.iterator(); iterator.hasNext();) {
            NamedFieldValue namedFieldValue = iterator.next();
            try {
                isolateMapper.setField(namedFieldValue);
            } catch (Throwable e) {
                throw new UnexpectedFieldException(namedFieldValue.getName());
            }

        }
        isolateMapper.commit();
        return isolateMapper.getDownloadIsolateInfo();
    }

    private OrganismInfo populateDownloadOrganismInfo(FieldValueList valueList) throws BciMarshallingException {
        OrganismFieldMapper orgMapper = new OrganismFieldMapper(null);
        for (Iterator<NamedFieldValue> iterator = valueList.iterator(); iterator.hasNext();) {
            NamedFieldValue namedFieldValue = iterator.next();
            try {
                orgMapper.setField(namedFieldValue);
            } catch (Throwable e) {
                e.printStackTrace();
                throw new UnexpectedFieldException(namedFieldValue.getName());
            }

        }

        orgMapper.commit();

        // An organism with neither code nor name is treated as absent and becomes null.
        return determineDownloadOrganismIntent(orgMapper.getDownloadOrganismInfo());

    }

    private OrganismInfo determineDownloadOrganismIntent(OrganismInfo downloadOrgInfo) {
        // For example, an organism object holding only other attributes but no code and no name
        // yields null.
        if (downloadOrgInfo == null || (downloadOrgInfo.getCode() == null && downloadOrgInfo.getName() == null)) {
            return null;
        }
        return downloadOrgInfo;
    }

    private DownloadOfflineTestInfo populateDownloadOfflineTestInfo(FieldValueList valueList) throws BciMarshallingException {

        OfflineTestFieldMapper offlineTestMapper = new OfflineTestFieldMapper(null);
        for (Iterator<NamedFieldValue> iterator = valueList.iterator(); iterator.hasNext();) {
            NamedFieldValue namedFieldValue = iterator.next();
            try {
                offlineTestMapper.setField(namedFieldValue);
            } catch (Throwable e) {
                e.printStackTrace();
                throw new UnexpectedFieldException(namedFieldValue.getName());
            }

        }

        offlineTestMapper.commit();

        return determineDownloadOfflineTestIntent(offlineTestMapper.getDownloadOfflineTestInfo());

    }
    
    private DownloadOfflineTestInfo determineDownloadOfflineTestIntent(DownloadOfflineTestInfo downloadOfflineTestInfo) {
    	// All three of code, name and result must be null for the offline test to count as absent;
    	// any one of them keeps it.
    	if (downloadOfflineTestInfo == null || (downloadOfflineTestInfo.getOfflineTestCode() == null
                && downloadOfflineTestInfo.getOfflineTestName() == null && downloadOfflineTestInfo.getOfflineTestResult() == null)) {
            return null;
        }
        return downloadOfflineTestInfo;
	}

}
