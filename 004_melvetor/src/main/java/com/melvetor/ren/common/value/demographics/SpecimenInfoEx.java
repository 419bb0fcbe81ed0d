/*
 * Bundles a SpecimenInfo with the accession numbers of its isolates and the handles of its test
 * requests. The numbers are held in a Set, so each appears once; the handles are held in a List,
 * which keeps order and duplicates. All three are stored by reference.
 */
package com.melvetor.ren.common.value.demographics;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.IDHandle;
import java.util.List;
import java.util.Set;

public class SpecimenInfoEx extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private SpecimenInfo specimenInfo;
    private Set<String> isolateAccessionNumbers;
    private List<IDHandle> testRequestHandles;

    public SpecimenInfoEx(SpecimenInfo specimenInfo, Set<String> isolateAccessionNumbers, List<IDHandle> testRequestHandles) {
        this.specimenInfo = specimenInfo;
        this.isolateAccessionNumbers = isolateAccessionNumbers;
        this.testRequestHandles = testRequestHandles;
    }
}
