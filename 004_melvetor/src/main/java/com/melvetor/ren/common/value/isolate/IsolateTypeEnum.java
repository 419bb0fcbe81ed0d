/*
 * A fixed set of isolate types, ID_AST and AST_ONLY, built on AbstractEnumVO.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractEnumVO;

public class IsolateTypeEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final IsolateTypeEnum ID_AST = new IsolateTypeEnum("ID_AST");
    public static final IsolateTypeEnum AST_ONLY = new IsolateTypeEnum("AST_ONLY");

    /**
     * Private, so code outside this class cannot add types.
     */
    private IsolateTypeEnum(String code) {
        super(code);
    }
}
