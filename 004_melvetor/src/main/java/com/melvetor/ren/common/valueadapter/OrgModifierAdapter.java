package com.melvetor.ren.common.valueadapter;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.config.OrgModifierInfo;
import com.melvetor.ren.domain.configuration.OrgModifier;
import java.util.List;

public class OrgModifierAdapter extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    public static OrgModifierInfo toInfo(OrgModifier appliedOrganismQuantity) {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public static OrgModifier toDomain(OrgModifierInfo organismQuantity) {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public static OrgModifierInfo[] toArrayInfos(List<OrgModifier> activeOrgModifiers) {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
