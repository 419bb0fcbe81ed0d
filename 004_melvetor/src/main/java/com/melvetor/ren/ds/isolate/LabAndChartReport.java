package com.melvetor.ren.ds.isolate;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.CreateDSException;
import com.melvetor.common.exception.IsolateOptimisticLockException;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.ren.bs.assay.DeletedIsolateException;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.assay.StaleIsolateException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;

/**
 * Builds chart reports, optionally enforcing the Isolate version the caller holds.
 */
public class LabAndChartReport {
    private IsolateBS isolateBS;
    private IsolateNotifierUserHelper isolateNotifierUserHelper;

    public LabAndChartReport(IsolateBS isolateBSIn, IsolateNotifierUserHelper isolateNotifierUserHelper) {
        this.isolateBS = isolateBSIn;
        this.isolateNotifierUserHelper = isolateNotifierUserHelper;
    }

    /**
     * Create a forwarded Chart report for the input Isolate Handle.
     * <p/>
     * If the input Isolate is not found returns null.
     * <p/>
     *
     * @param isolateHandle - handle of the isolate for which the report should be created.
     * @param printLatestVersion - true if read the latest version of the isolate before printing the report.
     * @return the report content wrapped in the RendererParams object.
     */
    public RendererParams createChartReport(IsolateChildIDHandle isolateHandle, boolean printLatestVersion) 
            throws IsolateOptimisticLockException, CreateDSException, RenDSInternalException {
        Isolate isolate = null;
        try {
            
            // When true, the current Isolate is read and the held version is ignored, so no stale
            // or deleted check applies. When false, the version is enforced.
            isolate = printLatestVersion
                    ? this.isolateBS.getIsolate(isolateHandle.getId()) 
                            : getVersionIsolateForReportCreation(isolateHandle);
            // A lookup that finds nothing gives a null report instead of an exception.
            if (isolate == null) {
                return null;
            }
            return this.isolateBS.createChartReport(isolate);
            
        } catch (CreateBSException ex) {
            throw new CreateDSException(ex);
        }
        catch(RuntimeException rex) {
            throw new RenDSInternalException(rex);
        }
        
    }

    /**
     * Turns version conflicts into IsolateOptimisticLockException carrying a user-facing message.
     */
    private Isolate getVersionIsolateForReportCreation(IsolateChildIDHandle isolateHandle) 
            throws IsolateOptimisticLockException {
        Isolate isolate = null;
        try {
            isolate = this.isolateBS.getIsolate(isolateHandle.getId(),
                    isolateHandle.getIsolateVersion());
            return isolate;
        } catch (StaleIsolateException e) {
            // The message names the user who last versioned the Isolate, not the current user.
            throw new IsolateOptimisticLockException(this.isolateNotifierUserHelper
                    .buildStaleDataMessage(e.getIsolateLastVersionedBy()));
        } catch (DeletedIsolateException e) {
            throw new IsolateOptimisticLockException(this.isolateNotifierUserHelper
                    .buildDeletedMessage(e.getIsolateLastVersionedBy()));
        }
    }

    /**
     * Create a forwarded Chart report for the given version of the input Isolate Handle.
     *
     * @param isolateHandle
     *            handle of the isolate for which the report should be created.
     * @return the report content wrapped in the RendererParams object.
     * @throws CreateDSException thrown when any of the delegate classes threw CreateBSException.
     * @throws RenDSInternalException thrown when any other exception is not handled by CreateBSException.
     * @throws IsolateOptimisticLockException thrown when the isolate version is stale or the isolate was deleted.
     */
    public RendererParams createChartReport(IsolateChildIDHandle isolateHandle) throws CreateDSException, RenDSInternalException, IsolateOptimisticLockException {
        // Always enforces the handle's version.
        try {
            Isolate isolate = getVersionIsolateForReportCreation(isolateHandle);
        
            RendererParams params = this.isolateBS.createChartReport(isolate);
            return params;
        } catch (CreateBSException ex) {
            throw new CreateDSException(ex);
        }
        catch(RuntimeException rex) {
            throw new RenDSInternalException(rex);
        }
        
    }
}
