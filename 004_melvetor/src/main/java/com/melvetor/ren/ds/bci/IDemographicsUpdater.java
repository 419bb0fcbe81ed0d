/*
 * Applies one patient and specimen pair from a download message. In DemographicsUpdater the
 * boolean chooses whether an existing patient's stored data is overwritten, and isolate lock
 * conflicts surface as IsolateOptimisticLockException.
 */
package com.melvetor.ren.ds.bci;

import com.melvetor.common.exception.IsolateOptimisticLockException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.ren.common.enums.bci.BciAlarmSourceEnum;
import com.melvetor.ren.common.value.demographics.PatientInfo;
import com.melvetor.ren.common.value.demographics.SpecimenInfo;
import com.melvetor.ren.hibernate.IsolateIdWrapper;

public interface IDemographicsUpdater
{
    public void updateDemographics(PatientInfo patientInfo, SpecimenInfo specimenInfo, boolean updateDuplicateDemographics, IsolateIdWrapper[] isolateWrappers, BciAlarmSourceEnum bciAlarmSource)
            throws IsolateOptimisticLockException, SystemException;
}
