package com.melvetor.ren.common.value.disposable;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.value.isolate.OfflineTestInfo;
import com.melvetor.ren.domain.isolate.McFarlandRange;

public class CardDefinitionInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String cardPhysicalCode;
    private McFarlandRange mcFarlandRange;
    private String cardName;
    private CardTypeEnum cardType;
    private Object cardCategory;
    private OfflineTestInfo[] offlineTests;

    public CardDefinitionInfo(Object arg0, String cardName, CardTypeEnum cardType, Object cardCategory, OfflineTestInfo[] offlineTests, String cardPhysicalCode) {
        this.cardName = cardName;
        this.cardType = cardType;
        this.cardCategory = cardCategory;
        this.offlineTests = offlineTests;
        this.cardPhysicalCode = cardPhysicalCode;
        // UNUSED arg0
    }

    public String getCardPhysicalCode() {
        return cardPhysicalCode;
    }

    public void setMcFarlandRange(McFarlandRange mcFarlandRange) {
        this.mcFarlandRange = mcFarlandRange;
    }
}
