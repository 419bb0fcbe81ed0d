/*
 * Value object holding an integer key and a name fixed at construction, plus a KBHandle that can
 * be attached afterwards.
 */
package com.melvetor.ren.common.value.drug;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.KBHandle;

public class DrugFamilyInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private KBHandle handle;
    private int key;
    private String name;

    /**
     * The handle stays null until setHandle is called.
     */
    public DrugFamilyInfo(int key, String name) {
        this.key = key;
        this.name = name;
    }

    public void setHandle(KBHandle handle) {
        this.handle = handle;
    }

    public int getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
