/*
 * Decorates a TestInfo by passing most getters and setters through to the wrapped object, while
 * SCS mapping status and McFarland range are kept in fields of its own. The constructor validates
 * the card. When the card type is unset, it looks up the card definition by barcode, first as an
 * AST card and otherwise as an ID card. It then writes the type, name and offline tests back into
 * the wrapped TestInfo. The caller's object is therefore changed in place, and later reads through
 * this wrapper return the filled-in values.
 */
package com.melvetor.ren.bs.cassette.wo;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.bo.result.OfflineAssay;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.cassette.mapping.impl.BOToVOAdapterImpl;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.SCSMappingStatusEnum;
import com.melvetor.ren.common.value.cassette.BarcodeInfo;
import com.melvetor.ren.common.value.cassette.TestInfo;
import com.melvetor.ren.common.value.isolate.OfflineTestInfo;
import com.melvetor.ren.domain.isolate.McFarlandRange;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import com.melvetor.ren.id.RenIDCardDefinition;
import com.melvetor.ren.share.primitives.CardBarCode;

import java.util.List;

/**
 * Wraps a TestInfo, filling in its card data when missing.
 */
public class TestWO implements TestInfo {

    /**
     * Every delegated accessor reads and writes this object, so changes made through the wrapper
     * are visible to anyone else holding it.
     */
    private final TestInfo defaultTestInfo;
    /**
     * Built once from the barcode at construction and used as the key for every card definition
     * lookup.
     */
    private final CardBarCode cardBarCode;
    /**
     * Held only on the wrapper; setSCSMappingStatus does not reach the wrapped TestInfo.
     */
    private SCSMappingStatusEnum[] scsMappingStatus;
    private McFarlandRange mcFarlandRange;

    public TestWO(TestInfo testInfo) throws SystemException {
        if (testInfo == null) {
            throw new IllegalArgumentException("TestInfo is null");
        }
        defaultTestInfo = testInfo;

        // defaultTestInfo must already be assigned here, because getBarcode delegates to it.
        String barcode = getBarcode().getBarcode();
        cardBarCode = new CardBarCode(barcode);

        // Zero is accepted; only a negative slot number such as -1 fails.
        int slotNumber = testInfo.getCassetteSlotNumber();
        if (slotNumber < 0) {
            throw new RuntimeSystemException("Slot number < 0 for card with barcode " + barcode,
                    RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
        }

        // Collect card data
        if (testInfo.getCardType() == null) {
            // Reached only when the card type is missing, so a TestInfo that already has a type
            // keeps its name and offline tests untouched.
            final CardDefinitionBS cardDefinitionBS = BSLookupUtil.getCardDefinitionBS();
            RenASTCardDefinition cardDefinition = cardDefinitionBS.getASTCardDefinition(cardBarCode);
            // A non-null AST definition wins, and the ID-card lookup is tried only when it is
            // null.
            if (cardDefinition != null) {
                // AST card
                testInfo.setCardType(cardDefinition.getCardType());
                testInfo.setCardName(cardDefinition.getCardName());
                // For AST cards the offline assays come from the service by barcode, while the ID
                // branch takes them from the card definition itself.
                List<OfflineAssay> offlineAssays = cardDefinitionBS.getOfflineAssays(cardBarCode);
                // A fresh adapter is given the card definition and value object services before it
                // converts the offline assays into OfflineTestInfo values.
                BOToVOAdapterImpl boToVo = new BOToVOAdapterImpl();
                boToVo.setCardDefinitionBS(cardDefinitionBS);
                boToVo.setVoBS(BSLookupUtil.getValueObjectBS());
                final OfflineTestInfo[] offlineTests = boToVo.getOfflineTests(offlineAssays);
                testInfo.setAvailableOfflineTests(offlineTests);
            } else {
                // Check for ID Card
                RenIDCardDefinition cardDef = cardDefinitionBS.getIDCardDefinition(cardBarCode);
                testInfo.setCardType(cardDef.getCardType());
                testInfo.setCardName(cardDef.getCardName());
                List<OfflineAssay> offlineAssays = cardDef.getOfflineAssays();
                BOToVOAdapterImpl boToVo = new BOToVOAdapterImpl();
                boToVo.setCardDefinitionBS(cardDefinitionBS);
                boToVo.setVoBS(BSLookupUtil.getValueObjectBS());
                final OfflineTestInfo[] offlineTests = boToVo.getOfflineTests(offlineAssays);
                testInfo.setAvailableOfflineTests(offlineTests);
            }
        }

    }

    @Override
    public IsolateChildIDHandle getTestHandle() {
        return defaultTestInfo.getTestHandle();
    }

    @Override
    public void setTestHandle(IsolateChildIDHandle testHandle) {
        defaultTestInfo.setTestHandle(testHandle);
    }

    @Override
    public int getCassetteSlotNumber() {
        return defaultTestInfo.getCassetteSlotNumber();
    }

    @Override
    public void setCassetteSlotNumber(int cassetteSlotNumber) {
        defaultTestInfo.setCassetteSlotNumber(cassetteSlotNumber);
    }

    @Override
    public String getCardName() {
        return defaultTestInfo.getCardName();
    }

    @Override
    public void setCardName(String cardName) {
        defaultTestInfo.setCardName(cardName);
    }

    @Override
    public BarcodeInfo getBarcode() {
        return defaultTestInfo.getBarcode();
    }

    @Override
    public void setBarcode(BarcodeInfo barcode) {
        defaultTestInfo.setBarcode(barcode);
    }

    @Override
    public CardTypeEnum getCardType() {
        CardTypeEnum cardType = defaultTestInfo.getCardType();
        return cardType;
    }

    @Override
    public void setCardType(CardTypeEnum cardType) {
        defaultTestInfo.setCardType(cardType);
    }

    @Override
    public CardStatusEnum getCardStatus() {
        return defaultTestInfo.getCardStatus();
    }

    @Override
    public void setCardStatus(CardStatusEnum cardStatus) {
        defaultTestInfo.setCardStatus(cardStatus);
    }

    @Override
    public CassetteTypeEnum getCassetteType() {
        return defaultTestInfo.getCassetteType();
    }

    @Override
    public void setCassetteType(CassetteTypeEnum cassetteType) {
        defaultTestInfo.setCassetteType(cassetteType);
    }

    /**
     * Not delegated: returns only what was set through this wrapper, and null until then.
     */
    public SCSMappingStatusEnum[] getSCSMappingStatus() {
        return scsMappingStatus;
    }

    @Override
    public void setSCSMappingStatus(SCSMappingStatusEnum[] mappingStatus) {
        this.scsMappingStatus = mappingStatus;
    }

    @Override
    public OfflineTestInfo[] getAvailableOfflineTests() {
        return defaultTestInfo.getAvailableOfflineTests();
    }

    @Override
    public void setAvailableOfflineTests(OfflineTestInfo[] offlineTests) {
        defaultTestInfo.setAvailableOfflineTests(offlineTests);
    }

    @Override
    public boolean getRequiresOfflineTests() {
        return defaultTestInfo.getRequiresOfflineTests();
    }

    /**
     * Stored on the wrapper rather than on the wrapped TestInfo.
     */
    @Override
    public void setMcFarlandRange(McFarlandRange mcFarlandRange) {
        this.mcFarlandRange = mcFarlandRange;
    }

    public McFarlandRange getMcFarlandRange() {
        return mcFarlandRange;
    }

}
