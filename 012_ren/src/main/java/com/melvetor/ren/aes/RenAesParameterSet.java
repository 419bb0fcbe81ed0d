package com.melvetor.ren.aes;

import com.melvetor.microbio.antibiogram.vo.document.AtbgGuidelineVO;

import java.util.Date;

/**
 * The parameter set used in the interpretation
 */
public interface RenAesParameterSet {

    /**
     * Return the name of this parameter set
     * 
     * @return Name of this parameter set
     */
    String getName();

    /**
     * Return the description of this parameter set
     * 
     * @return Description
     */
    String getDescription();

    /**
     * Return the last moment this parameter set has been modified
     * 
     * @return Last modification moment
     */
    Date getLastModified();

    /**
     * Returns the MIC interpretation guideline that is active in this parameter set
     * 
     * @return Active MIC interpretation guideline
     */
    AtbgGuidelineVO getMICInterpretationGuideline();

    /**
     * Returns the therapeutic interpretation guideline that is active in this parameter set
     * 
     * @return Active therapeutic interpretation guideline
     */
    AtbgGuidelineVO getTherapeuticInterpretationGuideline();

    /**
     * Return the parent in the inheritance hierarchy of this parameter set
     * 
     * @return Parent parameter set
     */
    RenAesParameterSet getBasedOn();

    /**
     * Return <code>true</code> when the equals symbol in front of MIC values
     * has to be hidden when the expertized MIC value equals the non-expertized MIC value.
     * 
     * @return <code>true</code> when the equals symbol has to be hidden, <code>false</code> otherwise.
     */
    boolean isHideEqualsSign();
}
