/*
 * Copies a TestRequest into a TestRequestInfo value object, filling a caller-supplied instance or
 * a new one. Coding system, classification and service name come from the request's type encoding
 * when it is present. Service id and action code fall back to "NA" when their source is missing.
 */
package com.melvetor.ren.bs.hls;

import com.melvetor.common.i18n.IDateTime;
import com.melvetor.ren.common.enums.test.TestRequestTypeEnum;
import com.melvetor.ren.common.value.bci.entity.TestRequestInfo;
import com.melvetor.ren.domain.TestRequest;

public class TestRequestInfoAdapter {

	
	/**
	 * Returns null for a null request; otherwise mutates and returns the given info, so fields
	 * this method skips keep any earlier values.
	 */
	public TestRequestInfo convertToInfo(TestRequest testRequest, TestRequestInfo testRequestInfo) {
		if (null == testRequest) {
			return null;
		}
		if(null == testRequestInfo) {
			testRequestInfo = new TestRequestInfo();
		}
		if (null != testRequest.getTestRequestTypeEncoding()) {
			testRequestInfo.setCodingSystem(testRequest.getTestRequestTypeEncoding().getEncodingType().getShortTypeName());
		}
		testRequestInfo.setID(testRequest.getId() + "");
		testRequestInfo.setIsolateNumber(testRequest.getIsolateNum());
		testRequestInfo.setLabId(testRequest.getLabId());
		testRequestInfo.setPlacerOrderNumber(testRequest.getPlacerOrderNumber());
		if (null != testRequest.getTestRequestTypeEncoding()) {
			testRequestInfo.setClassification(testRequest.getTestRequestTypeEncoding().getTestTypeClassification());
		}
		if(null != testRequest.getReceivedDate()) {
			testRequestInfo.setOrderReceivedDate(IDateTime.localizeDTime(testRequest.getReceivedDate()));
		}
		// With no type encoding the code is "NA", and it is still stored as the service id further
		// down.
		String testTypeCode = (testRequest.getTestRequestTypeEncoding() == null) ? "NA" : testRequest.getTestRequestTypeEncoding().getSchemeCode();
		try {
			// If the enum lookup throws IllegalArgumentException, the service name falls back to
			// the encoding's scheme name, or stays unset when there is no encoding.
			TestRequestTypeEnum requestType = (TestRequestTypeEnum) TestRequestTypeEnum.getEnum(TestRequestTypeEnum.class, testTypeCode);
			testRequestInfo.setServiceName(requestType.getLocalizedText());
		} catch (IllegalArgumentException iae) {
			if (null != testRequest.getTestRequestTypeEncoding()) {
				testRequestInfo.setServiceName(testRequest.getTestRequestTypeEncoding().getSchemeName());
			}
		}
		testRequestInfo.setServiceId(testTypeCode);
		
		String actionCode = (testRequest.getActionCode() == null) ? "NA" : testRequest.getActionCode().getCode();
		testRequestInfo.setActionCode(actionCode);
		return testRequestInfo;
	}
}
