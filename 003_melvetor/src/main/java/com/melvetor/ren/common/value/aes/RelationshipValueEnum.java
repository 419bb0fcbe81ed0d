package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractEnumVO;

public class RelationshipValueEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final RelationshipValueEnum GREATER_THAN = new RelationshipValueEnum("GREATER_THAN");
    public static final RelationshipValueEnum JUSTGREATER = new RelationshipValueEnum("JUSTGREATER");
    public static final RelationshipValueEnum EQUALS = new RelationshipValueEnum("EQUALS");
    public static final RelationshipValueEnum LESS_THAN = new RelationshipValueEnum("LESS_THAN");

    private String aSTCode;

    private RelationshipValueEnum(String code) {
        super(code);
    }

    public String getASTCode() {
        return aSTCode;
    }

    public void setASTCode(String aSTCode) {
        this.aSTCode = aSTCode;
    }

    public static RelationshipValueEnum getByASTCode(String relationship) {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public static RelationshipValueEnum getByASTValue(int arg0) {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
