/*
 * Pairs one PatientSearchResultVO from the offload layer with the DateTypeEnum of the search that
 * produced it; both are fixed at construction and stored as given.
 */
package com.melvetor.ren.common.value.demographics;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.DateTypeEnum;
import com.melvetor.ren.offload.vo.PatientSearchResultVO;

public class PatientSearchResult extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private PatientSearchResultVO result;
    private DateTypeEnum dateType;

    public PatientSearchResult(PatientSearchResultVO result, DateTypeEnum dateType) {
        this.result = result;
        this.dateType = dateType;
    }
}
