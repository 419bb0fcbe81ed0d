/*
 * Implements ASTCardDefinitionBase with every value set once by the constructor; with no setters,
 * the non-final fields never change afterwards.
 */
package com.melvetor.ren.common.value.astmaintenance;

import com.melvetor.common.util.LocalizedDate;
import com.melvetor.common.value.AbstractValueObject;

public class ASTCardDefinitionBaseImpl extends AbstractValueObject implements ASTCardDefinitionBase {

    private static final long serialVersionUID = 1L;

    private String cardCode;
    private String cardName;
    /**
     * Separate from cardCode; getCode returns it, and nothing here ties the two together.
     */
    private String code;
    private String creator;
    /**
     * The LocalizedDate is kept by reference, as passed.
     */
    private LocalizedDate dateEntered;
    private boolean vetCard;

    /**
     * Nulls are stored as given; no argument is checked.
     */
    public ASTCardDefinitionBaseImpl(String cardCode, String cardName, String code, String creator, LocalizedDate dateEntered, boolean vetCard) {
        this.cardCode = cardCode;
        this.cardName = cardName;
        this.code = code;
        this.creator = creator;
        this.dateEntered = dateEntered;
        this.vetCard = vetCard;
    }

    public String getCardCode() {
        return cardCode;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCode() {
        return code;
    }

    public String getCreator() {
        return creator;
    }

    public LocalizedDate getDateEntered() {
        return dateEntered;
    }

    public boolean isVetCard() {
        return vetCard;
    }
}
