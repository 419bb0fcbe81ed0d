/*
 * Maps the last character of an instrument ancillary test code to a well result, splitting codes
 * such as "OXI+" into a test name and a result. isValidCode is the gate: getTestName and
 * getTestResult call it first and return null when it fails, and all three trim blanks before
 * looking at the last character. getResultEnum finds the constant for that character through the
 * AbstractEnum lookup by code.
 */
package com.melvetor.ren.common.value.scs;

import com.melvetor.common.util.AbstractEnum;
import com.melvetor.common.value.AbstractEnumVO;
import com.melvetor.ren.common.enums.WellResultEnum;

/**
 * The results an instrument can report for an offline (ancillary) test entered with a card. The
 * instrument sends each ancillary test as one code: the code of the offline test in the knowledge
 * base followed by the result character, "+" for positive or "-" for negative (for example
 * "OXI+"). The constants are the result characters; each maps to the well result code stored for
 * the offline assay.
 */
public class InstrumentOfflineTestEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    /**
     * The code passed to super is the single result character that getResultEnum looks up.
     */
    public static final InstrumentOfflineTestEnum POSITIVE = new InstrumentOfflineTestEnum("+", WellResultEnum.NORMAL_POSITIVE);
    public static final InstrumentOfflineTestEnum NEGATIVE = new InstrumentOfflineTestEnum("-", WellResultEnum.NORMAL_NEGATIVE);

    private final WellResultEnum result;

    private InstrumentOfflineTestEnum(String code, WellResultEnum result) {
        super(code);
        this.result = result;
    }

    /** True for a code made of a test code and a result character ("OXI+"); blanks around it are ignored. */
    public static boolean isValidCode(String ancillaryTestCode) {
        if (ancillaryTestCode == null) {
            return false;
        }
        String code = ancillaryTestCode.trim();
        // A length above one ensures a test part before the result character: "+" alone has length
        // 1 and fails, while "OXI+" has length 4 and its last character matches POSITIVE.
        return code.length() > 1 && getResultEnum(code) != null;
    }

    /** The offline test code of an ancillary test code ("OXI" for "OXI+"); null for an invalid code. */
    public static String getTestName(String testCode) {
        if (!isValidCode(testCode)) {
            return null;
        }
        String code = testCode.trim();
        // Drops the last character and trims again, so " OXI +" becomes "OXI +", then "OXI ", then
        // "OXI".
        return code.substring(0, code.length() - 1).trim();
    }

    /** The well result code of an ancillary test code ("+" for "OXI+"); null for an invalid code. */
    public static String getTestResult(String testCode) {
        if (!isValidCode(testCode)) {
            return null;
        }
        // getResultEnum cannot return null here because isValidCode has just matched the same
        // trimmed code; the value returned is the code of the mapped WellResultEnum, not the
        // character itself.
        return getResultEnum(testCode.trim()).result.getCode();
    }

    private static InstrumentOfflineTestEnum getResultEnum(String code) {
        // An empty string would make substring(length - 1) throw, so it is answered with null
        // first.
        if (code.isEmpty()) {
            return null;
        }
        // isValidCode treats a null result from this lookup as an invalid code.
        return AbstractEnum.getEnum(InstrumentOfflineTestEnum.class, code.substring(code.length() - 1));
    }
}
