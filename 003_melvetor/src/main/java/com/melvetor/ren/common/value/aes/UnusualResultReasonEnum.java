/*
 * Closed set of reasons a finding is unusual; the private constructor leaves NO_RANGE_DEFINED as
 * its only instance anywhere.
 */
package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractEnumVO;

public class UnusualResultReasonEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final UnusualResultReasonEnum NO_RANGE_DEFINED = new UnusualResultReasonEnum("NO_RANGE_DEFINED");

    private UnusualResultReasonEnum(String code) {
        super(code);
    }
}
