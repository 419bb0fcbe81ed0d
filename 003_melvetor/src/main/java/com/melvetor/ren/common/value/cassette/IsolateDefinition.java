/*
 * Extends the base isolate contract with isolate number, lab id and a read-only duplicate flag.
 */
package com.melvetor.ren.common.value.cassette;

public interface IsolateDefinition extends BaseIsolateDefinition {

    String getIsolateNumber();
    void setIsolateNumber(String isolateNumber);
    String getLabId();
    void setLabId(String labId);
    boolean isDuplicate();
}
