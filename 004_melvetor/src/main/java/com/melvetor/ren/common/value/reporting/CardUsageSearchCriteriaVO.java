/*
 * Holds the filters for a card usage report: report type, tested date range, isolate QC type, AST
 * and ID card type lists, instruments and an optional lot number. Each filter is set through a
 * setter and read back unchanged. Nothing here checks or defaults a field, so every filter starts
 * null, and the code that runs the search decides what a null, an empty list or a reversed date
 * range means.
 */
package com.melvetor.ren.common.value.reporting;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.cardusage.CardUsageReportTypeEnum;
import com.melvetor.ren.common.enums.isolate.IsolateQCTypeEnum;
import com.melvetor.ren.common.value.config.InstrumentInfo;
import java.util.Date;
import java.util.List;

public class CardUsageSearchCriteriaVO extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private CardUsageReportTypeEnum cardUsageReportTypeEnum;
    /**
     * The start and end dates are independent; nothing here requires the start to come before the
     * end.
     */
    private Date startTestedDate;
    private Date endTestedDate;
    private IsolateQCTypeEnum cardUsageIsolateTypeEnum;
    /**
     * The lists are kept by reference, so a caller that changes a list after setting it also
     * changes these criteria.
     */
    private List<String> astCardTypes;
    private List<String> idCardTypes;
    private List<InstrumentInfo> instrumentInfos;
    private String lotNumber;

    public CardUsageReportTypeEnum getCardUsageReportTypeEnum() {
        return cardUsageReportTypeEnum;
    }

    public void setCardUsageReportTypeEnum(CardUsageReportTypeEnum cardUsageReportTypeEnum) {
        this.cardUsageReportTypeEnum = cardUsageReportTypeEnum;
    }

    public Date getStartTestedDate() {
        return startTestedDate;
    }

    public void setStartTestedDate(Date startTestedDate) {
        this.startTestedDate = startTestedDate;
    }

    public Date getEndTestedDate() {
        return endTestedDate;
    }

    public void setEndTestedDate(Date endTestedDate) {
        this.endTestedDate = endTestedDate;
    }

    public IsolateQCTypeEnum getCardUsageIsolateTypeEnum() {
        return cardUsageIsolateTypeEnum;
    }

    public void setCardUsageIsolateTypeEnum(IsolateQCTypeEnum cardUsageIsolateTypeEnum) {
        this.cardUsageIsolateTypeEnum = cardUsageIsolateTypeEnum;
    }

    public List<String> getAstCardTypes() {
        return astCardTypes;
    }

    public void setAstCardTypes(List<String> astCardTypes) {
        this.astCardTypes = astCardTypes;
    }

    public List<String> getIdCardTypes() {
        return idCardTypes;
    }

    public void setIdCardTypes(List<String> idCardTypes) {
        this.idCardTypes = idCardTypes;
    }

    public List<InstrumentInfo> getInstrumentInfos() {
        return instrumentInfos;
    }

    public void setInstrumentInfos(List<InstrumentInfo> instrumentInfos) {
        this.instrumentInfos = instrumentInfos;
    }

    public String getLotNumber() {
        return lotNumber;
    }

    /**
     * Stored as given, with no trimming or digit check like the ones LotDataFactory applies.
     */
    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }
}
