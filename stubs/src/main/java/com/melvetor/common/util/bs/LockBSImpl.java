// Stand-in for the maker's common library (com.melvetor.common): the expert system's lock service kept in memory (unlocked, or
// read-only for one subject); the expert system itself locks as subject "AES" on this host.
package com.melvetor.common.util.bs;

import com.melvetor.common.util.authentication.SubjectLocalisationWO;

public class LockBSImpl implements LockBS {

    private final SubjectLocalisationWO expertSystem = new SubjectLocalisationWO();

    private SubjectLocalisationWO readOnlyFor;

    public LockBSImpl() {
        expertSystem.setSubjectName("AES");
        expertSystem.setHostName("localhost");
    }

    public synchronized boolean isLockInUnlockMode() {
        return readOnlyFor == null;
    }

    public synchronized void setLockInReadOnlyMode(SubjectLocalisationWO subject) {
        readOnlyFor = subject;
    }

    public synchronized void setLockInUnlockMode(SubjectLocalisationWO subject) {
        readOnlyFor = null;
    }

    public SubjectLocalisationWO getExpertSystemSubjectLocalisation() {
        return expertSystem;
    }
}
