package com.melvetor.ren;

/**
 * Makes the identifier of a new bench.
 */
public interface BenchIDGenerationStrategy {

	/**
	 * @param name the name of the new bench
	 * @return the identifier for it
	 */
	String createBenchId(String name);
}
