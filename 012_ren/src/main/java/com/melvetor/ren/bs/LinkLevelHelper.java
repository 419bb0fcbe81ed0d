/*
 * Chooses a specimen's link level from its isolates. With no isolates it is UNLINKED, with any
 * isolate past NEEDS_REVIEW it is REVIEWED, and otherwise it is NOT_REVIEWED.
 */
package com.melvetor.ren.bs;

import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.value.demographics.SampleLinkLevelEnum;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.List;

public class LinkLevelHelper {

    public SampleLinkLevelEnum getLinkLevel(Specimen specimen)
    {
        List<Isolate> isolates = specimen.getAssociatedIsolates();

        if (isolates.isEmpty()) {
            return SampleLinkLevelEnum.UNLINKED;
        } else {
            for (Isolate isolate : isolates) {
                // The first isolate whose state orders after NEEDS_REVIEW decides the result;
                // states equal to or before it do not.
                if (isolate.getState().compareTo(IsolateStateEnum.NEEDS_REVIEW) > 0) {
                    return SampleLinkLevelEnum.REVIEWED;
                }
            }
        }

        return SampleLinkLevelEnum.NOT_REVIEWED;
    }
}
