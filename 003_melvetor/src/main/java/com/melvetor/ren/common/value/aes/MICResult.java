package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;

public class MICResult extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private RelationshipValueEnum relValue;
    private float mic;
    private RelationshipValueEnum relationshipOperator;

    public MICResult(RelationshipValueEnum relValue) {
        this.relValue = relValue;
    }

    public MICResult(float mic, RelationshipValueEnum relationshipOperator) {
        this.mic = mic;
        this.relationshipOperator = relationshipOperator;
    }
}
