/*
 * Holds an MIC and a final result as strings, both null until set; the class offers setters only,
 * with no getters of its own.
 */
package com.melvetor.ren.common.value.ast;

import com.melvetor.common.value.AbstractValueObject;

public class AtypicalTestResult extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String mic;
    private String finalResult;

    public AtypicalTestResult() {
    }

    public void setMic(String mic) {
        this.mic = mic;
    }

    public void setFinalResult(String finalResult) {
        this.finalResult = finalResult;
    }
}
