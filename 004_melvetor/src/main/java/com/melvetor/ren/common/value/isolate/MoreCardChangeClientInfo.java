/*
 * Carries the client's extra input for a card change: the technologist making it and a card
 * comment. Both start null and are plain fields with no checks.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.UserInfo;

public class MoreCardChangeClientInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private UserInfo techUserInfo;
    private String cardComment;

    public UserInfo getTechUserInfo() {
        return techUserInfo;
    }

    public void setTechUserInfo(UserInfo techUserInfo) {
        this.techUserInfo = techUserInfo;
    }

    public String getCardComment() {
        return cardComment;
    }

    public void setCardComment(String cardComment) {
        this.cardComment = cardComment;
    }
}
