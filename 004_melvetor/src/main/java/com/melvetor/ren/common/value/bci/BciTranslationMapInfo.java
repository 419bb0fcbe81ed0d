/*
 * Holds the host-code map of one kind of translated value, an optional map of secondary codes
 * keyed the same way, and a flag for shared organism host codes. getMappings joins the two maps
 * into one array of BciTranslationConfigurationInfo, looking each value up in the secondary map by
 * the equality BciTranslationInfo defines.
 */
package com.melvetor.ren.common.value.bci;

import com.melvetor.common.value.AbstractValueObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The translations of one kind of value for a BCI link: the host code of each value and, for
 * organisms, their secondary host codes and whether several organisms may share a host code.
 */
public class BciTranslationMapInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private final Map<BciTranslationInfo, String> hostCodeByBciFieldValue;
    private final Map<BciTranslationInfo, BciTranslationSecondaryCodeListInfo> secondaryHostCodeByBciFieldValue;
    private final boolean multiOrganismHostCodesAllowed;

    public BciTranslationMapInfo(Map<BciTranslationInfo, String> hostCodeByBciFieldValue, Map<BciTranslationInfo, BciTranslationSecondaryCodeListInfo> secondaryHostCodeByBciFieldValue, boolean multiOrganismHostCodesAllowed) {
        this.hostCodeByBciFieldValue = hostCodeByBciFieldValue;
        this.secondaryHostCodeByBciFieldValue = secondaryHostCodeByBciFieldValue;
        this.multiOrganismHostCodesAllowed = multiOrganismHostCodesAllowed;
    }

    public BciTranslationMapInfo(Map<BciTranslationInfo, String> hostCodeByBciFieldValue) {
        // The one-map form has no secondary codes and disallows shared host codes; getMappings
        // then gives every entry an empty list.
        this(hostCodeByBciFieldValue, null, false);
    }

    /** One entry per translated value, with its host code and secondary host codes. */
    public BciTranslationConfigurationInfo[] getMappings() {
        List<BciTranslationConfigurationInfo> mappings = new ArrayList<BciTranslationConfigurationInfo>();
        // A null host-code map gives an empty array rather than null.
        if (hostCodeByBciFieldValue != null) {
            for (Map.Entry<BciTranslationInfo, String> entry : hostCodeByBciFieldValue.entrySet()) {
                // The secondary map may be null or lack the key; both cases fall through to the
                // empty list below, so every mapping gets a non-null list.
                BciTranslationSecondaryCodeListInfo secondary = secondaryHostCodeByBciFieldValue == null ? null
                        : secondaryHostCodeByBciFieldValue.get(entry.getKey());
                if (secondary == null) {
                    secondary = new BciTranslationSecondaryCodeListInfo(Collections.<String> emptyList());
                }
                // Entries follow the host-code map's iteration order, so a HashMap gives no fixed
                // order.
                mappings.add(new BciTranslationConfigurationInfo(entry.getKey(), entry.getValue(), secondary));
            }
        }
        // An exactly sized array is filled in place; a map of 3 entries gives a 3-element array.
        return mappings.toArray(new BciTranslationConfigurationInfo[mappings.size()]);
    }

    public boolean isMultiOrganismHostCodesAllowed() {
        return multiOrganismHostCodesAllowed;
    }
}
