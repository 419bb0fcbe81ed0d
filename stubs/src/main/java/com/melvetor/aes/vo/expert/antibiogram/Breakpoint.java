// Stand-in for the expert system API (com.melvetor.aes): a breakpoint set applied to a drug.
package com.melvetor.aes.vo.expert.antibiogram;

import com.melvetor.aes.vo.expert.ResultInterval;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A breakpoint set applied to a drug: its guideline, taxon and infection site, and the interval of
 * the dilution scale of each interpretative category, by category name.
 */
public class Breakpoint implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int guidelineKey;
    private final String taxonMnemo;
    private final String infectionSiteName;
    private final Map<String, ResultInterval> values;

    public Breakpoint(int guidelineKey, String taxonMnemo, String infectionSiteName, Map<String, ResultInterval> values) {
        this.guidelineKey = guidelineKey;
        this.taxonMnemo = taxonMnemo;
        this.infectionSiteName = infectionSiteName;
        this.values = new LinkedHashMap<String, ResultInterval>(values);
    }

    public int getGuidelineKey() {
        return guidelineKey;
    }

    public String getTaxonMnemo() {
        return taxonMnemo;
    }

    public String getInfectionSiteName() {
        return infectionSiteName;
    }

    public Map<String, ResultInterval> getValues() {
        return values;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Breakpoint)) {
            return false;
        }
        Breakpoint rhs = (Breakpoint) other;
        return guidelineKey == rhs.guidelineKey && Objects.equals(taxonMnemo, rhs.taxonMnemo)
                && Objects.equals(infectionSiteName, rhs.infectionSiteName) && values.equals(rhs.values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(Integer.valueOf(guidelineKey), taxonMnemo, infectionSiteName);
    }
}
