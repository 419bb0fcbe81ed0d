/*
 * Holds one AST card definition as a value object: the constructor stores all nine values, and
 * each getter returns its field directly.
 */
package com.melvetor.ren.common.value.astmaintenance;

import com.melvetor.common.util.LocalizedDate;
import com.melvetor.common.value.AbstractValueObject;

public class ASTCardDefinitionImpl extends AbstractValueObject implements ASTCardDefinition {

    private static final long serialVersionUID = 1L;

    private final String cardCode;
    private final String name;
    private final String type;
    private final String creatorUserID;
    private final LocalizedDate dateEntered;
    /**
     * The three arrays are stored and returned by reference, never copied, so changes made through
     * a getter's result show in this object.
     */
    private final DrugSummary[] deducedDrugs;
    private final AntibioticWellInfo[] antibioticWellInfo;
    private final SuperFlexPair[] superFlexPairs;
    private final boolean vetCard;

    /**
     * No argument is checked; null arrays pass through, and ASTCardDefinitionOrganizer skips them.
     */
    public ASTCardDefinitionImpl(String cardCode, String name, String type, String creatorUserID, LocalizedDate dateEntered, DrugSummary[] deducedDrugs, AntibioticWellInfo[] antibioticWellInfo, SuperFlexPair[] superFlexPairs, boolean vetCard) {
        this.cardCode = cardCode;
        this.name = name;
        this.type = type;
        this.creatorUserID = creatorUserID;
        this.dateEntered = dateEntered;
        this.deducedDrugs = deducedDrugs;
        this.antibioticWellInfo = antibioticWellInfo;
        this.superFlexPairs = superFlexPairs;
        this.vetCard = vetCard;
    }

    /**
     * Superflex pairs name cards by this code; the organizer matches it against each pair's two
     * codes.
     */
    public String getCardCode() {
        return cardCode;
    }

    /**
     * The organizer keys both its maps by this name, so two cards that share a name overwrite each
     * other's drug lists.
     */
    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getCreatorUserID() {
        return creatorUserID;
    }

    public LocalizedDate getDateEntered() {
        return dateEntered;
    }

    public SuperFlexPair[] getSuperFlexPairs() {
        return superFlexPairs;
    }

    public boolean isVetCard() {
        return vetCard;
    }

    public AntibioticWellInfo[] getAntibioticWellInfo() {
        return antibioticWellInfo;
    }

    public DrugSummary[] getDeducedDrugs() {
        return deducedDrugs;
    }
}
