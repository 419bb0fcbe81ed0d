/*
 * Builds PatientInfo objects from patient fields and collects the SpecimenInfo children that
 * nested mappers send up. A patient is opened when the patient identifier field arrives and is
 * handed to the parent mapper through addChildEntity. After that its specimen array grows as
 * specimens are added. patientInfo always holds the current patient.
 */
package com.melvetor.ren.bs.bci.wo.download;

import com.melvetor.ren.bs.bci.wo.upload.BciEnums;
import com.melvetor.ren.common.value.bci.entity.EntityInfo;
import com.melvetor.ren.common.value.bci.entity.PatientInfo;
import com.melvetor.ren.common.value.bci.entity.SpecimenInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatientFieldMapper extends EntityFieldMapper {

    private PatientInfo patientInfo = new PatientInfo();

    private static Map<String, StatementHandler> handlerMap = new HashMap<>();

    static {
        handlerMap.put(BciEnums.BciFieldEnum.PATIENT_IDENTIFIER.getFieldCode(), new StatementHandler("setId"));
        handlerMap.put(BciEnums.BciFieldEnum.PATIENT_ALTERNATE_IDENTIFIER.getFieldCode(), new StatementHandler("setAltId"));
        handlerMap.put(BciEnums.BciFieldEnum.PATIENT_NAME.getFieldCode(), new StatementHandler("setLastName"));
        handlerMap.put(BciEnums.BciFieldEnum.LOCATION_CODE.getFieldCode(), new StatementHandler("setLocationCode"));
        handlerMap.put(BciEnums.BciFieldEnum.PHYSICIAN_IDENTIFIER.getFieldCode(), new StatementHandler("setPrimaryPhysicianCode"));
        // This field and the alternate identifier both name setAltId, so they go to the same
        // setter.
        handlerMap.put(BciEnums.BciFieldEnum.PATIENT_WILD_ONE.getFieldCode(), new StatementHandler("setAltId"));
        handlerMap.put(BciEnums.BciFieldEnum.PATIENT_COMMENT_CODE.getFieldCode(), new StatementHandler("setCommentCode"));
    }

    public PatientFieldMapper(EntityFieldMapper nestedEntityMapper){
        super(nestedEntityMapper);
    }

    @Override
    public boolean isEntityStartField(String fieldName) {
        return BciEnums.BciFieldEnum.PATIENT_IDENTIFIER.getFieldCode().equals(fieldName);
    }

    public PatientInfo getPatientInfo() {
        return patientInfo;
    }

    @Override
    protected EntityInfo getEntity() {
        return this.patientInfo;
    }

    @Override
    protected Map<String, StatementHandler> getHandlerMap() {
        return handlerMap;
    }

    @Override
    protected void createEntity() {
        // A patient whose id is still null, such as the initial instance, is reused rather than
        // replaced. Once an id is set, a fresh PatientInfo is started so the previous patient
        // keeps its data.
        if (patientInfo.getId() != null) {
            patientInfo = new PatientInfo();
        }
        getParentEntityMapper().addChildEntity(this.patientInfo);
    }

    @Override
    protected void addChildEntity(EntityInfo entity) {
        // Only SpecimenInfo children are expected, and any other entity type throws
        // ClassCastException here. The array is copied into a list, extended and copied back, so
        // adding s3 to [s1, s2] yields a new array [s1, s2, s3] that replaces the old one.
        SpecimenInfo specimenInfo = (SpecimenInfo) entity;
        SpecimenInfo[] specimens = this.patientInfo.getSpecimens();
        SpecimenInfo[] newArray = null;
        if (specimens != null) {
            List<SpecimenInfo> specimenList = new ArrayList<>(Arrays.asList(specimens));
            specimenList.add(specimenInfo);
            newArray = specimenList.toArray(new SpecimenInfo[specimenList.size()]);
        } else {
            newArray = new SpecimenInfo[] {specimenInfo};
        }
        this.patientInfo.setSpecimens(newArray);
    }

    @Override
    protected void internalCommit() {

    }
}
