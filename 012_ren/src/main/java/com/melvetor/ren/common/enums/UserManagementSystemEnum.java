/*
 * Three user management choices as AbstractEnum constants, each code equal to its field name; the
 * private constructor allows no other value, so choices are compared by reference.
 */
package com.melvetor.ren.common.enums;

import com.melvetor.common.util.AbstractEnum;

/**
 * System that manages the users: Windows local users, Skeeper, or all of them.
 */
public class UserManagementSystemEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final UserManagementSystemEnum ALL = new UserManagementSystemEnum("ALL");
    public static final UserManagementSystemEnum SKEEPER = new UserManagementSystemEnum("SKEEPER");
    public static final UserManagementSystemEnum WINDOWS = new UserManagementSystemEnum("WINDOWS");

    private UserManagementSystemEnum(String code) {
        super(code);
    }
}
