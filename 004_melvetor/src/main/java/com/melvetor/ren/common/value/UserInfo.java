package com.melvetor.ren.common.value;

import com.melvetor.common.value.AbstractValueObject;

public class UserInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String fullName;
    private String userName;
    private Object display;
    private String techUserId;
    private String techName;
    private String desc;

    public UserInfo(String techUserId, String techName) {
        this.techUserId = techUserId;
        this.techName = techName;
    }

    public UserInfo(String userName, String fullName, String desc) {
        this.userName = userName;
        this.fullName = fullName;
        this.desc = desc;
    }

    public String getFullName() {
        return fullName;
    }

    public String getUserName() {
        return userName;
    }

    public Object getDisplay() {
        return display;
    }

    public void setDisplay(Object display) {
        this.display = display;
    }
}
