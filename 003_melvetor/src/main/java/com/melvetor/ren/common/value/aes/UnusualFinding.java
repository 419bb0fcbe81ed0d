package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;

public class UnusualFinding extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private DrugInfo drugInfo;
    private AESDrugResult drugResultVO;
    private UnusualResultReasonEnum reason;
    private UnusualResultActionEnum action;

    public UnusualFinding(DrugInfo drugInfo, AESDrugResult drugResultVO, UnusualResultReasonEnum reason, UnusualResultActionEnum action) {
        this.drugInfo = drugInfo;
        this.drugResultVO = drugResultVO;
        this.reason = reason;
        this.action = action;
    }
}
