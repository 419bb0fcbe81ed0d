/*
 * Configuration of one ID card, built empty and filled through setters. It keeps two separate
 * identifiers, a long carddefId and an int id, and the class never links or checks one against the
 * other.
 */
package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;

public class IdCardConfigInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private long carddefId;
    private int id;
    /**
     * Stays false until setStreamLineQc(true) is called.
     */
    private boolean streamLineQc;
    private String cardName;
    /**
     * Stays null until setCardDescription is called.
     */
    private String cardDescription;

    public IdCardConfigInfo() {
    }

    public long getCarddefId() {
        return carddefId;
    }

    public void setCarddefId(long carddefId) {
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
