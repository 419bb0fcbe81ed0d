/*
 * Checks that a download carries exactly one non-null patient with an id, at least one specimen,
 * and at least one culture for each specimen. The first failing check throws a missing- or
 * unexpected-field exception tagged with that field's BCI code.
 */
package com.melvetor.ren.ds.bci;

import com.melvetor.ren.bs.bci.wo.upload.BciEnums;
import com.melvetor.ren.common.exceptions.bci.BciMarshallingException;
import com.melvetor.ren.common.exceptions.bci.MissingRequiredFieldException;
import com.melvetor.ren.common.exceptions.bci.UnexpectedFieldException;
import com.melvetor.ren.common.value.bci.entity.CultureInfo;
import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;
import com.melvetor.ren.common.value.bci.entity.PatientInfo;
import com.melvetor.ren.common.value.bci.entity.SpecimenInfo;

public class BciDownloadDataValidator {
    public void validatePatientData(DataManagementDownloadInfo download) throws BciMarshallingException{
        PatientInfo[] patients = download.getPatients();
        // A null array, an empty array and a null first entry all count as a missing patient
        // identifier.
        if(patients==null || patients.length==0 || patients[0]==null) {
            throw new MissingRequiredFieldException(BciEnums.BciFieldEnum.PATIENT_IDENTIFIER.getFieldCode());
        } else {
            // More than one patient is rejected whatever the entries hold; for example, two
            // patients give UnexpectedFieldException with the patient-identifier code before any
            // specimen is examined.
            if(patients.length > 1) {
                throw new UnexpectedFieldException(BciEnums.BciFieldEnum.PATIENT_IDENTIFIER.getFieldCode());
            }
            PatientInfo patient = patients[0];
            if(patient == null || patient.getId() == null) {
                throw new MissingRequiredFieldException(BciEnums.BciFieldEnum.PATIENT_IDENTIFIER.getFieldCode());
            } else {
                SpecimenInfo[] specimens = patient.getSpecimens();
                if(specimens == null || specimens.length == 0) {
                    throw new MissingRequiredFieldException(BciEnums.BciFieldEnum.SPECIMEN.getFieldCode());
                } else {
                    // Stops at the first specimen without cultures: with three specimens where the
                    // second has an empty array, the throw happens at i=1 and the third is never
                    // checked, and the reported code is the specimen identifier.
                    for(int i=0; i < specimens.length; i++) {
                        SpecimenInfo specimen = specimens[i];
                        CultureInfo[] cultures = specimen.getCultures();
                        if(cultures == null || cultures.length==0) {
                            throw new MissingRequiredFieldException(BciEnums.BciFieldEnum.SPECIMEN_IDENTIFIER.getFieldCode());
                        }
                    }
                }
            }
        }
    }
}
