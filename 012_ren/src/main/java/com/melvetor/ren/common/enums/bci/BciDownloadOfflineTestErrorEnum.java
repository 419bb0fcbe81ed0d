/*
 * Four refusal reasons for a downloaded offline test as AbstractEnum constants, split by which
 * part failed (the test code or its result) and how (missing or invalid).
 */
package com.melvetor.ren.common.enums.bci;

import com.melvetor.common.util.AbstractEnum;

/**
 * Why an offline test downloaded from the host was refused.
 */
public class BciDownloadOfflineTestErrorEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final BciDownloadOfflineTestErrorEnum OFFLINE_TEST_CODE_INVALID = new BciDownloadOfflineTestErrorEnum("OFFLINE_TEST_CODE_INVALID");
    public static final BciDownloadOfflineTestErrorEnum OFFLINE_TEST_CODE_MISSING = new BciDownloadOfflineTestErrorEnum("OFFLINE_TEST_CODE_MISSING");
    public static final BciDownloadOfflineTestErrorEnum OFFLINE_TEST_RESULT_INVALID = new BciDownloadOfflineTestErrorEnum("OFFLINE_TEST_RESULT_INVALID");
    public static final BciDownloadOfflineTestErrorEnum OFFLINE_TEST_RESULT_MISSING = new BciDownloadOfflineTestErrorEnum("OFFLINE_TEST_RESULT_MISSING");

    /**
     * Private, so these four are the only reasons that can be reported.
     */
    private BciDownloadOfflineTestErrorEnum(String code) {
        super(code);
    }
}
