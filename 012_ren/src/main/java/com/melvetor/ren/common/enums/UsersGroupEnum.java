/*
 * Two user groups, LAB_TECH and SUPERVISOR, as AbstractEnum constants; the private constructor
 * allows no other group.
 */
package com.melvetor.ren.common.enums;

import com.melvetor.common.util.AbstractEnum;

/**
 * User group of the application.
 */
public class UsersGroupEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final UsersGroupEnum LAB_TECH = new UsersGroupEnum("LAB_TECH");
    public static final UsersGroupEnum SUPERVISOR = new UsersGroupEnum("SUPERVISOR");

    private UsersGroupEnum(String code) {
        super(code);
    }
}
