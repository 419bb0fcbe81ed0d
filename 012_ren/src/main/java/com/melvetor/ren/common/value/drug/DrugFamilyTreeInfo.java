package com.melvetor.ren.common.value.drug;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.config.VitekDrugInfo;
import java.util.List;

public class DrugFamilyTreeInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private List<VitekDrugInfo> drugs;
    private List<DrugFamilyTreeInfo> subFamilies;
    private Object info;
    private int key;
    private String name;

    public DrugFamilyTreeInfo(int key, String name) {
        this.key = key;
        this.name = name;
    }

    public List<VitekDrugInfo> getDrugs() {
        return drugs;
    }

    public void setDrugs(List<VitekDrugInfo> drugs) {
        this.drugs = drugs;
    }

    public List<DrugFamilyTreeInfo> getSubFamilies() {
        return subFamilies;
    }

    public void setSubFamilies(List<DrugFamilyTreeInfo> subFamilies) {
        this.subFamilies = subFamilies;
    }

    public Object getInfo() {
        return info;
    }

    public void setInfo(Object info) {
        this.info = info;
    }
}
