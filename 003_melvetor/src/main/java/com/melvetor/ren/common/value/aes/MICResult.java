/*
 * Pairs a MIC number with the operator that qualifies it; both are fixed by the constructors and
 * read back through getters.
 */
package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;

/**
 * A MIC value with its relationship operator (&lt;=, =, &gt;=...). Made from the operator alone,
 * the value is unknown (NaN).
 */
public class MICResult extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    /**
     * NaN marks an unknown value; check it with Float.isNaN, because NaN compared with == is false
     * even against itself.
     */
    private float mic = Float.NaN;
    private RelationshipValueEnum relationshipOperator;

    public MICResult(RelationshipValueEnum relationshipOperator) {
        this.relationshipOperator = relationshipOperator;
    }

    public MICResult(float mic, RelationshipValueEnum relationshipOperator) {
        this.mic = mic;
        this.relationshipOperator = relationshipOperator;
    }

    public float getMic() {
        return mic;
    }

    public RelationshipValueEnum getRelationshipOperator() {
        return relationshipOperator;
    }
}
