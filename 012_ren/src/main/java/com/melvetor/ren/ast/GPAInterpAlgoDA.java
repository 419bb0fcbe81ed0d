package com.melvetor.ren.ast;

import com.melvetor.ren.domain.GenericDA;

import java.util.List;

/**
 * The data access interface for the GPAInterpAlgo domain object.
 */
public interface GPAInterpAlgoDA extends GenericDA<GPAInterpAlgo, Long> {

    /**
     * This method returns true if there are gpa parameters for this category
     *
     * @param category
     *            the product class.
     * @return true if at least one GPAGrowthParamKB exists for the category
     */
    public boolean hasGPAParameters(String category);

    /**
     * This method retrieves GPAGrowthParamKBs from database for a certain category
     *
     * @param category
     *            the product class.
     * @return the GPAGrowthParamKBs of the category
     */
    public List<GPAGrowthParamKB> getGPAKBs(String category);

    /**
     * This method retrieves a GPAInterpAlgo from database for a specific drug/product class/organism
     *
     * @param antibiotic
     *            the drug code
     * @param organism
     *            the bug code
     * @param category
     *            the product class
     * @return the GPAInterpAlgo, or null if none is found
     */
    public GPAInterpAlgo getGPAAlgo(String antibiotic, String organism, String category);
}
