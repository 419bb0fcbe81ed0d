/*
 * Mutable bean with an allCards flag, a cardType, a commProtocol string and two ints,
 * totalCapacity and totalCount, each read and written through plain accessors with no validation.
 */
package com.melvetor.ren.common.value.instrument.message;

public class CardmapRequestMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    /**
     * allCards defaults to false and is set independently of cardType; this class enforces no
     * relation between them.
     */
    private boolean allCards;
    private String cardType;
    private String commProtocol;
    /**
     * Both counts default to 0 and are not checked against each other, so totalCount may exceed
     * totalCapacity here.
     */
    private int totalCapacity;
    private int totalCount;

    public boolean isAllCards() {
        return allCards;
    }

    public void setAllCards(boolean allCards) {
        this.allCards = allCards;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCommProtocol() {
        return commProtocol;
    }

    public void setCommProtocol(String commProtocol) {
        this.commProtocol = commProtocol;
    }

    public int getTotalCapacity() {
        return totalCapacity;
    }

    public void setTotalCapacity(int totalCapacity) {
        this.totalCapacity = totalCapacity;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
