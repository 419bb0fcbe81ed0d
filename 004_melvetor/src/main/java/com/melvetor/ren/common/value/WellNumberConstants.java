/*
 * An interface that declares no constants and no methods.
 */
package com.melvetor.ren.common.value;

public interface WellNumberConstants {


}
