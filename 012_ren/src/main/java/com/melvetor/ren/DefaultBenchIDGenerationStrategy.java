/*
 * Builds the identifier from the trimmed, upper-cased name, a dash and System.currentTimeMillis().
 * For example, " lab 1 " at time 12345 gives "LAB 1-12345", and a null name gives "-12345".
 */
package com.melvetor.ren;

/**
 * Bench identifiers made of the trimmed, upper-case bench name and the creation time in
 * milliseconds, so a bench made again under the name of a deleted one gets its own identifier.
 */
public class DefaultBenchIDGenerationStrategy implements BenchIDGenerationStrategy {

	@Override
	public String createBenchId(String name) {
		String base = name == null ? "" : name.trim().toUpperCase();
		return base + "-" + System.currentTimeMillis();
	}
}
