// Stand-in for the expert system API (com.melvetor.aes): the context (configuration part) of a set of import choices.
package com.melvetor.aes.transfer.in.userinteraction;

import java.io.Serializable;

/**
 * The part of the configuration a set of import choices is about. It hands itself and the
 * choices to a visitor, which builds what shows them.
 */
public class AesImportSerializableChoiceContext implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Builds something from a context and its choices.
     */
    public interface Visitor {
        void visit(AesImportSerializableChoiceContext context, AesImportSerializableChoiceCollectionWO choices);
    }

    public void accept(Visitor visitor, AesImportSerializableChoiceCollectionWO choices) {
        visitor.visit(this, choices);
    }
}
