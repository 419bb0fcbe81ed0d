package com.melvetor.ren.bs.isolate;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.isolate.IsolateContext;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;

/**
 * Controls the state transitions of isolates from APPROVED to REVIEWED and also handles re-analysis of isolate records.
 * 
 */
public interface IsolateStatusManagement {

    /**
     * Sets the given isolate to be reviewed. This transition is only legal if the isolate is currently approved.
     * 
     * @param isolateHandle the handle for the isolate whose status should be changed.
     * @param userName the user reviewing the isolate
     * @param password the password to authenticate the given user
     * @throws SystemException the state transition can't be made, either because the given isolate can't be retrieved or it is not currently approved.
     */
    public void setReviewed(IsolateChildIDHandle isolateHandle, String userName, String password) throws SystemException;

    /**
     * Sets the given isolate to be approved. This transition is only legal if the isolate is currently APPROVABLE.
     * 
     * @param isolateHandle the ID of the isolate whose status should be changed.
     * @param userName unique user name identifying the user performing the review (may be the user who scanned the cassette)
     * @param password a validation mechanism so that other users can be allowed to review a cassette scanned by another.
     * @throws SystemException the state transition can't be made, either because the given isolate can't be retrieved or it is not currently approvable.
     */
    public void setApproved(IsolateChildIDHandle isolateHandle, String userName, String password) throws SystemException;

    /**
     * Reanalyzes Isolate records where we modified data. It evaluates the changes and based on them it performs the appropriate workflow.
     * 
     * @param isolateContext the context holding the Isolate to reanalyze
     * @throws UpdateDSException if the reanalysis fails
     * @throws RenDSInternalException if an unexpected runtime error occurs
     */
    public void reanalyzeIsolate(IsolateContext isolateContext) throws UpdateDSException, RenDSInternalException;

}
