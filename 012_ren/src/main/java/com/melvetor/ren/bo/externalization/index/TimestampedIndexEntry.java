/*
 * Subtype of Timestamped that adds no members and types the entries that getEntries returns.
 */
package com.melvetor.ren.bo.externalization.index;

public interface TimestampedIndexEntry extends Timestamped {

}
