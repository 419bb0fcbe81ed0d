/*
 * Declares the two QC kinds of an isolate and can list them in code order.
 */
package com.melvetor.ren.common.enums.isolate;

import com.melvetor.common.util.AbstractEnum;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Whether an isolate is a quality control one.
 */
public class IsolateQCTypeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final IsolateQCTypeEnum NonQC = new IsolateQCTypeEnum("NonQC");
    public static final IsolateQCTypeEnum QC = new IsolateQCTypeEnum("QC");

    private IsolateQCTypeEnum(String code) {
        super(code);
    }

    /** All the constants, sorted by code. */
    public static List<IsolateQCTypeEnum> getSortedEnumValues() {
        // Copied into an ArrayList so the sort works on a list the caller owns and may change.
        List<IsolateQCTypeEnum> values = new ArrayList<IsolateQCTypeEnum>(Arrays.asList(getDefinedEnumsConcrete(IsolateQCTypeEnum.class)));
        Collections.sort(values, new Comparator<IsolateQCTypeEnum>() {
            public int compare(IsolateQCTypeEnum a, IsolateQCTypeEnum b) {
                // Plain case-sensitive string order: NonQC sorts before QC because 'N' comes
                // before 'Q'.
                return a.getCode().compareTo(b.getCode());
            }
        });
        return values;
    }
}
