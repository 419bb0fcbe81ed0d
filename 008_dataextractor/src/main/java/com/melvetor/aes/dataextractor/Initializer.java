/*
 * doProcessing calls init once before any class is processed and shutdown once after.
 */
package com.melvetor.aes.dataextractor;

public interface Initializer {

	public void init();

	public void shutdown();
}
