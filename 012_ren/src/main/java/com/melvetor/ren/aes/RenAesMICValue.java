/*
 * Holds one MIC reading as a float with its relationship. The constructor is the only place either
 * field is set and there are no setters, so an instance keeps the values it was built with.
 */
package com.melvetor.ren.aes;

import com.melvetor.ren.common.value.aes.RelationshipValueEnum;

public class RenAesMICValue {

    public static final String	__SCCVersion = "com.melvetor.ren.aes.RenAesMICValue $Revision:$";

    private float				value			= 0;
    private RelationshipValueEnum	relationship	= null;

    public RenAesMICValue(float value, RelationshipValueEnum relationship) {
        // The relationship is checked before the value, so a null relationship combined with a
        // negative value is reported as the null-relationship error.
        if (relationship == null) {
            throw new IllegalArgumentException("Relationship parameter cannot be null");
        }
        // Zero is accepted; only values strictly below zero throw.
        if (value < 0) {
            throw new IllegalArgumentException("MIC value cannot be negative");
        }
        this.value = value;
        this.relationship = relationship;
    }

    public float getValue() {
        return value;
    }


    public RelationshipValueEnum getRelationship() {
        return relationship;
    }


}
