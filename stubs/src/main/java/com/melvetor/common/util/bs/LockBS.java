// Stand-in for the maker's common library (com.melvetor.common): the expert system's lock service (read-only / read-write / unlocked, per subject).
// The expert system is not part of this project; its context supplies the implementation.
package com.melvetor.common.util.bs;

import com.melvetor.common.util.authentication.SubjectLocalisationWO;

public interface LockBS {

    boolean isLockInUnlockMode();

    void setLockInReadOnlyMode(SubjectLocalisationWO subject);

    void setLockInUnlockMode(SubjectLocalisationWO subject);

    /** The subject the expert system itself locks as. */
    SubjectLocalisationWO getExpertSystemSubjectLocalisation();
}
