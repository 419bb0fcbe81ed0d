/*
 * Supplies the current request's identity and builds user-facing isolate notification messages,
 * reading the user, machine and session from the RequestSourceIdentifier singleton. The special
 * user names INSTRUMENT_USER and Download map to dedicated message codes. Other names are resolved
 * to a full name through ViolationBS and passed as message parameters along with the login name.
 */
package com.melvetor.ren.ds.isolate;

import com.melvetor.common.authentication.RequestSourceIdentifier;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.bs.exception.UserManagementException;
import com.melvetor.ren.bs.violation.ViolationBS;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.Serializable;

public class IsolateNotifierUserHelper {

    private ViolationBS violationBS;
    
    public String getIsolateWatcherIdentifier() {
        // Yields machine:user:session, e.g. machine "ws1", user "tech", session "42" gives
        // "ws1:tech:42", so two sessions of one user on one machine stay distinct watchers.
        return RequestSourceIdentifier.instance().getMachineName() + ":"
                + getCurrentUserName() + ":"
                + RequestSourceIdentifier.instance().getSessionId();
    }

    public void setLastVersionedBy(Isolate isolate) {
        isolate.setLastVersionedBy(getCurrentUserName());
    }

    
    public SystemMessage buildDeletedMessage() {
        return buildDeletedMessage(getCurrentUserName());
    }
    
    public SystemMessage buildDeletedMessage(String deletedByUserName) {
        // Constant-first equals keeps a null name from throwing; null is then mapped to the
        // unknown-deleter message before any name lookup.
        if ("INSTRUMENT_USER".equals(deletedByUserName)) {
            return new SystemMessage(RenSystemMessageCode.ISOLATE_DELETED_BY_INSTRUMENT);
        } else if (deletedByUserName == null) {
            return new SystemMessage(RenSystemMessageCode.ISOLATE_DELETED_BY_UNKNOWN);
        } else if ("Download".equals(deletedByUserName)) {
            return new SystemMessage(RenSystemMessageCode.ISOLATE_DELETED_BY_DOWNLOAD);
        }
        
        String versionedByFullName = getUserFullName(deletedByUserName);
        // Parameters are ordered full name first, then login name.
        return new SystemMessage(RenSystemMessageCode.ISOLATE_DELETED, new Serializable[] {versionedByFullName, deletedByUserName});
    }

    
    public SystemMessage buildStaleDataMessage() {
        return buildStaleDataMessage(getCurrentUserName());
    }


    public SystemMessage buildStaleDataMessage(String updatedByUserName) {
        // This builder has no null branch, so a null name goes through the full-name lookup.
        if ("INSTRUMENT_USER".equals(updatedByUserName)) {
            return new SystemMessage(RenSystemMessageCode.ISOLATE_UPDATED_BY_INSTRUMENT);
        }
        if ("Download".equals(updatedByUserName)) {
            return new SystemMessage(RenSystemMessageCode.ISOLATE_UPDATED_BY_DOWNLOAD);
        }

        String versionedByFullName = getUserFullName(updatedByUserName);
        SystemMessage systemMessage = new SystemMessage(RenSystemMessageCode.ISOLATE_STALE, 
                new Serializable[] {versionedByFullName, updatedByUserName});
        // Only stale messages carry this flag; deleted messages do not set it.
        systemMessage.setStaleIsolate(true);
        return systemMessage; // return a message describing the stale isolate
    }

    private String getCurrentUserName() {
        return RequestSourceIdentifier.instance().getUsername();
    }
    
    private String getUserFullName(String userName) {
        try {
            return this.violationBS.getFullUserName(userName);
        } catch (UserManagementException e) {
            // if couldn't get full userName return userName.
            return userName;
        }
    }

    public void setViolationBS(ViolationBS violationBS) {
        this.violationBS = violationBS;
    }

}
