/*
 * Provides transactional entry points for test request handling. Storage and rules are delegated
 * to TestRequestBS, and organism code resolution to the HLS code resolver. Lookups return
 * TestRequestInfo values converted by TestRequestInfoAdapter from TestRequest entities, always
 * passing null as the adapter's second argument. Writes run in read-write transactions, while
 * lookups and the acceptability check run read-only. Cancel and delete failures from the business
 * layer are rewrapped as DeleteDSException. All four collaborators are supplied through setters
 * and must be set before their methods are called.
 */
package com.melvetor.ren.ds.hls;

import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.common.exception.DeleteDSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.fmlait.connectivity.message.v4.testorder.TestOrderXT;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.hls.HlsCodeResolverBSImpl;
import com.melvetor.ren.bs.hls.TestRequestInfoAdapter;
import com.melvetor.ren.bs.testrequest.TestRequestBS;
import com.melvetor.ren.common.value.bci.entity.DownloadIsolateInfo;
import com.melvetor.ren.common.value.bci.entity.TestRequestInfo;
import com.melvetor.ren.domain.TestRequest;
import com.melvetor.ren.domain.hls.TestRequestTypeEncoding;
import com.melvetor.ren.hibernate.IDHandle;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Test request data service implementation.
 */
public class TestRequestDSImpl extends RenBaseBS implements TestRequestDS {

    private TestRequestBS testRequestBS;
    /**
     * Used by every lookup method to turn entities into info values.
     */
    private TestRequestInfoAdapter testRequestInfoAdapter;
    private GeneralConfigBS generalConfigBS;
    /**
     * Held as the concrete resolver class and used only by resolveDownloadOrganismCodes.
     */
    private HlsCodeResolverBSImpl hlsCodeResolver;

    /**
     * Any Exception rolls back the insert, not only unchecked ones.
     */
    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = { Exception.class })
    public void addTestRequest(final TestRequestInfo testRequestInfo) {
        // The configured external communication option is read at call time, so each add uses the
        // option in force at that moment.
        testRequestBS.addTestRequest(testRequestInfo, generalConfigBS.getExtCommunicationOption());
    }

    /**
     * set property.
     * @param testRequestBS testRequestBS
     */
    public void setTestRequestBS(final TestRequestBS testRequestBS) {
        this.testRequestBS = testRequestBS;
    }

    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public TestRequestInfo getTestRequestByOrderNumber(final String orderNumber) {
        final TestRequest testRequest = testRequestBS.getTestRequestByOrderNumber(orderNumber);
        // The entity goes to the adapter without a null check, so the result for an unknown order
        // number is whatever the adapter returns for it.
        return testRequestInfoAdapter.convertToInfo(testRequest, null);
    }

    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public SystemMessage cancelTestRequest(final TestRequestInfo testInfo) throws DeleteDSException {
        try {
            return testRequestBS.cancelTestRequest(testInfo);
        } catch (final DeleteBSException e) {
            // The business exception is kept as the cause, so callers of this service handle only
            // DeleteDSException.
            throw new DeleteDSException(e);
        }
    }

    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public TestRequestInfo getTestRequestByHandle(final IDHandle handle) {
        final TestRequest testRequest = testRequestBS.getTestRequestByHandle(handle);
        return testRequestInfoAdapter.convertToInfo(testRequest, null);
    }

    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public List<TestRequestInfo> getTestRequestByLabIdIsolateNumber(final String labId, final String isolateNumber) {
        final List<TestRequest> testRequests = testRequestBS.getTestRequestByLabIdIsolateNumber(labId,
                isolateNumber);
        // Pre-sized to the number of matches. For example, three matching requests give a
        // three-element list in the business service's order, and no matches give an empty list.
        final List<TestRequestInfo> infos = new ArrayList<TestRequestInfo>(testRequests.size());
        for (final TestRequest testRequest : testRequests) {
            infos.add(testRequestInfoAdapter.convertToInfo(testRequest, null));
        }
        return infos;
    }

    @Override
    @Transactional
    public void resolveDownloadOrganismCodes(final DownloadIsolateInfo downloadIsolateInfo) {
        hlsCodeResolver.resolveDownloadOrganismCodes(downloadIsolateInfo);
    }

    /**
     * set property.
     * @param hlsCodeResolver hlsCodeResolver.
     */
    public void setHlsCodeResolver(final HlsCodeResolverBSImpl hlsCodeResolver) {
        this.hlsCodeResolver = hlsCodeResolver;
    }

    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public boolean isTestRequestAcceptable(final TestRequestInfo testRequestInfo) {
        // Acceptability is decided entirely by the business service inside a read-only
        // transaction.
        return testRequestBS.isTestRequestAcceptable(testRequestInfo);
    }

    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public TestRequestTypeEncoding getTestRequestTypeEncodingByOrderXT(final TestOrderXT testOrderXT) {
        // Resolves the request type encoding for an incoming order through the business service,
        // without touching the adapter.
        return testRequestBS.getTestRequestTypeEncodingByOrderXT(testOrderXT);
    }

    /**
     * Set property.
     * @param testRequestInfoAdapter testRequestInfoAdapter
     */
    public void setTestRequestInfoAdapter(final TestRequestInfoAdapter testRequestInfoAdapter) {
        this.testRequestInfoAdapter = testRequestInfoAdapter;
    }

    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public void deleteTestRequest(final TestRequestInfo testRequestInfo) throws DeleteDSException {
        try {
            testRequestBS.deleteTestRequest(testRequestInfo);
        } catch (final DeleteBSException e) {
            // Wrapped the same way as in cancelTestRequest, keeping the business exception as the
            // cause.
            throw new DeleteDSException(e);
        }
    }

    /**
     * set property.
     * @param generalConfigBS generalConfigBS
     */
    public void setGeneralConfigBS(final GeneralConfigBS generalConfigBS) {
        this.generalConfigBS = generalConfigBS;
    }

}
