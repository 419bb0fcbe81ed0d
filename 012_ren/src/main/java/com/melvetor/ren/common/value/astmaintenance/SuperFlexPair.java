/*
 * Immutable pairing of two card codes with a superflex tag. All three are final fields set once in
 * the constructor, and callers read the two codes together as a two-element array.
 */
package com.melvetor.ren.common.value.astmaintenance;

import com.melvetor.common.value.AbstractValueObject;

/**
 * Two AST cards that together make a superflex: the code of this card, the code of the paired
 * card and the tag (name) of the superflex they make.
 */
public class SuperFlexPair extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private final String cardCode;
    private final String pairedCardCode;
    private final String superFlexCardTag;

    public SuperFlexPair(String cardCode, String pairedCardCode, String superFlexCardTag) {
        this.cardCode = cardCode;
        this.pairedCardCode = pairedCardCode;
        this.superFlexCardTag = superFlexCardTag;
    }

    /** The two card codes of the pair: this card's first, then the paired card's. */
    public String[] getCardCodes() {
        // A new array is built on every call, so a caller may change the result without touching
        // this pair. The pair ("A", "B", "X") gives {"A", "B"}.
        return new String[] {cardCode, pairedCardCode};
    }

    public String getSuperFlexCardTag() {
        return superFlexCardTag;
    }
}
