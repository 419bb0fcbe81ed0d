/*
 * Carries the client's extra input for an isolate change: bench, organism quantity, a McFarland
 * edit and a flag for that edit. All fields are plain get/set pairs that start null or false.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.config.BenchInfo;
import com.melvetor.ren.common.value.config.OrgModifierInfo;
import com.melvetor.ren.domain.isolate.McFarlandEdit;

public class MoreIsolateChangeClientInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private BenchInfo bench;
    private OrgModifierInfo organismQuantity;
    /**
     * Kept apart from the McFarland edit, and neither setter touches the other. A caller that
     * changes the McFarland value must set both, and a false flag can sit beside a non-null edit.
     */
    private boolean mcFarlandSet;
    private McFarlandEdit mcFarland;

    public BenchInfo getBench() {
        return bench;
    }

    public void setBench(BenchInfo bench) {
        this.bench = bench;
    }

    public OrgModifierInfo getOrganismQuantity() {
        return organismQuantity;
    }

    public void setOrganismQuantity(OrgModifierInfo organismQuantity) {
        this.organismQuantity = organismQuantity;
    }

    public boolean isMcFarlandSet() {
        return mcFarlandSet;
    }

    public void setMcFarlandSet(boolean mcFarlandSet) {
        this.mcFarlandSet = mcFarlandSet;
    }

    public McFarlandEdit getMcFarland() {
        return mcFarland;
    }

    public void setMcFarland(McFarlandEdit mcFarland) {
        this.mcFarland = mcFarland;
    }
}
