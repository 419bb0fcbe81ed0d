/*
 * Creates each cassette value object through one method per type, so callers obtain instances,
 * including the interface-typed ones, without naming an implementation class.
 */
package com.melvetor.ren.common.value.cassette;

public interface CassetteVOFactory {

    UnassignedIsolateDefinition createUnassignedIsolateDefinition();
    QCIsolateDefinition createQCIsolateDefinition();
    IsolateDefinition createIsolateDefinition();
    ReconciliationInfo createReconciliationInfo();
    SlotInfo createSlotInfo();
    BarcodeInfo createBarcodeInfo();
    CassetteIdentifier createCassetteIdentifier();
    CassetteInfo createCassetteInfo();
    InstrumentClassificationInfo createInstrumentClassificationInfo();
    TestInfo createTestInfo();
}
