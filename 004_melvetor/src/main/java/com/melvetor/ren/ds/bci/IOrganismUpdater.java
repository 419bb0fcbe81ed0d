/*
 * Declares organism and accession-number work on the isolates named by an IsolateIdWrapper array.
 * It covers setting an organism from download info, checking an accession number and sending an
 * alarm about it, and removing organisms or an offline test; each removal reports failure as
 * DeleteDSException.
 */
package com.melvetor.ren.ds.bci;

import com.melvetor.common.exception.DeleteDSException;
import com.melvetor.common.exception.IsolateOptimisticLockException;
import com.melvetor.common.message.SystemMessageCode;
import com.melvetor.ren.common.enums.bci.BciAlarmSourceEnum;
import com.melvetor.ren.common.value.bci.entity.DownloadIsolateInfo;
import com.melvetor.ren.common.value.isolate.AccessionNumber;
import com.melvetor.ren.common.value.isolate.DownloadOrganismRequest;
import com.melvetor.ren.hibernate.IsolateIdWrapper;

import java.util.List;

public interface IOrganismUpdater
{
    public void updateIsolate(IsolateIdWrapper[] isolateWrappers,
                              String organismCode,
                              DownloadIsolateInfo downloadIsolateInfo,
                              BciAlarmSourceEnum bciAlarmSource) throws IsolateOptimisticLockException;

    /**
     * Returns a SystemMessageCode, the same type sendAccessionNumberAlarm takes as its first
     * argument.
     */
    public SystemMessageCode validateAccessionNumber(AccessionNumber accessionNumber);

    public void sendAccessionNumberAlarm(SystemMessageCode messageCode,
                                         AccessionNumber accessionNumber,
                                         String toAccessionNumber,
                                         String isolateInfo,
                                         BciAlarmSourceEnum bciAlarmSource);
    
    /**
     * Takes a list of organism requests, applied to the given isolates.
     */
    public void deleteOrganismForIsolates(IsolateIdWrapper[] isolateWrappers,
			List<DownloadOrganismRequest> organismRequests) throws DeleteDSException;
    
    /**
     * Names the single test and organism by code, unlike deleteOrganismForIsolates, which takes a
     * request list.
     */
    public void removeOrganismAndDeleteOfflineTestForIsolates(IsolateIdWrapper[] isolateWrappers, String testCode,
			String organismCode) throws DeleteDSException;
}
