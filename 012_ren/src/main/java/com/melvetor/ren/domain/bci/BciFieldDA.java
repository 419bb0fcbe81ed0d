package com.melvetor.ren.domain.bci;

import com.melvetor.ren.domain.GenericDA;

import java.util.List;

/**
 * This defines the DAO required for Bci Field information.
 */
public interface BciFieldDA extends GenericDA<BciField, Long> {

	/**
	 * Both lookups share one named query and differ only in the direction code they bind.
	 */
	public List<BciField> getSupportedBciFieldsForUpload();

	public List<BciField> getSupportedBciFieldsForDownload();

}
