/*
 * Declares how isolate and patient value objects are built from a domain Isolate or its id, and
 * how an offload audit entry is added to an inactivated isolate.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.pepito.value.HandleUnavailableException;
import com.melvetor.ren.common.value.demographics.PatientInfo;
import com.melvetor.ren.common.value.isolate.IsolateInfo;
import com.melvetor.ren.domain.isolate.Isolate;

public interface IsolateVOPopulator
{
    public void addOffloadAuditEntryToInactivedIsolate(Isolate isolate);
    
    public IsolateInfo getIsolateInfo(Isolate isolate) throws ReadBSException;
    
    /**
     * Same result as the Isolate overload, but starts from the isolate's id.
     */
    public IsolateInfo getIsolateInfo(Long isolateId) throws ReadBSException;
    
    PatientInfo getPatientInfo(Isolate isolate) throws HandleUnavailableException ;

}
