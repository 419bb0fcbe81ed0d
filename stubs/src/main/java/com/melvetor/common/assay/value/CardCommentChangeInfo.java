// Stand-in for the maker's common library (com.melvetor.common): a new comment for one card (a REST request entry).
package com.melvetor.common.assay.value;

import java.io.Serializable;

import com.melvetor.ren.hibernate.IsolateChildIDHandle;

public class CardCommentChangeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private IsolateChildIDHandle testHandle;
    private String cardComment;

    public CardCommentChangeInfo() {
    }

    public IsolateChildIDHandle getTestHandle() {
        return testHandle;
    }

    public void setTestHandle(IsolateChildIDHandle testHandle) {
        this.testHandle = testHandle;
    }

    public String getCardComment() {
        return cardComment;
    }

    public void setCardComment(String cardComment) {
        this.cardComment = cardComment;
    }

    @Override
    public String toString() {
        return "CardCommentChangeInfo[" + testHandle + ": " + cardComment + "]";
    }
}
