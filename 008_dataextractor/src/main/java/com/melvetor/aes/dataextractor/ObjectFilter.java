/*
 * Decides whether an object is accepted, returning true to keep it.
 */
package com.melvetor.aes.dataextractor;

public interface ObjectFilter {

	public boolean accept(Object object);
}
