/*
 * Creates fresh, empty cassette value objects on request, one method per type. Each call builds a
 * new instance and the factory keeps no state, so callers own what they receive and fill it
 * through setters.
 */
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

/**
 * Makes the default (plain bean) value objects of cassettes.
 */
public class DefaultCassetteVOFactory extends AbstractValueObject implements CassetteVOFactory {

    private static final long serialVersionUID = 1L;

    /**
     * With no fields, one factory can serve any number of callers.
     */
    public DefaultCassetteVOFactory() {
    }

    /**
     * The isolate, QC isolate, cassette info and test info methods return the Default
     * implementations in this package behind their interface types.
     */
    public UnassignedIsolateDefinition createUnassignedIsolateDefinition() {
        return new DefaultUnassignedIsolateDefinition();
    }

    public QCIsolateDefinition createQCIsolateDefinition() {
        return new DefaultQCIsolateDefinition();
    }

    public IsolateDefinition createIsolateDefinition() {
        return new DefaultIsolateDefinition();
    }

    /**
     * ReconciliationInfo, SlotInfo, BarcodeInfo, CassetteIdentifier and
     * InstrumentClassificationInfo are built directly from their own classes rather than from a
     * Default implementation.
     */
    public ReconciliationInfo createReconciliationInfo() {
        return new ReconciliationInfo();
    }

    public SlotInfo createSlotInfo() {
        return new SlotInfo();
    }

    public BarcodeInfo createBarcodeInfo() {
        return new BarcodeInfo();
    }

    public CassetteIdentifier createCassetteIdentifier() {
        return new CassetteIdentifier();
    }

    public CassetteInfo createCassetteInfo() {
        return new DefaultCassetteInfo();
    }

    public InstrumentClassificationInfo createInstrumentClassificationInfo() {
        return new InstrumentClassificationInfo();
    }

    public TestInfo createTestInfo() {
        return new DefaultTestInfo();
    }
}
