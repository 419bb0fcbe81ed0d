/*
 * Pairs a card class text with an array of OrgInfo entries; the constructor is the only place
 * either is set, and it keeps the array as given.
 */
package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;

public class CardOrgInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String cardClass;
    private OrgInfo[] orgInfoList;

    public CardOrgInfo(String cardClass, OrgInfo[] orgInfoList) {
        this.cardClass = cardClass;
        this.orgInfoList = orgInfoList;
    }
}
