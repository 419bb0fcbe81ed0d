// Stand-in for the expert system API (com.melvetor.aes): a drug of an antibiogram, tested or deduced.
package com.melvetor.aes.vo.expert.antibiogram;

import java.io.Serializable;
import java.util.List;

/**
 * A drug of an antibiogram: its expert-system mnemonic, the mnemonic of the drug itself, its name
 * and its interpreted categories. Two drugs are equal when they are of the same kind and all their
 * values are equal.
 */
public abstract class AntibiogramDrug implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mnemo;
    private final String drugMnemo;
    private final String name;
    private final InterpretativeCategoryRange interpreted;

    protected AntibiogramDrug(String mnemo, String drugMnemo, String name, InterpretativeCategoryRange interpreted) {
        this.mnemo = mnemo;
        this.drugMnemo = drugMnemo;
        this.name = name;
        this.interpreted = interpreted;
    }

    public String getMnemo() {
        return mnemo;
    }

    public String getDrugMnemo() {
        return drugMnemo;
    }

    public String getName() {
        return name;
    }

    public InterpretativeCategoryRange getInterpreted() {
        return interpreted;
    }

    /**
     * @return every value of the drug, in a fixed order, for equality
     */
    protected abstract List<Object> values();

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && values().equals(((AntibiogramDrug) other).values());
    }

    @Override
    public int hashCode() {
        return values().hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + mnemo + " " + interpreted + "]";
    }
}
