/*
 * Fixed set of alarm source constants built through a private constructor. getByCode finds one by
 * its code string through AbstractEnum's getEnum, and getAlarmSource maps a BCI link type onto one
 * of the two BCI link sources.
 */
package com.melvetor.ren.common.enums.bci;

import com.melvetor.common.util.AbstractEnum;

/**
 * Source of a data management alarm (which link or host system).
 */
public class BciAlarmSourceEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final BciAlarmSourceEnum AES = new BciAlarmSourceEnum("AES");
    public static final BciAlarmSourceEnum BCI = new BciAlarmSourceEnum("BCI");
    public static final BciAlarmSourceEnum BCI_NET = new BciAlarmSourceEnum("BCI_NET");
    public static final BciAlarmSourceEnum BCI_SERIAL = new BciAlarmSourceEnum("BCI_SERIAL");
    public static final BciAlarmSourceEnum FMLA_IT = new BciAlarmSourceEnum("FMLA_IT");
    public static final BciAlarmSourceEnum HL7 = new BciAlarmSourceEnum("HL7");
    public static final BciAlarmSourceEnum MIRTH = new BciAlarmSourceEnum("MIRTH");

    private BciAlarmSourceEnum(String code) {
        super(code);
    }

    /** The source with this code, or null when there is none. */
    public static BciAlarmSourceEnum getByCode(String code) {
        return getEnum(BciAlarmSourceEnum.class, code);
    }

    /** The alarm source of a BCI link type: BCI_NET or BCI_SERIAL. */
    public static BciAlarmSourceEnum getAlarmSource(BciLinkTypeEnum linkType) {
        // Every link type other than BCI_NET, null included, gives BCI_SERIAL, since
        // BCI_NET.equals(null) is false.
        return BciLinkTypeEnum.BCI_NET.equals(linkType) ? BCI_NET : BCI_SERIAL;
    }
}
