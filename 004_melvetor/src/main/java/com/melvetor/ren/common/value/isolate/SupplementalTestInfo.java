/*
 * Pairs a supplemental test name with its percent positivity and has no setters;
 * SupplementalTestExtractor writes the whole-number percentage followed by %.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;

public class SupplementalTestInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String testName;
    private int percentPositivity;

    public SupplementalTestInfo(String testName, int percentPositivity) {
        this.testName = testName;
        this.percentPositivity = percentPositivity;
    }

    public String getTestName() {
        return testName;
    }

    public int getPercentPositivity() {
        return percentPositivity;
    }
}
