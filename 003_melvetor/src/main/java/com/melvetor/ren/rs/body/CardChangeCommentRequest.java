/*
 * Request body carrying the new comment text of a card. It has a single property, which stays null
 * until set.
 */
package com.melvetor.ren.rs.body;

import com.melvetor.common.value.AbstractValueObject;

public class CardChangeCommentRequest extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String cardComment;

    public String getCardComment() {
        return cardComment;
    }

    public void setCardComment(String cardComment) {
        this.cardComment = cardComment;
    }
}
