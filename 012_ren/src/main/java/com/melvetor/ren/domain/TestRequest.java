/*
 * Test request for a lab id and isolate number, tied to its specimen, isolate and type encoding.
 * createTestRequest picks the subclass from the communication option. isEncodingValid, which
 * subclasses may override, decides whether a type encoding can be used with the request.
 */
package com.melvetor.ren.domain;

import com.melvetor.common.util.LocalizedDate;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.enums.Hl7TestRequestActionCodeEnum;
import com.melvetor.ren.domain.hls.TestRequestTypeEncoding;
import com.melvetor.ren.domain.isolate.Isolate;
import java.io.Serializable;

/**
 * A test (ID or AST) the LIS asked for on a lab id and isolate number. The kind of request
 * depends on how the lab talks to its LIS: MYLA requests, or HL7/BCI requests.
 */
public class TestRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private Hl7TestRequestActionCodeEnum actionCode;
	private long id;
	private Isolate isolate;
	/**
	 * The isolate number and lab id are kept as strings next to the isolate reference, so a
	 * request names its isolate even while that reference is null.
	 */
	private String isolateNum;
	private String labId;
	private String placerOrderNumber;
	private LocalizedDate receivedDate;
	private Specimen specimen;
	private TestRequestTypeEncoding testRequestTypeEncoding;

	public Hl7TestRequestActionCodeEnum getActionCode() {
		return actionCode;
	}

	public long getId() {
		return id;
	}

	public Isolate getIsolate() {
		return isolate;
	}

	public void setIsolate(Isolate isolate) {
		this.isolate = isolate;
	}

	public String getIsolateNum() {
		return isolateNum;
	}

	public void setIsolateNum(String isolateNum) {
		this.isolateNum = isolateNum;
	}

	public String getLabId() {
		return labId;
	}

	public void setLabId(String labId) {
		this.labId = labId;
	}

	public String getPlacerOrderNumber() {
		return placerOrderNumber;
	}

	public void setPlacerOrderNumber(String placerOrderNumber) {
		this.placerOrderNumber = placerOrderNumber;
	}

	public LocalizedDate getReceivedDate() {
		return receivedDate;
	}

	public void setReceivedDate(LocalizedDate receivedDate) {
		this.receivedDate = receivedDate;
	}

	public Specimen getSpecimen() {
		return specimen;
	}

	public void setSpecimen(Specimen specimen) {
		this.specimen = specimen;
	}

	public TestRequestTypeEncoding getTestRequestTypeEncoding() {
		return testRequestTypeEncoding;
	}

	public void setTestRequestTypeEncoding(TestRequestTypeEncoding testRequestTypeEncoding) {
		this.testRequestTypeEncoding = testRequestTypeEncoding;
	}

	/**
	 * @return a new request of the kind the communication option uses: a MylaTestRequest for
	 *         OPTION_MYLA, an HlsTestRequest otherwise (sent by HL7 for OPTION_HL7)
	 */
	public static TestRequest createTestRequest(ExtCommunicationOptionEnum extCommunicationOption) {
		// The constant comes first in equals, so a null option falls through to an HlsTestRequest
		// instead of throwing.
		if (ExtCommunicationOptionEnum.OPTION_MYLA.equals(extCommunicationOption)) {
			return new MylaTestRequest();
		}
		// Every other option, such as OPTION_HL7 or null, gives an HlsTestRequest. Only OPTION_HL7
		// sets sentByHL7, so null gives a request not sent by HL7.
		return new HlsTestRequest(ExtCommunicationOptionEnum.OPTION_HL7.equals(extCommunicationOption));
	}

	/**
	 * @return true when the request may carry this type encoding: a known encoding not marked for
	 *         deletion
	 */
	public boolean isEncodingValid(TestRequestTypeEncoding testRequestTypeEncoding) {
		// A null encoding or one marked for deletion is refused; MylaTestRequest overrides this to
		// accept all.
		return testRequestTypeEncoding != null && !testRequestTypeEncoding.isMarkedForDeletion();
	}
}
