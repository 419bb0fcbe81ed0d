package com.melvetor.ren.common.value.reporting;

import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.common.value.aes.DeducedDrugInfo;
import com.melvetor.ren.common.value.aes.InterpretationCorrection;
import com.melvetor.ren.common.value.aes.MICPatternDiscrepancy;
import com.melvetor.ren.common.value.aes.Phenotype;
import com.melvetor.ren.common.value.isolate.GeneralCardInfo;
import java.util.Date;
import java.util.List;

public interface AESDetailReportInfoIF {

    RenAesConfidence getAESConfidence();
    Phenotype[] getPhenotypeInfos();
    MICPatternDiscrepancy[] getMICDiscrepancies();
    InterpretationCorrection[] getCorrections();
    DeducedDrugInfo[] getDeducedDrugInfos();
    String getFacilityName();
    boolean isUserRequestedPreliminary();
    String getBreakpointCategory();
    boolean isAutoPrint();
    List<GeneralCardInfo> getAstCards();
    void setAstCards(List<GeneralCardInfo> astCards);
    String getOrigin();
    void setOrigin(String origin);
    String getBatchName();
    void setBatchName(String batchName);
    Object getParameterSet();
    Object getCustomerNumber();
    Object getSystemNumber();
    Object getRequesterId();
    Object getLabID();
    Object getIsolateNumber();
    Date getDateTested();
    String getSelectedOrganismName();
    boolean getPctProbability();
    Object getAlternateOrganismLabel();
    Object getIDConfidence();
    Object getProductVersion();
}
