/*
 * Describes one card in a cassette slot as a mutable bean with one derived value.
 * getRequiresOfflineTests is computed from availableOfflineTests on each call instead of being
 * stored, so it always matches the array currently set. DefaultCassetteVOFactory.createTestInfo
 * returns new, empty instances.
 */
package com.melvetor.ren.common.value.cassette.impl;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.SCSMappingStatusEnum;
import com.melvetor.ren.common.value.cassette.BarcodeInfo;
import com.melvetor.ren.common.value.cassette.TestInfo;
import com.melvetor.ren.common.value.isolate.OfflineTestInfo;
import com.melvetor.ren.domain.isolate.McFarlandRange;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;

/**
 * A card (test) in a cassette slot: its handle, slot, barcode, card type, name and status, how it
 * maps to the instrument, the cassette type, the offline tests it may need and its McFarland range.
 * A card requires offline tests when any are available for it.
 */
public class DefaultTestInfo extends AbstractValueObject implements TestInfo {

    private static final long serialVersionUID = 1L;

    private IsolateChildIDHandle testHandle;
    /**
     * A primitive int, so an unset slot reads as 0 rather than null.
     */
    private int cassetteSlotNumber;
    private BarcodeInfo barcode;
    private CardTypeEnum cardType;
    private String cardName;
    private CardStatusEnum cardStatus;
    /**
     * Several mapping statuses can be held per card; the array is stored and returned by
     * reference.
     */
    private SCSMappingStatusEnum[] sCSMappingStatus;
    /**
     * Stored per card, apart from any cassette type the cassette summary holds.
     */
    private CassetteTypeEnum cassetteType;
    /**
     * Setting this to null or to an empty array makes getRequiresOfflineTests return false; the
     * array is not copied.
     */
    private OfflineTestInfo[] availableOfflineTests;
    /**
     * Stored as given; nothing here checks a McFarland reading against it.
     */
    private McFarlandRange mcFarlandRange;

    public DefaultTestInfo() {
    }

    public IsolateChildIDHandle getTestHandle() {
        return testHandle;
    }

    public void setTestHandle(IsolateChildIDHandle testHandle) {
        this.testHandle = testHandle;
    }

    public int getCassetteSlotNumber() {
        return cassetteSlotNumber;
    }

    public void setCassetteSlotNumber(int cassetteSlotNumber) {
        this.cassetteSlotNumber = cassetteSlotNumber;
    }

    public BarcodeInfo getBarcode() {
        return barcode;
    }

    public void setBarcode(BarcodeInfo barcode) {
        this.barcode = barcode;
    }

    public CardTypeEnum getCardType() {
        return cardType;
    }

    public void setCardType(CardTypeEnum cardType) {
        this.cardType = cardType;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public CardStatusEnum getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(CardStatusEnum cardStatus) {
        this.cardStatus = cardStatus;
    }

    public SCSMappingStatusEnum[] getSCSMappingStatus() {
        return sCSMappingStatus;
    }

    public void setSCSMappingStatus(SCSMappingStatusEnum[] sCSMappingStatus) {
        this.sCSMappingStatus = sCSMappingStatus;
    }

    public CassetteTypeEnum getCassetteType() {
        return cassetteType;
    }

    public void setCassetteType(CassetteTypeEnum cassetteType) {
        this.cassetteType = cassetteType;
    }

    public OfflineTestInfo[] getAvailableOfflineTests() {
        return availableOfflineTests;
    }

    public void setAvailableOfflineTests(OfflineTestInfo[] availableOfflineTests) {
        this.availableOfflineTests = availableOfflineTests;
    }

    /**
     * Null gives false without touching length, and an empty array also gives false. An array
     * holding, say, two OfflineTestInfo entries gives true, whatever those entries contain.
     */
    public boolean getRequiresOfflineTests() {
        return availableOfflineTests != null && availableOfflineTests.length > 0;
    }

    public McFarlandRange getMcFarlandRange() {
        return mcFarlandRange;
    }

    public void setMcFarlandRange(McFarlandRange mcFarlandRange) {
        this.mcFarlandRange = mcFarlandRange;
    }
}
