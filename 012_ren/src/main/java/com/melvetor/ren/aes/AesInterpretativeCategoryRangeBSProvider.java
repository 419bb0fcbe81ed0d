package com.melvetor.ren.aes;

import com.melvetor.microbio.antibiogram.ds.result.AtbgInterpretativeCategoryVOBS;

/**
 * <p>Provides the interpretative category range BS object.</p> 
 */
public interface AesInterpretativeCategoryRangeBSProvider {
   
   /**
    * Returns the interpretative category range BS object.
    * @return The interpretative category range BS object.
    */
    AtbgInterpretativeCategoryVOBS getInterpretativeCategoryRangeBS();
    
}
