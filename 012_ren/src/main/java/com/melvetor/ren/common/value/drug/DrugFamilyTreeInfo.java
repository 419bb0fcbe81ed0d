/*
 * Node of a drug family tree: the family's key and name wrapped in a DrugFamilyInfo built by the
 * constructor, its drugs, and its sub-families, which are themselves tree nodes, so the structure
 * nests to any depth.
 */
package com.melvetor.ren.common.value.drug;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.config.VitekDrugInfo;
import java.util.List;

public class DrugFamilyTreeInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    /**
     * Both lists are null until their setters are called, so code walking the tree must allow for
     * a node with no drugs or sub-families set.
     */
    private List<VitekDrugInfo> drugs;
    private List<DrugFamilyTreeInfo> subFamilies;
    /**
     * Created once in the constructor, so the key and name of a node cannot change afterwards.
     */
    private final DrugFamilyInfo info;

    public DrugFamilyTreeInfo(int key, String name) {
        this.info = new DrugFamilyInfo(key, name);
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

    /** The key and name of the family. */
    public DrugFamilyInfo getInfo() {
        return info;
    }
}
