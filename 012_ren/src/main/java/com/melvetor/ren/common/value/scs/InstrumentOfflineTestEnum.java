package com.melvetor.ren.common.value.scs;

import com.melvetor.common.value.AbstractEnumVO;

public class InstrumentOfflineTestEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    private InstrumentOfflineTestEnum(String code) {
        super(code);
    }

    public static boolean isValidCode(String ancillaryTestCode) {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public static String getTestName(String testCode) {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public static String getTestResult(String testCode) {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
