package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.Id;

public class IdCardConfigInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Id carddefId;
    private int id;
    private boolean streamLineQc;
    private String cardName;
    private String cardDescription;

    public IdCardConfigInfo() {
    }

    public Id getCarddefId() {
        return carddefId;
    }

    public void setCarddefId(Id carddefId) {
        this.carddefId = carddefId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isStreamLineQc() {
        return streamLineQc;
    }

    public void setStreamLineQc(boolean streamLineQc) {
        this.streamLineQc = streamLineQc;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardDescription(String cardDescription) {
        this.cardDescription = cardDescription;
    }
}
