/*
 * Two BCI link types, network and serial, as AbstractEnum constants; the private constructor
 * allows no other link type.
 */
package com.melvetor.ren.common.enums.bci;

import com.melvetor.common.util.AbstractEnum;

/**
 * Type of a BCI link: BCI net (network) or BCI serial.
 */
public class BciLinkTypeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final BciLinkTypeEnum BCI_NET = new BciLinkTypeEnum("BCI_NET");
    public static final BciLinkTypeEnum BCI_SERIAL = new BciLinkTypeEnum("BCI_SERIAL");

    private BciLinkTypeEnum(String code) {
        super(code);
    }
}
