/*
 * Single-method callback through which a processor's TBO export is supplied.
 */
package com.melvetor.ren.ndu;

public interface ProcessorStrategy {

  public void exportTbo();
}
