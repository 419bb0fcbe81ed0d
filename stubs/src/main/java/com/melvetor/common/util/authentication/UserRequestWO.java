// Stand-in for the maker's common library (com.melvetor.common): one user request to the expert system: its id and who made it.
package com.melvetor.common.util.authentication;

import java.io.Serializable;
import java.util.UUID;

public class UserRequestWO implements Serializable {

    private static final long serialVersionUID = 1L;

    private UUID id;
    private SubjectLocalisationWO subject;

    public UserRequestWO() {
    }

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public SubjectLocalisationWO getSubject() {
        return subject;
    }

    public void setSubject(SubjectLocalisationWO subject) {
        this.subject = subject;
    }
}
