/*
 * Describes the AES parameter set used for an isolate. It can point to a parent set through
 * basedOnSet, so parameter sets may form a chain. All values are fixed at construction.
 */
package com.melvetor.ren.common.value.aes;

import com.melvetor.common.util.LocalizedDate;
import com.melvetor.common.value.AbstractValueObject;

/**
 * The AES parameter set an isolate was expertized with: name, version, date of change, its
 * therapeutic and MIC interpretation guidelines and the set it is based on.
 */
public class AESParameterSet extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String name;
    private String version;
    private LocalizedDate dateModified;
    private String therapeuticInterpretationGuideline;
    private String micInterpretationGuideline;
    private AESParameterSet basedOnSet;

    /**
     * basedOnSet is stored as given, so a set may have no parent set.
     */
    public AESParameterSet(String name, String version, LocalizedDate dateModified, String therapeuticInterpretationGuideline, String micInterpretationGuideline, AESParameterSet basedOnSet) {
        this.name = name;
        this.version = version;
        this.dateModified = dateModified;
        this.therapeuticInterpretationGuideline = therapeuticInterpretationGuideline;
        this.micInterpretationGuideline = micInterpretationGuideline;
        this.basedOnSet = basedOnSet;
    }

    public String getName() {
        return name;
    }

    public LocalizedDate getDateModified() {
        return dateModified;
    }

    public String getMicInterpretationGuideline() {
        return micInterpretationGuideline;
    }

    public String getTherapeuticInterpretationGuideline() {
        return therapeuticInterpretationGuideline;
    }

    /**
     * Following getBasedOn repeatedly walks up the chain of sets this one was derived from.
     */
    public AESParameterSet getBasedOn() {
        return basedOnSet;
    }
}
