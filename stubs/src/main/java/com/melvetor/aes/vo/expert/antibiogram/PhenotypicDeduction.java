// Stand-in for the expert system API (com.melvetor.aes): the deduction of a drug result from recognized phenotypes.
package com.melvetor.aes.vo.expert.antibiogram;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A deduction from recognized phenotypes: the interpretation deduced before and after forcing, the
 * phenotypes it came from, the forcing rules and the breakpoints applied.
 */
public class PhenotypicDeduction implements Serializable {

    private static final long serialVersionUID = 1L;

    private final InterpretativeCategoryRange interpreted;
    private final InterpretativeCategoryRange forcedInterpreted;
    private final List<Phenotype> causes;
    private final List<ForcingRule> forceResistanceRules;
    private final List<Breakpoint> breakpoints;

    public PhenotypicDeduction(InterpretativeCategoryRange interpreted, InterpretativeCategoryRange forcedInterpreted,
            List<Phenotype> causes, List<ForcingRule> forceResistanceRules, List<Breakpoint> breakpoints) {
        this.interpreted = interpreted;
        this.forcedInterpreted = forcedInterpreted;
        this.causes = new ArrayList<Phenotype>(causes);
        this.forceResistanceRules = new ArrayList<ForcingRule>(forceResistanceRules);
        this.breakpoints = new ArrayList<Breakpoint>(breakpoints);
    }

    public InterpretativeCategoryRange getInterpreted() {
        return interpreted;
    }

    public InterpretativeCategoryRange getForcedInterpreted() {
        return forcedInterpreted;
    }

    public List<Phenotype> getCauses() {
        return causes;
    }

    public List<ForcingRule> getForceResistanceRules() {
        return forceResistanceRules;
    }

    public List<Breakpoint> getBreakpoints() {
        return breakpoints;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PhenotypicDeduction)) {
            return false;
        }
        PhenotypicDeduction rhs = (PhenotypicDeduction) other;
        return Objects.equals(interpreted, rhs.interpreted) && Objects.equals(forcedInterpreted, rhs.forcedInterpreted)
                && causes.equals(rhs.causes) && forceResistanceRules.equals(rhs.forceResistanceRules)
                && breakpoints.equals(rhs.breakpoints);
    }

    @Override
    public int hashCode() {
        return Objects.hash(interpreted, forcedInterpreted, causes);
    }
}
