package com.melvetor.ren.offload.vo;

import com.melvetor.common.value.AbstractValueObject;

public class OffloadedArchivedIsolateVO extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String organismMnemo;
    private String organismShortName;
    private Object labId;

    public String getOrganismMnemo() {
        return organismMnemo;
    }

    public void setOrganismMnemo(String organismMnemo) {
        this.organismMnemo = organismMnemo;
    }

    public String getOrganismShortName() {
        return organismShortName;
    }

    public void setOrganismShortName(String organismShortName) {
        this.organismShortName = organismShortName;
    }

    public Object getLabId() {
        return labId;
    }

    public void setLabId(Object labId) {
        this.labId = labId;
    }
}
