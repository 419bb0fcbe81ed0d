/*
 * Closed set of actions for an unusual finding; the private constructor leaves CONFIRM_RESULTS as
 * the only instance anywhere.
 */
package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractEnumVO;

public class UnusualResultActionEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final UnusualResultActionEnum CONFIRM_RESULTS = new UnusualResultActionEnum("CONFIRM_RESULTS");

    private UnusualResultActionEnum(String code) {
        super(code);
    }
}
