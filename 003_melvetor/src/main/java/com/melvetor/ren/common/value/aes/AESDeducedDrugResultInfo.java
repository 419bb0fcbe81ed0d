package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;

public class AESDeducedDrugResultInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private DrugInfo drugInfo;
    private Object drugResult;
    private AESDeducedDrugResult deducedResultVO;
    private int sortCode;

    public AESDeducedDrugResultInfo(DrugInfo drugInfo, AESDeducedDrugResult deducedResultVO, int sortCode) {
        this.drugInfo = drugInfo;
        this.deducedResultVO = deducedResultVO;
        this.sortCode = sortCode;
    }

    public DrugInfo getDrugInfo() {
        return drugInfo;
    }

    public Object getDrugResult() {
        return drugResult;
    }

    public void setDrugResult(Object drugResult) {
        this.drugResult = drugResult;
    }
}
