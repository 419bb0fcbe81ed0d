/*
 * Fetches isolates through IsolateBS, or through AssayBS when starting from an assay. It chooses
 * the lookup by the runtime type of the handle passed in. Both services are injected through
 * setters and must be set before any fetch method is called.
 */
package com.melvetor.ren.bs.isolate;

import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.assay.AssayBS;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import com.melvetor.ren.hibernate.aop.BarrierSync;

/**
 * Implementation of utility class for retrieving a Isolate from the database using whichever handle is provided.
 * 
 */
public class FetchIsolateUtilImpl implements FetchIsolateUtil {
    private IsolateBS isolateBS;
    private AssayBS assayBS;

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    @BarrierSync
    public Isolate fetch(BOHandle isolateHandle) {
        // An IsolateChildIDHandle carries a version, so its isolate is read at that exact version;
        // any other IDHandle is read by id alone.
        if (isolateHandle instanceof IsolateChildIDHandle) {
            IsolateChildIDHandle handle = (IsolateChildIDHandle) isolateHandle;
            return isolateBS.getIsolate(handle.getIsolateId(), handle.getIsolateVersion());
        } else if (isolateHandle instanceof IDHandle) {
            IDHandle handle = (IDHandle) isolateHandle;
            return isolateBS.getIsolate(handle.getId());
        } else {
            // A null handle fails both instanceof tests and lands here, so the message reads
            // "null" instead of a NullPointerException being thrown.
            String type = (isolateHandle == null ? "null" : isolateHandle.getClass().getName());
            throw new IllegalArgumentException("Unsupported handle type supplied: " + type);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Isolate fetchWithNoVersionCheck(BOHandle isolateHandle) {
        if (isolateHandle instanceof IsolateChildIDHandle) {
            IsolateChildIDHandle handle = (IsolateChildIDHandle) isolateHandle;
            // Unlike fetch, only the isolate id is taken from a child handle and its version is
            // dropped, so whichever version IsolateBS returns for that id is used.
            return isolateBS.getIsolate(handle.getIsolateId());
        } else if (isolateHandle instanceof IDHandle) {
            IDHandle handle = (IDHandle) isolateHandle;
            return isolateBS.getIsolate(handle.getId());
        } else {
            String type = (isolateHandle == null ? "null" : isolateHandle.getClass().getName());
            throw new IllegalArgumentException("Unsupported handle type supplied: " + type);
        }
        
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Isolate fetchByAssayId(Long assayId) {
        // A null id returns null without calling AssayBS; an id with no matching assay also
        // returns null.
        if (assayId == null) {
            return null;
        }
        Assay assay = this.assayBS.getAssayById(assayId);
        if (assay != null) {
            return assay.getIsolate();
        }
        return null;
    }

    public void setIsolateBS(IsolateBS isolateBS) {
        this.isolateBS = isolateBS;
    }

    public void setAssayBS(AssayBS assayBS) {
        this.assayBS = assayBS;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Isolate fetchByIsolateId(long isolateId) {
        return isolateBS.getIsolate(isolateId);
    }
}
