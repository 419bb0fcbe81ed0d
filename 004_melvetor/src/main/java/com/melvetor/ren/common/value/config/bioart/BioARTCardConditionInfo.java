/*
 * A BioART condition naming cards as strings, held with its id; its short text reads "Card:
 * cards=[...]" in list order.
 */
package com.melvetor.ren.common.value.config.bioart;

import java.util.List;

public class BioARTCardConditionInfo extends BioARTConditionInfo {

    private static final long serialVersionUID = 1L;

    private List<String> cards;

    public BioARTCardConditionInfo(List<String> cards, long id) {
        this.cards = cards;
        this.id = id;
    }

    public List<String> getCards() {
        return cards;
    }
}
