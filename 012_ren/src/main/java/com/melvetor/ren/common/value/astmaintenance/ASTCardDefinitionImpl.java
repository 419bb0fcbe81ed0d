package com.melvetor.ren.common.value.astmaintenance;

import com.melvetor.common.value.AbstractValueObject;

public class ASTCardDefinitionImpl extends AbstractValueObject implements ASTCardDefinition {

    private static final long serialVersionUID = 1L;

    private Object cardCode;
    private Object name;
    private Object type;
    private Object creatorUserID;
    private Object dateEntered;
    private DrugSummary[] deduced;
    private AntibioticWellInfo[] infos;
    private Object superFlexPairs;
    private boolean vetCard;
    private Object antibioticWellInfo;

    public ASTCardDefinitionImpl(Object cardCode, Object name, Object type, Object creatorUserID, Object dateEntered, DrugSummary[] deduced, AntibioticWellInfo[] infos, Object superFlexPairs, boolean vetCard) {
        this.cardCode = cardCode;
        this.name = name;
        this.type = type;
        this.creatorUserID = creatorUserID;
        this.dateEntered = dateEntered;
        this.deduced = deduced;
        this.infos = infos;
        this.superFlexPairs = superFlexPairs;
        this.vetCard = vetCard;
    }

    public Object getCardCode() {
        return cardCode;
    }

    public Object getName() {
        return name;
    }

    public Object getType() {
        return type;
    }

    public Object getCreatorUserID() {
        return creatorUserID;
    }

    public Object getDateEntered() {
        return dateEntered;
    }

    public Object getSuperFlexPairs() {
        return superFlexPairs;
    }

    public boolean isVetCard() {
        return vetCard;
    }

    public Object getAntibioticWellInfo() {
        return antibioticWellInfo;
    }

    public void setAntibioticWellInfo(Object antibioticWellInfo) {
        this.antibioticWellInfo = antibioticWellInfo;
    }
}
