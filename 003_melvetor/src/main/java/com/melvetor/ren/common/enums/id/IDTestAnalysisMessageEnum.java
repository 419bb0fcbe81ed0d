/*
 * Declares the seven analysis messages an ID test can carry as shared constants, each built once
 * at class load with a code equal to its field name. The private constructor keeps the set closed.
 * AnalysisMessageBuilder compares a test's status against ID_TEST_NONE and leaves that status out
 * of the built text.
 */
package com.melvetor.ren.common.enums.id;

import com.melvetor.common.util.AbstractEnum;

/**
 * Analysis message of an ID test. The codes are the message names of the ID analysis.
 */
public class IDTestAnalysisMessageEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final IDTestAnalysisMessageEnum ID_TEST_TRM_NO_ORG_SUSPENSION_DETECTED = new IDTestAnalysisMessageEnum("ID_TEST_TRM_NO_ORG_SUSPENSION_DETECTED");
    public static final IDTestAnalysisMessageEnum ID_TEST_TRM_CARD_ERR_MISSING_DATA = new IDTestAnalysisMessageEnum("ID_TEST_TRM_CARD_ERR_MISSING_DATA");
    public static final IDTestAnalysisMessageEnum ID_TEST_ORG_WITH_LOW_REACTIVE_BIOPATTERN = new IDTestAnalysisMessageEnum("ID_TEST_ORG_WITH_LOW_REACTIVE_BIOPATTERN");
    public static final IDTestAnalysisMessageEnum ID_TEST_PRM_INSUF_DATA = new IDTestAnalysisMessageEnum("ID_TEST_PRM_INSUF_DATA");
    public static final IDTestAnalysisMessageEnum ID_TEST_MISSING_OFFLINE_TEST_RESULTS = new IDTestAnalysisMessageEnum("ID_TEST_MISSING_OFFLINE_TEST_RESULTS");
    public static final IDTestAnalysisMessageEnum ID_TEST_NONE = new IDTestAnalysisMessageEnum("ID_TEST_NONE");
    public static final IDTestAnalysisMessageEnum ID_TEST_TRM_INVALID_DATA = new IDTestAnalysisMessageEnum("ID_TEST_TRM_INVALID_DATA");

    /**
     * Passes the code to AbstractEnum unchanged.
     */
    private IDTestAnalysisMessageEnum(String code) {
        super(code);
    }
}
