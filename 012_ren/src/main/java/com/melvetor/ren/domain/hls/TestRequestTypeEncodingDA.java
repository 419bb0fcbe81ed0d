package com.melvetor.ren.domain.hls;

import com.melvetor.ren.domain.GenericDA;

/**
 * Test request type mappings, each tied to an encoding type; lookups go by scheme short name or by
 * the ACTIVE scheme, and deletion is only flagged here.
 */
public interface TestRequestTypeEncodingDA extends GenericDA<TestRequestTypeEncoding, Long> {

	/**
	 * Get Unique Type of Test Request encoding for given code and encoding scheme
	 * @param code Type association code for given scheme
	 * @param encodingScheme Name of encoding scheme to be fetched
	 * @return TestRequestTypeEncoding
	 */
	TestRequestTypeEncoding getByCodeAndEncodingScheme(String code, String encodingScheme);
	
	/**
	 * Get default of Type of Test Request encoding for given classification from active encoding scheme
	 * @param classification Type name of Test Request Encoding value
	 * @return TestRequestTypeEncoding
	 */
	TestRequestTypeEncoding getDefaultByTypeFromActiveScheme(String classification);
	
	/**
	 * Set all existing Test request Type mapping records to the given mark for deletion status
	 * @param markedForDeleted  status for mark for deletion
	 */
	void removeObsoleteTestRequestTypeValues(boolean markedForDeleted);
}
