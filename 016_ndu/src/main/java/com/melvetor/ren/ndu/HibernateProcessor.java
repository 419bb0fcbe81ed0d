/*
 * Declares the steps of an extent processor: mapping objects to VO or TBO form, processing an
 * extent with or without a ProcessorStrategy, post-processing, closing its connection and a final
 * afterProcessing step; BEAN_ID holds its bean name.
 */
package com.melvetor.ren.ndu;

import com.melvetor.ren.ndu.util.NduExtent;

public interface HibernateProcessor {

  public static final String BEAN_ID = "hibernateProcessor";
  
  /**
   * Maps a destination object to a VO
   */
  public Object processVoTo(NduExtent extent, Object to);
  
  public Object processTbo(NduExtent extent, Object to);

  public void setContext(ContextProvider context);


  public void closeConnection();


  public void postProcess(NduExtent currentExtent);

  public void process(NduExtent currentExtent);

  public void process(NduExtent currentExtent, ProcessorStrategy strategy);

  /**
   * Actually writes the temp file
   */
  public void afterProcessing();
}
