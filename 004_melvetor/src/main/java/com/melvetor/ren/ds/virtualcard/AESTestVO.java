package com.melvetor.ren.ds.virtualcard;

import com.melvetor.ren.hibernate.IDHandle;

import java.io.Serializable;

public class AESTestVO implements Serializable, Comparable<AESTestVO> {
    private static final long serialVersionUID = 1L;

    /**
     * Organism identifier for grouping.
     */
    public String organismName;

    /**
     * Actual vo containing data.
     */
    public AESQuestionVO question;
    private IDHandle isolateHandle;

    public IDHandle getIsolate() {
        return isolateHandle;
    }

    public void setIsolate(IDHandle isolateHandle) {
        this.isolateHandle = isolateHandle;
    }

    /**
     * Give it reproducable test order. Order first by organism, then question accession id.
     */
    @Override
    public int compareTo(AESTestVO other) {
        // Both organism names and both questions must be non-null; CASE_INSENSITIVE_ORDER throws
        // NullPointerException on a null string.
        AESQuestionVO otherQuestion = other.question;

        // 1-st level
        int currentCompare = String.CASE_INSENSITIVE_ORDER.compare(this.organismName, other.organismName);

        // 2-nd level
        if (currentCompare == 0) {
            // Tie-break only; "ABC" and "abc" still compare as 0, so the order is reproducible
            // only up to case.
            currentCompare = String.CASE_INSENSITIVE_ORDER.compare(this.question.accId, otherQuestion.accId);
        }

        return currentCompare;
    }
}
