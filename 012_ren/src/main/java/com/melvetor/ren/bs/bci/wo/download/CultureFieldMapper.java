/*
 * Maps the culture fields of a download message onto a CultureInfo. It is the innermost link in a
 * nested mapper chain: a specimen identifier field starts a fresh culture, which is handed at once
 * to the parent mapper through addChildEntity. The other fields are then set on the current
 * culture by reflective setters. Commit clears the current culture, so after a commit fields are
 * no longer applied here.
 */
package com.melvetor.ren.bs.bci.wo.download;

import com.melvetor.ren.bs.bci.wo.upload.BciEnums;
import com.melvetor.ren.common.value.bci.entity.CultureInfo;
import com.melvetor.ren.common.value.bci.entity.EntityInfo;

import java.util.HashMap;
import java.util.Map;

public class CultureFieldMapper extends EntityFieldMapper {

	private CultureInfo cultureInfo = new CultureInfo();

	/**
	 * Shared by all instances; each field code maps to the setter that receives its value.
	 */
	private static Map<String, Handler> handlerMap = new HashMap<String, Handler>();

	static {
		handlerMap.put(BciEnums.BciFieldEnum.SPECIMEN_IDENTIFIER.getFieldCode(), new StatementHandler("setId"));
		handlerMap.put(BciEnums.BciFieldEnum.SPECIMEN_CULTURE_TYPE_CODE.getFieldCode(), new StatementHandler("setTypeCode"));
	}

	public CultureFieldMapper(EntityFieldMapper nestedEntityMapper) {
		super(nestedEntityMapper);

	}

	@Override
	public boolean isEntityStartField(final String fieldName) {
		// Because this mapper both starts a culture on this code and maps it to setId, the outer
		// mappers never apply the specimen identifier through their own handler maps.
		return BciEnums.BciFieldEnum.SPECIMEN_IDENTIFIER.getFieldCode().equals(fieldName);
	}

	public CultureInfo getCultureInfo() {
		return cultureInfo;
	}

	@Override
	protected EntityInfo getEntity() {
		return cultureInfo;
	}

	@Override
	protected Map<String, Handler> getHandlerMap() {
		return handlerMap;
	}

	@Override
	protected void createEntity() {
		cultureInfo = new CultureInfo();
		// Requires a parent mapper; the culture is attached before any of its fields are set, so
		// later setters fill the instance the parent already holds.
		getParentEntityMapper().addChildEntity(cultureInfo);

	}

	@Override
	protected void addChildEntity(EntityInfo entity) {

	}

	@Override
	protected void internalCommit() {
		// reset
		cultureInfo = null;

	}

}
