// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): a taxon of the knowledge base.
package com.melvetor.microbio.antibiogram.vo.common.taxonomy;

import java.io.Serializable;
import java.util.Objects;

/**
 * A taxon of the expert system's knowledge base, by key, mnemonic and name.
 */
public class AtbgTaxonVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int key;
    private final String mnemo;
    private final String name;

    public AtbgTaxonVO(int key, String mnemo, String name) {
        this.key = key;
        this.mnemo = mnemo;
        this.name = name;
    }

    public int getKey() {
        return key;
    }

    public String getMnemo() {
        return mnemo;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AtbgTaxonVO && ((AtbgTaxonVO) other).key == key && Objects.equals(((AtbgTaxonVO) other).mnemo, mnemo);
    }

    @Override
    public int hashCode() {
        return key;
    }
}
