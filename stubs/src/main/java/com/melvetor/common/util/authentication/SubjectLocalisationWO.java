// Stand-in for the maker's common library (com.melvetor.common): who asks for an expert-system operation, and from which host.
package com.melvetor.common.util.authentication;

import java.io.Serializable;

public class SubjectLocalisationWO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String subjectName;
    private String hostName;

    public SubjectLocalisationWO() {
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SubjectLocalisationWO)) {
            return false;
        }
        SubjectLocalisationWO other = (SubjectLocalisationWO) o;
        return java.util.Objects.equals(subjectName, other.subjectName) && java.util.Objects.equals(hostName, other.hostName);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(subjectName, hostName);
    }

    @Override
    public String toString() {
        return subjectName + "@" + hostName;
    }
}
