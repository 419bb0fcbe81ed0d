/*
 * Copies the name, description, MIC and therapeutic guidelines and the HIDE_EQUALS_ON_HIGH_MIC
 * flag out of an AES parameter set VO. The VO is passed in directly, fetched by key through the
 * parameter set lookup service, or found through the key on an answer's question. A set based on
 * another set wraps that parent recursively, so equality also walks the chain of parents.
 */
package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.Answer;
import com.melvetor.aes.vo.parameter.AesParameterBooleanVO;
import com.melvetor.aes.vo.parameter.AesParameterSetVO;
import com.melvetor.microbio.antibiogram.vo.document.AtbgGuidelineVO;
import com.melvetor.ren.aes.RenAesParameterSet;
import com.melvetor.ren.aes.util.AESBSLookupUtil;

import java.util.Date;
import java.util.Objects;

/**
 * This class contains references to the MIC and therapeutic interpretation guidelines
 * of an AES parameter set.
 * 
 */
public class RenAesParameterSetImpl implements RenAesParameterSet {
	
	private String name;
	private String description;
	private AtbgGuidelineVO micGuideline;
	private AtbgGuidelineVO interpretationGuideline;
	private RenAesParameterSet basedOn;
	private boolean hideEqualsSign;

	/**
	 * Create a new instance of this class from the parameter set 
	 * of the question of the specified answer.
	 * 
	 */
	public RenAesParameterSetImpl(Answer answer) {
		// Delegates to the private key constructor, which fetches the VO and then runs the VO
		// constructor, so all three entry points fill the fields the same way.
		this(answer.getQuestion().getParameterSetKey());
	}

    public RenAesParameterSetImpl(AesParameterSetVO parameterSet) {
        this.name = parameterSet.getName();
        this.description = parameterSet.getDescription();        
        this.micGuideline = parameterSet.getMICGuideline();        
        this.interpretationGuideline = parameterSet.getThGuideline();
        // The activation map must hold a boolean parameter under this key; if the lookup returns
        // null, the next line throws a NullPointerException.
        AesParameterBooleanVO hideEqualsSignVO = (AesParameterBooleanVO) parameterSet.getActivationMap().get("HIDE_EQUALS_ON_HIGH_MIC");
        this.hideEqualsSign = hideEqualsSignVO.isValue();
        // Each basedOn level is converted in turn, so a chain of parent VOs becomes a matching
        // chain of instances, ending at one whose basedOn stays null.
        if (parameterSet.getBasedOnParamSet() != null) {
            this.basedOn =  new RenAesParameterSetImpl(parameterSet.getBasedOnParamSet());
        }
    }
    
	/**
	 * Create a new instance of this class from the specified 
	 * parameterSetKey.
	 * 
	 */
	private RenAesParameterSetImpl(int parameterSetKey) {
		this( AESBSLookupUtil.getAesParameterSetVOBS().getParameterSet(parameterSetKey));
	}
	
	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getDescription() {
		String retval = this.description;
		return retval;
	}
	
	/**
	 * Return the last modified date of the current version
	 */
	@Override
	public Date getLastModified() {
		// This date is not stored per parameter set: each call asks the version service for the
		// current version, so every set reports the same date at a given moment.
		return AESBSLookupUtil.getVersionBS().getCurrentVersion().getLastModification();
	}

	@Override
	public AtbgGuidelineVO getMICInterpretationGuideline() {
		return this.micGuideline;
	}

	@Override
	public AtbgGuidelineVO getTherapeuticInterpretationGuideline() {
		return this.interpretationGuideline;
	}
	
	@Override
	public RenAesParameterSet getBasedOn() {
		return basedOn;
	}

	@Override
	public boolean isHideEqualsSign() {
		return this.hideEqualsSign;
	}

	@Override
	public boolean equals(Object rhs) {
		
		boolean match = rhs != null && getClass() == rhs.getClass();
		if (match) {
			// hideEqualsSign is not compared, so sets that differ only in that flag are equal;
			// basedOn is compared recursively, and two null parents count as a match.
			match = this.name.equals(((RenAesParameterSetImpl)rhs).name) &&
			this.description.equals(((RenAesParameterSetImpl)rhs).description) &&
			this.micGuideline.equals(((RenAesParameterSetImpl)rhs).micGuideline) &&
			this.interpretationGuideline.equals(((RenAesParameterSetImpl)rhs).interpretationGuideline) &&
			(this.basedOn == null ? ((RenAesParameterSetImpl)rhs).basedOn == null : this.basedOn.equals(((RenAesParameterSetImpl)rhs).basedOn));
		}
		
		return match;
	}

	@Override
	public int hashCode() {
		// Uses only name and description, both of which equals also compares, so equal sets get
		// the same hash.
		return Objects.hash(this.name, this.description);
	}
	
}
