/*
 * Holds a user's name, full name and an optional description, and builds a display text from
 * whichever names are non-blank. toString returns that same text, so lists and labels that print
 * the object show it directly.
 */
package com.melvetor.ren.common.value;

import com.melvetor.common.value.AbstractValueObject;

import java.beans.ConstructorProperties;

/**
 * A user (lab technologist): user name (id), full name and description. It is displayed as
 * "full name (user name)", or the one of the two that is known.
 */
public class UserInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String userName;
    private String fullName;
    private String desc;

    public UserInfo(String userName, String fullName) {
        this.userName = userName;
        this.fullName = fullName;
    }

    // names of the JSON properties of a REST request body (e.g. the technician of a card)
    @ConstructorProperties({ "userName", "fullName", "desc" })
    public UserInfo(String userName, String fullName, String desc) {
        // Chaining makes both constructors set the two names the same way; only desc is extra.
        this(userName, fullName);
        this.desc = desc;
    }

    public String getUserName() {
        return userName;
    }

    public String getFullName() {
        return fullName;
    }

    /** The text showing the user: "full name (user name)". */
    public String getDisplay() {
        // Blank or whitespace-only names count as missing: fullName "  " with userName "lab1"
        // gives "lab1", and both missing gives an empty string, never null.
        boolean hasName = fullName != null && fullName.trim().length() > 0;
        boolean hasId = userName != null && userName.trim().length() > 0;
        if (hasName && hasId) {
            return fullName.trim() + " (" + userName.trim() + ")";
        }
        if (hasName) {
            return fullName.trim();
        }
        return hasId ? userName.trim() : "";
    }

    @Override
    public String toString() {
        return getDisplay();
    }
}
