// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): a guideline (MIC breakpoints or therapeutic interpretation).
package com.melvetor.microbio.antibiogram.vo.document;

import java.io.Serializable;
import java.util.Objects;

/**
 * A guideline of breakpoints or therapeutic interpretations, by key and name.
 */
public class AtbgGuidelineVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int key;
    private final String name;

    public AtbgGuidelineVO(int key, String name) {
        this.key = key;
        this.name = name;
    }

    public int getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AtbgGuidelineVO && ((AtbgGuidelineVO) other).key == key
                && Objects.equals(((AtbgGuidelineVO) other).name, name);
    }

    @Override
    public int hashCode() {
        return key;
    }

    @Override
    public String toString() {
        return name;
    }
}
