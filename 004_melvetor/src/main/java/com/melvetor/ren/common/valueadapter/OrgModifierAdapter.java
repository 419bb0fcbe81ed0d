/*
 * Static, stateless conversions between OrgModifier and OrgModifierInfo, field by field;
 * toArrayInfos applies toInfo to each element of the list.
 */
package com.melvetor.ren.common.valueadapter;

import com.melvetor.ren.common.value.config.OrgModifierInfo;
import com.melvetor.ren.domain.configuration.OrgModifier;
import java.util.List;

/** Converts organism quantities (organism modifiers) between the domain and the value objects. */
public final class OrgModifierAdapter {

    private OrgModifierAdapter() {
    }

    /** The value object of a modifier; null for null. */
    public static OrgModifierInfo toInfo(OrgModifier orgModifier) {
        if (orgModifier == null) {
            return null;
        }
        OrgModifierInfo info = new OrgModifierInfo(orgModifier.getOrgModifier(), orgModifier.getOrgQuantity());
        info.setId(orgModifier.getId());
        info.setPredefinedText(orgModifier.getPredefinedText());
        info.setDeleted(orgModifier.isDeleted());
        return info;
    }

    /** The domain modifier a value object stands for (same id, so it refers to the stored one); null for null. */
    public static OrgModifier toDomain(OrgModifierInfo info) {
        if (info == null) {
            return null;
        }
        return new OrgModifier(info.getId(), info.getOrgModifier(), info.getOrgQuantity(), info.getPredefinedText(),
                info.isDeleted());
    }

    /** The value objects of the modifiers, in list order. */
    public static OrgModifierInfo[] toArrayInfos(List<OrgModifier> orgModifiers) {
        // The list must not be null, since size() would throw. An empty list gives an empty array,
        // and a null element gives a null entry through toInfo.
        OrgModifierInfo[] infos = new OrgModifierInfo[orgModifiers.size()];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = toInfo(orgModifiers.get(i));
        }
        return infos;
    }
}
