/*
 * Declares the per-extent callbacks for counting, persisting, mapping objects to TBO or VO form
 * and writing objects, plus setting up and closing serialization.
 */
package com.melvetor.ren.ndu;

import com.melvetor.ren.ndu.util.NduExtent;

public interface ContextProvider {
  public void incCount(NduExtent extent);

  public void persist(Object to);

  public Object mapToToTbo(NduExtent extent, Object to);

  public Object mapToToVo(NduExtent extent, Object to);

  public void writeObject(NduExtent extent, Object object, Object object2);
  
  public void closeSerialization();

  public void initSerializer();
  
}
