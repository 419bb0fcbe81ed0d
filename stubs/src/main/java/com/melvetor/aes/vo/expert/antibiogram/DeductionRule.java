// Stand-in for the expert system API (com.melvetor.aes): an equivalence rule that deduced a drug result.
package com.melvetor.aes.vo.expert.antibiogram;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * An equivalence rule that deduced a drug result from tested drugs: its displayed number and the
 * mnemonics of the tested drugs it deduced from.
 */
public class DeductionRule implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int displayNumber;
    private final List<String> causes;

    public DeductionRule(int displayNumber, List<String> causes) {
        this.displayNumber = displayNumber;
        this.causes = new ArrayList<String>(causes);
    }

    public int getDisplayNumber() {
        return displayNumber;
    }

    public List<String> getCauses() {
        return causes;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DeductionRule && displayNumber == ((DeductionRule) other).displayNumber
                && causes.equals(((DeductionRule) other).causes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(Integer.valueOf(displayNumber), causes);
    }
}
