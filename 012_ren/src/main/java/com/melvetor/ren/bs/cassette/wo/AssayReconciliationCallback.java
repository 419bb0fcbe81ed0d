package com.melvetor.ren.bs.cassette.wo;

import com.melvetor.ren.common.value.cassette.TestInfo;

/**
 * Receives the outcome of comparing two cassettes. Tests are treated as the same when their
 * barcode strings are equal.
 */
public interface AssayReconciliationCallback
{
    /**
     * This assay is present in both the base and the compared cassettes
     * 
     * @param test
     */
    void match(TestInfo test);
    
    /**
     * This assay is present in the base cassette but not present in the compared cassette
     * 
     * @param test
     */
    void extra(TestInfo test);
    
    /**
     * This assay is not present in the base cassette but is present in the compared cassette
     * 
     * @param test
     */    
    void missing(TestInfo test);
    
    /**
     * Two assays having the same barcode have differing data  
     *  
     * @param baseTest
     * @param comparedTest
     */
    void wrong( TestInfo baseTest, TestInfo comparedTest);

}
