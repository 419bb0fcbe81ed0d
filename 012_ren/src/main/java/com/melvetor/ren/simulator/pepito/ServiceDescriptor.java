/*
 * Marker interface for service descriptors; it declares no methods.
 */
package com.melvetor.ren.simulator.pepito;

public interface ServiceDescriptor {
}
