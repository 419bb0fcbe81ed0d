/*
 * Request body for changing the technician of a card. It carries the user information of the new
 * technician and a comment on the change, both null until set through their setters.
 */
package com.melvetor.ren.rs.body;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.UserInfo;

public class CardChangeTechRequest extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String changeComment;
    private UserInfo techUserInfo;

    public String getChangeComment() {
        return changeComment;
    }

    public void setChangeComment(String changeComment) {
        this.changeComment = changeComment;
    }

    public UserInfo getTechUserInfo() {
        return techUserInfo;
    }

    public void setTechUserInfo(UserInfo techUserInfo) {
        this.techUserInfo = techUserInfo;
    }
}
