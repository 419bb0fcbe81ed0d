/*
 * Holds nine sets of values, one for each filter field, including lab tech entries and confidence
 * values. The constructor stores the references it is given without copying them, so later changes
 * to a caller's set show here.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.aes.RenAesConfidence;
import java.util.Set;

public class FilterFieldsOptions extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Set<String> testStatuses;
    private Set<LabTechInfo> techIds;
    private Set<RenAesConfidence> aesFindings;
    private Set<String> organisms;
    private Set<String> orgOrigins;
    private Set<String> benches;
    private Set<String> cardNames;
    private Set<String> lotNumbers;
    private Set<String> qcRefIds;

    /**
     * Null sets are accepted and kept as null.
     */
    public FilterFieldsOptions(Set<String> testStatuses, Set<LabTechInfo> techIds, Set<RenAesConfidence> aesFindings, Set<String> organisms, Set<String> orgOrigins, Set<String> benches, Set<String> cardNames, Set<String> lotNumbers, Set<String> qcRefIds) {
        this.testStatuses = testStatuses;
        this.techIds = techIds;
        this.aesFindings = aesFindings;
        this.organisms = organisms;
        this.orgOrigins = orgOrigins;
        this.benches = benches;
        this.cardNames = cardNames;
        this.lotNumbers = lotNumbers;
        this.qcRefIds = qcRefIds;
    }
}
