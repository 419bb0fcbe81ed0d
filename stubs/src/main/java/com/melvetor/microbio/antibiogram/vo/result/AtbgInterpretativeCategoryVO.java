// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): an interpretative category (S, I, R...).
package com.melvetor.microbio.antibiogram.vo.result;

import java.io.Serializable;
import java.util.Objects;

/**
 * An interpretative category, by key and name (S, I, R, SDD, X, IE, (-)).
 */
public class AtbgInterpretativeCategoryVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String key;
    private final String name;

    public AtbgInterpretativeCategoryVO(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AtbgInterpretativeCategoryVO && Objects.equals(((AtbgInterpretativeCategoryVO) other).key, key);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key);
    }
}
