/*
 * A named, timestamped index whose getEntries returns its entries, each itself named and
 * timestamped.
 */
package com.melvetor.ren.bo.externalization.index;

public interface TimestampedIndex extends Timestamped {
	TimestampedIndexEntry[] getEntries();
}
