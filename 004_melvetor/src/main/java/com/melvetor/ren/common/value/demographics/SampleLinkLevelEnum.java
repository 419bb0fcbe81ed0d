/*
 * Fixed set of link levels for a sample, used as linkLevel in SpecimenInfo and SpecimenSummary.
 * The constructor is private, so no other class can add levels beyond UNLINKED, REVIEWED and
 * NOT_REVIEWED.
 */
package com.melvetor.ren.common.value.demographics;

import com.melvetor.common.value.AbstractEnumVO;

public class SampleLinkLevelEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final SampleLinkLevelEnum UNLINKED = new SampleLinkLevelEnum("UNLINKED");
    public static final SampleLinkLevelEnum REVIEWED = new SampleLinkLevelEnum("REVIEWED");
    public static final SampleLinkLevelEnum NOT_REVIEWED = new SampleLinkLevelEnum("NOT_REVIEWED");

    private SampleLinkLevelEnum(String code) {
        super(code);
    }
}
