package com.melvetor.ren.common.value.aes;

import com.melvetor.common.util.LocalizedDate;
import com.melvetor.common.value.AbstractValueObject;

public class AESParameterSet extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String name;
    private String micInterpretationGuideline;
    private String therapeuticInterpretationGuideline;
    private Object version;
    private LocalizedDate dateModified;
    private String basedOnTherGuideline;
    private String basedOnMicGuideline;
    private AESParameterSet basedOnSet;

    public AESParameterSet(String name, Object version, LocalizedDate dateModified, String basedOnTherGuideline, String basedOnMicGuideline, AESParameterSet basedOnSet) {
        this.name = name;
        this.version = version;
        this.dateModified = dateModified;
        this.basedOnTherGuideline = basedOnTherGuideline;
        this.basedOnMicGuideline = basedOnMicGuideline;
        this.basedOnSet = basedOnSet;
    }

    public String getName() {
        return name;
    }

    public String getMicInterpretationGuideline() {
        return micInterpretationGuideline;
    }

    public void setMicInterpretationGuideline(String micInterpretationGuideline) {
        this.micInterpretationGuideline = micInterpretationGuideline;
    }

    public String getTherapeuticInterpretationGuideline() {
        return therapeuticInterpretationGuideline;
    }

    public void setTherapeuticInterpretationGuideline(String therapeuticInterpretationGuideline) {
        this.therapeuticInterpretationGuideline = therapeuticInterpretationGuideline;
    }
}
