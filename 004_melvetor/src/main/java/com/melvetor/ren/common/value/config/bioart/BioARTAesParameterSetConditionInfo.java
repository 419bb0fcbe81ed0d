package com.melvetor.ren.common.value.config.bioart;

import com.melvetor.ren.common.value.aes.AesParameterSetInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * The BioART condition on the AES parameter set the isolate was expertized with (one of the sets
 * listed).
 */
public class BioARTAesParameterSetConditionInfo extends BioARTConditionInfo {

    private static final long serialVersionUID = 1L;

    private final List<AesParameterSetInfo> parameterSets;

    public BioARTAesParameterSetConditionInfo(List<AesParameterSetInfo> parameterSets, long id) {
        // A null list becomes an empty one, so getKeys then returns an empty list instead of
        // failing.
        this.parameterSets = parameterSets == null ? new ArrayList<AesParameterSetInfo>() : parameterSets;
        this.id = id;
    }

    /** The keys of the parameter sets. */
    public List<String> getKeys() {
        // Builds a new list on each call, in the order of the parameter sets, so changing it does
        // not affect this condition. Duplicate keys are kept.
        List<String> keys = new ArrayList<String>();
        for (AesParameterSetInfo parameterSet : parameterSets) {
            keys.add(parameterSet.getKey());
        }
        return keys;
    }
}
