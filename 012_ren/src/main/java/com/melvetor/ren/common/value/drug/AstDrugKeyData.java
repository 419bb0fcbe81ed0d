/*
 * Mutable value object pairing a formulation with a product class, both plain strings set through
 * setters; its text form joins them as the formulation followed by the product class in
 * parentheses.
 */
package com.melvetor.ren.common.value.drug;

import com.melvetor.common.value.AbstractValueObject;

public class AstDrugKeyData extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String formulation;
    private String productClass;

    public String getFormulation() {
        return formulation;
    }

    public void setFormulation(String formulation) {
        this.formulation = formulation;
    }

    public String getProductClass() {
        return productClass;
    }

    public void setProductClass(String productClass) {
        this.productClass = productClass;
    }

    /** "formulation (productClass)", as the removal log shows it. */
    @Override
    public String toString() {
        // A field left null prints as the word null, so formulation "X" with no product class
        // gives "X (null)".
        return formulation + " (" + productClass + ")";
    }
}
