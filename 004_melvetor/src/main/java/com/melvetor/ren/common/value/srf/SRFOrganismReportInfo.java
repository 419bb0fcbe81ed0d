/*
 * Pairs an SRF organism's info with the details of its biopatterns for the organism report; the
 * array is kept as passed, and neither part has a getter.
 */
package com.melvetor.ren.common.value.srf;

import com.melvetor.common.value.AbstractValueObject;

public class SRFOrganismReportInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private SRFOrganismInfo srfOrgInfo;
    private SRFBiopatternInfo[] srfBioPatternInfo;

    public SRFOrganismReportInfo(SRFOrganismInfo srfOrgInfo, SRFBiopatternInfo[] srfBioPatternInfo) {
        this.srfOrgInfo = srfOrgInfo;
        this.srfBioPatternInfo = srfBioPatternInfo;
    }
}
