// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): what the expert system knows of a drug from the host program.
package com.melvetor.microbio.antibiogram.ds.breakpoint;

import com.melvetor.common.util.AbstractEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the host program tells the expert system of a drug: the cards it is on, its card category
 * and its formulation.
 */
public class AesDrugContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<String> cardNames;
    private final AbstractEnum cardCategory;
    private final String drugFormulation;

    public AesDrugContext(List<String> cardNames, AbstractEnum cardCategory, String drugFormulation) {
        this.cardNames = new ArrayList<String>(cardNames);
        this.cardCategory = cardCategory;
        this.drugFormulation = drugFormulation;
    }

    public List<String> getCardNames() {
        return cardNames;
    }

    public AbstractEnum getCardCategory() {
        return cardCategory;
    }

    public String getDrugFormulation() {
        return drugFormulation;
    }
}
