package com.melvetor.ren.common.valueadapter.drug;

import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;

public interface EmptyMICCheckerIF {

    boolean isEmptyMIC(DrugStatusEnum drugStatus, float mic);
}
