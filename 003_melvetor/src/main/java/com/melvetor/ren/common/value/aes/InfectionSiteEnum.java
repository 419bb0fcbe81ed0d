package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractEnumVO;

/**
 * An infection site as the AES knowledge base reports it. The sites are not fixed constants: they
 * are built from the AES data, and the site key (a number) is the code, so two sites with the same
 * key are equal.
 */
public class InfectionSiteEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    private String name;
    private String key;
    private boolean other;
    private int order;
    private boolean isVet;

    /**
     * Passes false for isVet, so a site built this way is not a vet site.
     */
    public InfectionSiteEnum(String name, int key, boolean other, int order) {
        this(name, key, other, order, false);
    }

    public InfectionSiteEnum(String name, int key, boolean other, int order, boolean isVet) {
        // The numeric key becomes both the code and the key string. Key 12 gives code "12" and
        // getKey "12".
        super(String.valueOf(key));
        this.name = name;
        this.key = String.valueOf(key);
        this.other = other;
        this.order = order;
        this.isVet = isVet;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public boolean isOther() {
        return other;
    }

    /** The name of the site, as reports and messages show it. */
    @Override
    public String toString() {
        return name;
    }
}
