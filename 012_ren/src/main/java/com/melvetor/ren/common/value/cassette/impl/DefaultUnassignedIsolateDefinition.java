/*
 * Stores the data of an isolate in a cassette that carries no lab id, isolate number, QC organism
 * or shipment handle. Its members match the part shared by DefaultIsolateDefinition and
 * DefaultQCIsolateDefinition. All of them only store or return a field except setMcFarland.
 * DefaultCassetteVOFactory.createUnassignedIsolateDefinition returns new, empty instances.
 */
package com.melvetor.ren.common.value.cassette.impl;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.common.value.cassette.TestInfo;
import com.melvetor.ren.common.value.cassette.UnassignedIsolateDefinition;
import com.melvetor.ren.common.value.config.OrgModifierInfo;
import com.melvetor.ren.common.value.isolate.BCIOfflineResultInfo;
import com.melvetor.ren.common.value.isolate.BCIOrganismInfo;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.domain.isolate.McFarlandEdit;

public class DefaultUnassignedIsolateDefinition extends AbstractValueObject implements UnassignedIsolateDefinition {

    private static final long serialVersionUID = 1L;

    /**
     * Held by reference, so the caller and this object see the same array of cards.
     */
    private TestInfo[] tests;
    /**
     * Independent of aSTCardBarcode: setting the flag does not set a barcode, and setting a
     * barcode does not set the flag.
     */
    private boolean aSTCard;
    private OrganismInfo organismInfo;
    private String aSTCardBarcode;
    private BCIOfflineResultInfo bciOfflineResultInfo;
    private BCIOrganismInfo bciOrganismInfo;
    /**
     * Null until set, so a definition straight from the factory has no isolate handle.
     */
    private BOHandle isolateHandle;
    private OrgModifierInfo organismQuantity;
    /**
     * Stays as set even when setMcFarland or setMcFarlandEdit later replaces the reading.
     */
    private boolean mcFarlandSetByDevice;
    private InfectionSiteEnum selectedBreakpointCategory;
    private OfflineResultInfo[] offlineTestResults;
    /**
     * Written by both setMcFarland and setMcFarlandEdit; whichever runs last decides what
     * getMcFarlandEdit returns.
     */
    private McFarlandEdit mcFarlandEdit;

    public DefaultUnassignedIsolateDefinition() {
    }

    public TestInfo[] getTests() {
        return tests;
    }

    public void setTests(TestInfo[] tests) {
        this.tests = tests;
    }

    public boolean hasASTCard() {
        return aSTCard;
    }

    public void setASTCard(boolean aSTCard) {
        this.aSTCard = aSTCard;
    }

    public OrganismInfo getOrganismInfo() {
        return organismInfo;
    }

    public void setOrganismInfo(OrganismInfo organismInfo) {
        this.organismInfo = organismInfo;
    }

    public String getASTCardBarcode() {
        return aSTCardBarcode;
    }

    public void setASTCardBarcode(String aSTCardBarcode) {
        this.aSTCardBarcode = aSTCardBarcode;
    }

    public BCIOfflineResultInfo getBciOfflineResultInfo() {
        return bciOfflineResultInfo;
    }

    public void setBciOfflineResultInfo(BCIOfflineResultInfo bciOfflineResultInfo) {
        this.bciOfflineResultInfo = bciOfflineResultInfo;
    }

    public BCIOrganismInfo getBciOrganismInfo() {
        return bciOrganismInfo;
    }

    public void setBciOrganismInfo(BCIOrganismInfo bciOrganismInfo) {
        this.bciOrganismInfo = bciOrganismInfo;
    }

    public BOHandle getIsolateHandle() {
        return isolateHandle;
    }

    public void setIsolateHandle(BOHandle isolateHandle) {
        this.isolateHandle = isolateHandle;
    }

    public OrgModifierInfo getOrganismQuantity() {
        return organismQuantity;
    }

    public void setOrganismQuantity(OrgModifierInfo organismQuantity) {
        this.organismQuantity = organismQuantity;
    }

    /**
     * Wraps the bare reading in a new McFarlandEdit with null as its second argument, discarding
     * any edit stored earlier.
     */
    public void setMcFarland(Float mcFarland) {
        this.mcFarlandEdit = new McFarlandEdit(mcFarland, null);
    }

    public boolean isMcFarlandSetByDevice() {
        return mcFarlandSetByDevice;
    }

    public void setMcFarlandSetByDevice(boolean mcFarlandSetByDevice) {
        this.mcFarlandSetByDevice = mcFarlandSetByDevice;
    }

    public InfectionSiteEnum getSelectedBreakpointCategory() {
        return selectedBreakpointCategory;
    }

    public void setSelectedBreakpointCategory(InfectionSiteEnum selectedBreakpointCategory) {
        this.selectedBreakpointCategory = selectedBreakpointCategory;
    }

    public OfflineResultInfo[] getOfflineTestResults() {
        return offlineTestResults;
    }

    public void setOfflineTestResults(OfflineResultInfo[] offlineTestResults) {
        this.offlineTestResults = offlineTestResults;
    }

    public McFarlandEdit getMcFarlandEdit() {
        return mcFarlandEdit;
    }

    public void setMcFarlandEdit(McFarlandEdit mcFarlandEdit) {
        this.mcFarlandEdit = mcFarlandEdit;
    }
}
