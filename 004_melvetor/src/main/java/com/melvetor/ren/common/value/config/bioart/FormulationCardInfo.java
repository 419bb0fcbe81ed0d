/*
 * A formulation name fixed at construction, together with the names of the AST cards that carry
 * it.
 */
package com.melvetor.ren.common.value.config.bioart;

import com.melvetor.common.value.AbstractValueObject;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A formulation of a drug and the AST cards that carry it.
 */
public class FormulationCardInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private final String formulation;
    /**
     * A LinkedHashSet keeps each card name once in first-added order, so adding C1, C2, C1 leaves
     * [C1, C2].
     */
    private final Set<String> astCardNames = new LinkedHashSet<String>();

    public FormulationCardInfo(String formulation) {
        this.formulation = formulation;
    }

    public String getFormulation() {
        return formulation;
    }

    /** The names of the AST cards that carry the formulation (each once). */
    public Set<String> getAstCardNames() {
        return astCardNames;
    }

    /**
     * Package-private, so DrugFormulationCardInfo is the route for adding cards, though
     * getAstCardNames still hands out the live set.
     */
    void addAstCardName(String cardName) {
        astCardNames.add(cardName);
    }

    @Override
    public String toString() {
        return formulation;
    }
}
