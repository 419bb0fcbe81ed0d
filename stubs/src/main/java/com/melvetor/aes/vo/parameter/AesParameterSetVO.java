// Stand-in for the expert system API (com.melvetor.aes): a parameter set of the expertise.
package com.melvetor.aes.vo.parameter;

import com.melvetor.microbio.antibiogram.vo.document.AtbgGuidelineVO;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A parameter set of the expertise: its key, name and description, its MIC and therapeutic
 * guidelines, the set it was based on (or null) and its parameters by name.
 */
public class AesParameterSetVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int key;
    private final String name;
    private final String description;
    private final AtbgGuidelineVO micGuideline;
    private final AtbgGuidelineVO thGuideline;
    private final AesParameterSetVO basedOnParamSet;
    private final Map<String, Serializable> activationMap;

    public AesParameterSetVO(int key, String name, String description, AtbgGuidelineVO micGuideline,
            AtbgGuidelineVO thGuideline, AesParameterSetVO basedOnParamSet, Map<String, ? extends Serializable> activationMap) {
        this.key = key;
        this.name = name;
        this.description = description;
        this.micGuideline = micGuideline;
        this.thGuideline = thGuideline;
        this.basedOnParamSet = basedOnParamSet;
        this.activationMap = new LinkedHashMap<String, Serializable>(activationMap);
    }

    public int getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public AtbgGuidelineVO getMICGuideline() {
        return micGuideline;
    }

    public AtbgGuidelineVO getThGuideline() {
        return thGuideline;
    }

    public AesParameterSetVO getBasedOnParamSet() {
        return basedOnParamSet;
    }

    public Map<String, Serializable> getActivationMap() {
        return activationMap;
    }

    @Override
    public String toString() {
        return "AesParameterSetVO[" + key + " " + name + "]";
    }
}
