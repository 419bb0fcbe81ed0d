/*
 * Defines three link states as fixed constants. The private constructor allows no other instances,
 * and each constant carries the code string passed to AbstractEnumVO.
 */
package com.melvetor.ren.bs.bci.rest;

import com.melvetor.common.value.AbstractEnumVO;

/**
 * link states
 */
public final class LinkStateEnum extends AbstractEnumVO
{
    /** UNUSED status */
    public static final LinkStateEnum UNUSED = new LinkStateEnum("UNUSED");
    /** STARTED status */
    public static final LinkStateEnum STARTED = new LinkStateEnum("STARTED");
    /** STOPPED status */
    public static final LinkStateEnum STOPPED = new LinkStateEnum("STOPPED");

    private LinkStateEnum(String code)
    {
        super(code);
    }

}
