package com.melvetor.ren.common.value.reporting;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.config.InstrumentInfo;
import java.util.List;

public class CardUsageSearchCriteriaVO extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Object cardUsageReportTypeEnum;
    private Object startTestedDate;
    private Object endTestedDate;
    private Object cardUsageIsolateTypeEnum;
    private Object astCardTypes;
    private Object idCardTypes;
    private List<InstrumentInfo> instrumentInfos;
    private String lotNumber;

    public Object getCardUsageReportTypeEnum() {
        return cardUsageReportTypeEnum;
    }

    public void setCardUsageReportTypeEnum(Object cardUsageReportTypeEnum) {
        this.cardUsageReportTypeEnum = cardUsageReportTypeEnum;
    }

    public Object getStartTestedDate() {
        return startTestedDate;
    }

    public void setStartTestedDate(Object startTestedDate) {
        this.startTestedDate = startTestedDate;
    }

    public Object getEndTestedDate() {
        return endTestedDate;
    }

    public void setEndTestedDate(Object endTestedDate) {
        this.endTestedDate = endTestedDate;
    }

    public Object getCardUsageIsolateTypeEnum() {
        return cardUsageIsolateTypeEnum;
    }

    public void setCardUsageIsolateTypeEnum(Object cardUsageIsolateTypeEnum) {
        this.cardUsageIsolateTypeEnum = cardUsageIsolateTypeEnum;
    }

    public Object getAstCardTypes() {
        return astCardTypes;
    }

    public void setAstCardTypes(Object astCardTypes) {
        this.astCardTypes = astCardTypes;
    }

    public Object getIdCardTypes() {
        return idCardTypes;
    }

    public void setIdCardTypes(Object idCardTypes) {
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

    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }
}
