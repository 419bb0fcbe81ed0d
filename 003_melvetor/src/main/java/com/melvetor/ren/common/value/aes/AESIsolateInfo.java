package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.microbio.antibiogram.vo.VOId;
import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;
import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.hibernate.IDHandle;

public class AESIsolateInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private boolean userRequestedPrelim;
    private RenAesConfidence aESConfidence;
    private Object aESParameterSet;
    private AESTestInfo[] testInfos;
    private Phenotype[] isolatePhenotypes;
    private IDHandle isolateHandle;
    private AESParameterSet parameterSet;
    private String objectId;
    private VOId phenotypeGraphicHandle;

    public AESIsolateInfo(IDHandle isolateHandle, RenAesConfidence aESConfidence, AESParameterSet parameterSet, Phenotype[] isolatePhenotypes, AESTestInfo[] testInfos, String objectId, VOId phenotypeGraphicHandle, AtbgInfectionSiteVO[] arg7, boolean userRequestedPrelim) {
        this.isolateHandle = isolateHandle;
        this.aESConfidence = aESConfidence;
        this.parameterSet = parameterSet;
        this.isolatePhenotypes = isolatePhenotypes;
        this.testInfos = testInfos;
        this.objectId = objectId;
        this.phenotypeGraphicHandle = phenotypeGraphicHandle;
        this.userRequestedPrelim = userRequestedPrelim;
        // UNUSED arg7
    }

    public boolean isUserRequestedPrelim() {
        return userRequestedPrelim;
    }

    public RenAesConfidence getAESConfidence() {
        return aESConfidence;
    }

    public Object getAESParameterSet() {
        return aESParameterSet;
    }

    public void setAESParameterSet(Object aESParameterSet) {
        this.aESParameterSet = aESParameterSet;
    }

    public AESTestInfo[] getTestInfos() {
        return testInfos;
    }

    public Phenotype[] getIsolatePhenotypes() {
        return isolatePhenotypes;
    }
}
