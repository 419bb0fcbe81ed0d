/*
 * Contract for one card in a cassette slot: slot number, barcode, card type, name and status, SCS
 * mapping statuses, handle, cassette type and offline tests, as get/set pairs plus a few one-way
 * members.
 */
package com.melvetor.ren.common.value.cassette;

import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.SCSMappingStatusEnum;
import com.melvetor.ren.common.value.isolate.OfflineTestInfo;
import com.melvetor.ren.domain.isolate.McFarlandRange;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;

public interface TestInfo {

    int getCassetteSlotNumber();
    void setCassetteSlotNumber(int cassetteSlotNumber);
    BarcodeInfo getBarcode();
    void setBarcode(BarcodeInfo barcode);
    /**
     * BaseIsolateDefinition.getASTTests keeps only tests whose card type equals CardTypeEnum.AST,
     * so this value decides whether a test appears in that list.
     */
    CardTypeEnum getCardType();
    void setCardType(CardTypeEnum cardType);
    String getCardName();
    void setCardName(String cardName);
    CardStatusEnum getCardStatus();
    void setCardStatus(CardStatusEnum cardStatus);
    SCSMappingStatusEnum[] getSCSMappingStatus();
    void setSCSMappingStatus(SCSMappingStatusEnum[] sCSMappingStatus);
    IsolateChildIDHandle getTestHandle();
    void setTestHandle(IsolateChildIDHandle testHandle);
    CassetteTypeEnum getCassetteType();
    void setCassetteType(CassetteTypeEnum cassetteType);
    OfflineTestInfo[] getAvailableOfflineTests();
    void setAvailableOfflineTests(OfflineTestInfo[] availableOfflineTests);
    /**
     * Set only; no getter for the range appears in this contract.
     */
    void setMcFarlandRange(McFarlandRange mcFarlandRange);
    boolean getRequiresOfflineTests();
}
