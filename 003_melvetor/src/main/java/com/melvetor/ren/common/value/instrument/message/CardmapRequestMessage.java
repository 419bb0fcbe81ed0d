package com.melvetor.ren.common.value.instrument.message;

public class CardmapRequestMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    private boolean allCards;
    private String cardType;
    private Object commProtocol;
    private Object totalCapacity;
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

    public Object getCommProtocol() {
        return commProtocol;
    }

    public void setCommProtocol(Object commProtocol) {
        this.commProtocol = commProtocol;
    }

    public Object getTotalCapacity() {
        return totalCapacity;
    }

    public void setTotalCapacity(Object totalCapacity) {
        this.totalCapacity = totalCapacity;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
