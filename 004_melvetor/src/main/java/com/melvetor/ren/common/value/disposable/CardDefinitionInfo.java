/*
 * Describes a card definition: handle, physical code, name, type, category, offline tests and
 * McFarland range. The constructor sets everything except the McFarland range, which stays null
 * until setMcFarlandRange is called. Code that builds one must call that setter before the range
 * is needed.
 */
package com.melvetor.ren.common.value.disposable;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.CardCategoryEnum;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.value.isolate.OfflineTestInfo;
import com.melvetor.ren.domain.isolate.McFarlandRange;
import com.melvetor.ren.hibernate.IDHandle;

public class CardDefinitionInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private IDHandle cardDefinitionHandle;
    private String cardPhysicalCode;
    private McFarlandRange mcFarlandRange;
    private String cardName;
    private CardTypeEnum cardType;
    private CardCategoryEnum cardCategory;
    private OfflineTestInfo[] offlineTests;

    /**
     * cardPhysicalCode is the last parameter although it is declared second; the offlineTests
     * array is stored as passed.
     */
    public CardDefinitionInfo(IDHandle cardDefinitionHandle, String cardName, CardTypeEnum cardType, CardCategoryEnum cardCategory, OfflineTestInfo[] offlineTests, String cardPhysicalCode) {
        this.cardDefinitionHandle = cardDefinitionHandle;
        this.cardName = cardName;
        this.cardType = cardType;
        this.cardCategory = cardCategory;
        this.offlineTests = offlineTests;
        this.cardPhysicalCode = cardPhysicalCode;
    }

    public String getCardPhysicalCode() {
        return cardPhysicalCode;
    }

    public void setMcFarlandRange(McFarlandRange mcFarlandRange) {
        this.mcFarlandRange = mcFarlandRange;
    }
}
