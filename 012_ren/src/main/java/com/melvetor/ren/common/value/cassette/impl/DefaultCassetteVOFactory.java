package com.melvetor.ren.common.value.cassette.impl;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.cassette.BarcodeInfo;
import com.melvetor.ren.common.value.cassette.CassetteIdentifier;
import com.melvetor.ren.common.value.cassette.CassetteInfo;
import com.melvetor.ren.common.value.cassette.CassetteVOFactory;
import com.melvetor.ren.common.value.cassette.InstrumentClassificationInfo;
import com.melvetor.ren.common.value.cassette.IsolateDefinition;
import com.melvetor.ren.common.value.cassette.QCIsolateDefinition;
import com.melvetor.ren.common.value.cassette.ReconciliationInfo;
import com.melvetor.ren.common.value.cassette.SlotInfo;
import com.melvetor.ren.common.value.cassette.TestInfo;
import com.melvetor.ren.common.value.cassette.UnassignedIsolateDefinition;

public class DefaultCassetteVOFactory extends AbstractValueObject implements CassetteVOFactory {

    private static final long serialVersionUID = 1L;

    public DefaultCassetteVOFactory() {
    }

    public UnassignedIsolateDefinition createUnassignedIsolateDefinition() {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public QCIsolateDefinition createQCIsolateDefinition() {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public IsolateDefinition createIsolateDefinition() {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public ReconciliationInfo createReconciliationInfo() {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public SlotInfo createSlotInfo() {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public BarcodeInfo createBarcodeInfo() {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public CassetteIdentifier createCassetteIdentifier() {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public CassetteInfo createCassetteInfo() {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public InstrumentClassificationInfo createInstrumentClassificationInfo() {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public TestInfo createTestInfo() {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
