/*
 * Maps one download info value to a single patient info and to any number of specimen infos,
 * returned as an Iterable.
 */
package com.melvetor.ren.ds.bci;

import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;
import com.melvetor.ren.common.value.demographics.PatientInfo;
import com.melvetor.ren.common.value.demographics.SpecimenInfo;

public interface IBciToRenInfoTransform
{
	public PatientInfo toPatientInfo(DataManagementDownloadInfo dmDownloadInfo);
	
	public Iterable<SpecimenInfo> toSpecimenInfos(DataManagementDownloadInfo dmDownloadInfo);
}
