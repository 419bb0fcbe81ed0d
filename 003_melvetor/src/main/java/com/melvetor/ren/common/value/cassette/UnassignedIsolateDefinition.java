/*
 * Adds no members; it only gives the base isolate contract its own type.
 */
package com.melvetor.ren.common.value.cassette;

public interface UnassignedIsolateDefinition extends BaseIsolateDefinition {


}
