/*
 * Wraps the phenotypes a deduction rests on as one array, fixed at construction and returned as is
 * by getSources.
 */
package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;

public class PhenotypeDeduction extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Phenotype[] sources;

    public PhenotypeDeduction(Phenotype[] sources) {
        this.sources = sources;
    }

    public Phenotype[] getSources() {
        return sources;
    }
}
