/*
 * Carries the AES view of one isolate: confidence, parameter set, isolate phenotypes, per-test
 * results and display data. Every value is set once in the constructor and kept by reference, with
 * no copies and no setters.
 */
package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.microbio.antibiogram.vo.VOId;
import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;
import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.hibernate.IDHandle;

/**
 * The AES view of one isolate: confidence, parameter set, isolate phenotypes, the AES results of
 * each AST test, the phenotype graphic and the infection sites it shows.
 */
public class AESIsolateInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private IDHandle isolateHandle;
    private RenAesConfidence aESConfidence;
    private AESParameterSet parameterSet;
    private Phenotype[] isolatePhenotypes;
    private AESTestInfo[] testInfos;
    private String objectId;
    private VOId phenotypeGraphicHandle;
    private AtbgInfectionSiteVO[] infectionSites;
    private boolean userRequestedPrelim;

    /**
     * Arrays and objects are kept as passed, so the caller must not change them afterwards if this
     * view is to stay consistent.
     */
    public AESIsolateInfo(IDHandle isolateHandle, RenAesConfidence aESConfidence, AESParameterSet parameterSet, Phenotype[] isolatePhenotypes, AESTestInfo[] testInfos, String objectId, VOId phenotypeGraphicHandle, AtbgInfectionSiteVO[] infectionSites, boolean userRequestedPrelim) {
        this.isolateHandle = isolateHandle;
        this.aESConfidence = aESConfidence;
        this.parameterSet = parameterSet;
        this.isolatePhenotypes = isolatePhenotypes;
        this.testInfos = testInfos;
        this.objectId = objectId;
        this.phenotypeGraphicHandle = phenotypeGraphicHandle;
        this.infectionSites = infectionSites;
        this.userRequestedPrelim = userRequestedPrelim;
    }

    public boolean isUserRequestedPrelim() {
        return userRequestedPrelim;
    }

    public RenAesConfidence getAESConfidence() {
        return aESConfidence;
    }

    public AESParameterSet getAESParameterSet() {
        return parameterSet;
    }

    /**
     * Each entry holds one AST test's observed and deduced drugs, found by test SID.
     */
    public AESTestInfo[] getTestInfos() {
        return testInfos;
    }

    public Phenotype[] getIsolatePhenotypes() {
        return isolatePhenotypes;
    }
}
