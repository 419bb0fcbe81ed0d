package com.melvetor.ren.common.value.astmaintenance;

import com.melvetor.common.value.AbstractValueObject;

public class SuperFlexPair extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String[] cardCodes;
    private Object superFlexCardTag;
    private String cardCode;
    private String key;
    private String tag;

    public SuperFlexPair(String cardCode, String key, String tag) {
        this.cardCode = cardCode;
        this.key = key;
        this.tag = tag;
    }

    public String[] getCardCodes() {
        return cardCodes;
    }

    public void setCardCodes(String[] cardCodes) {
        this.cardCodes = cardCodes;
    }

    public Object getSuperFlexCardTag() {
        return superFlexCardTag;
    }

    public void setSuperFlexCardTag(Object superFlexCardTag) {
        this.superFlexCardTag = superFlexCardTag;
    }
}
