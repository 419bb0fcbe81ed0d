/*
 * Root of the download mapper chain; it owns the single DataManagementDownloadInfo and collects
 * every patient the nested mapper creates. It never creates entities itself and has no field
 * handlers, so it only gathers children.
 */
package com.melvetor.ren.bs.bci.wo.download;

import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;
import com.melvetor.ren.common.value.bci.entity.EntityInfo;
import com.melvetor.ren.common.value.bci.entity.PatientInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadInfoEntityMapper extends EntityFieldMapper {

	private DataManagementDownloadInfo downloadInfo = new DataManagementDownloadInfo();

	/**
	 * Left empty, so populateEntity never finds a handler here and every field must be consumed by
	 * a nested mapper.
	 */
	public static Map handlerMap = new HashMap();

	public DownloadInfoEntityMapper(EntityFieldMapper nestedEntityMapper) {
		super(nestedEntityMapper);

	}

	/**
	 * Together with the empty createEntity, one downloadInfo lives for the whole mapper's
	 * lifetime.
	 */
	@Override
	public boolean isEntityStartField(final String fieldName) {
		// this is unique case, never create new entity for the parent
		return false;
	}

	public DataManagementDownloadInfo getDownloadInfo() {
		return downloadInfo;
	}

	@Override
	protected EntityInfo getEntity() {
		return downloadInfo;
	}

	@Override
	protected Map getHandlerMap() {
		return handlerMap;
	}

	

	@SuppressWarnings("unchecked")
	@Override
	protected void addChildEntity(EntityInfo entity) {
		// The cast assumes the direct child mapper produces PatientInfo objects.
		PatientInfo patientInfo =  (PatientInfo)entity;
		PatientInfo[] specimens = downloadInfo.getPatients();
		PatientInfo[] newArray = null;
		if(specimens != null) {
		 // The array is rebuilt on each add. For example, with two patients stored, a third gives
		 // a new array of length 3, in arrival order.
		 List specimenList = new ArrayList(Arrays.asList(specimens));
		 specimenList.add(patientInfo);
		 newArray = (PatientInfo[])specimenList.toArray(new PatientInfo[specimenList.size()]);
		}
		else {
			newArray = new PatientInfo[]{patientInfo};
		}
		downloadInfo.setPatients(newArray);
		
	}

	@Override
	protected void internalCommit() {
		// no processing
		
	}

	@Override
	protected void createEntity() {
		
	}

}
