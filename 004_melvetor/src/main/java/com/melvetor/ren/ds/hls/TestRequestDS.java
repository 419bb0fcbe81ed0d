package com.melvetor.ren.ds.hls;

import com.melvetor.common.exception.DeleteDSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.fmlait.connectivity.message.v4.testorder.TestOrderXT;
import com.melvetor.ren.common.value.bci.entity.DownloadIsolateInfo;
import com.melvetor.ren.common.value.bci.entity.TestRequestInfo;
import com.melvetor.ren.domain.hls.TestRequestTypeEncoding;
import com.melvetor.ren.hibernate.IDHandle;

import java.util.List;

/**
 * Test request data service.
 */
public interface TestRequestDS {
    /**
     * Add test request.
     * @param testRequestInfo testRequestInfo
     */
    void addTestRequest(final TestRequestInfo testRequestInfo);

    /**
     * get test request by order number, and map to info.
     * @param orderNumber orderNumber
     * @return test request info
     */
    TestRequestInfo getTestRequestByOrderNumber(final String orderNumber);

    /**
     * cancel test request.
     * @param testInfo test request info.
     * @return SystemMessage
     * @throws DeleteDSException exception
     */
    SystemMessage cancelTestRequest(final TestRequestInfo testInfo) throws DeleteDSException;

    /**
     * getTestRequestByHandle.
     * @param requestHandle requestHandle
     * @return TestRequestInfo
     */
    TestRequestInfo getTestRequestByHandle(final IDHandle requestHandle);

    /**
     * getTestRequestByLabIdIsolateNumber.
     * @param labId labId
     * @param isolateNumber isolateNumber
     * @return result
     */
    List<TestRequestInfo> getTestRequestByLabIdIsolateNumber(final String labId, final String isolateNumber);

    /**
     * isTestRequestAcceptable.
     * @param testRequestInfo testRequestInfo
     * @return result
     */
    public boolean isTestRequestAcceptable(final TestRequestInfo testRequestInfo);

    /**
     * getTestRequestTypeEncodingByOrderXT.
     * @param testOrderXT testOrderXT
     * @return TestRequestTypeEncoding
     */
    TestRequestTypeEncoding getTestRequestTypeEncodingByOrderXT(final TestOrderXT testOrderXT);

    /**
     * deleteTestRequest.
     * @param testRequestInfo testRequestInfo
     * @throws DeleteDSException DeleteDSException
     */
    void deleteTestRequest(final TestRequestInfo testRequestInfo) throws DeleteDSException;

    /**
     * resolveDownloadOrganismCodes.
     * @param downloadIsolateInfo downloadIsolateInfo
     */
    void resolveDownloadOrganismCodes(final DownloadIsolateInfo downloadIsolateInfo);

}
