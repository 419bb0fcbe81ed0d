package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.config.BenchInfo;

public class MoreIsolateChangeClientInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private BenchInfo bench;
    private Object organismQuantity;
    private boolean mcFarlandSet;
    private Object mcFarland;

    public BenchInfo getBench() {
        return bench;
    }

    public void setBench(BenchInfo bench) {
        this.bench = bench;
    }

    public Object getOrganismQuantity() {
        return organismQuantity;
    }

    public void setOrganismQuantity(Object organismQuantity) {
        this.organismQuantity = organismQuantity;
    }

    public boolean isMcFarlandSet() {
        return mcFarlandSet;
    }

    public void setMcFarlandSet(boolean mcFarlandSet) {
        this.mcFarlandSet = mcFarlandSet;
    }

    public Object getMcFarland() {
        return mcFarland;
    }

    public void setMcFarland(Object mcFarland) {
        this.mcFarland = mcFarland;
    }
}
