/*
 * Pairs a phenotype with its organism and the user's review choice. The constructor fixes the
 * handle, name, organism and choice. Changed is the only mutable field and is kept separate from
 * the choice it describes.
 */
package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.KBHandle;

/**
 * A phenotype (resistance mechanism) of an organism in the result validation settings: its
 * knowledge base handle, its name, the organism, whether the user must review it, and whether the
 * user changed that setting.
 */
public class PhenotypeInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private KBHandle handle;
    private String name;
    private OrgInfo organism;
    private boolean userSelected;
    /**
     * Starts false in the constructor and changes only through setChanged; the class never sets it
     * on its own.
     */
    private boolean changed;

    public PhenotypeInfo(KBHandle handle, String name, OrgInfo organism, boolean userSelected) {
        this.handle = handle;
        this.name = name;
        this.organism = organism;
        this.userSelected = userSelected;
    }

    public KBHandle getKBHandle() {
        return handle;
    }

    public String getName() {
        return name;
    }

    public OrgInfo getOrganism() {
        return organism;
    }

    public boolean isUserSelected() {
        return userSelected;
    }

    public boolean hasChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    @Override
    public String toString() {
        // Shows only the name, so a list of phenotypes displays without organisms; a null name
        // yields null.
        return name;
    }
}
