/*
 * Defines the read view the report needs, plus the three setters that may still change after
 * filling: the AST card list, origin and batch name. Everything else is get-only through this
 * type, so code that holds only the interface cannot alter the isolate summary, the confidences or
 * the AES results.
 */
package com.melvetor.ren.common.value.reporting;

import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.common.value.aes.AESParameterSet;
import com.melvetor.ren.common.value.aes.DeducedDrugInfo;
import com.melvetor.ren.common.value.aes.InterpretationCorrection;
import com.melvetor.ren.common.value.aes.MICPatternDiscrepancy;
import com.melvetor.ren.common.value.aes.Phenotype;
import com.melvetor.ren.common.value.isolate.GeneralCardInfo;
import java.util.Date;
import java.util.List;

/**
 * What the AES detail report shows of one isolate: system and isolate summary, AES confidence and
 * parameter set, phenotypes, corrections, MIC discrepancies, deduced drugs and the AST cards.
 */
public interface AESDetailReportInfoIF {

    String getProductVersion();
    String getFacilityName();
    String getCustomerNumber();
    String getSystemNumber();
    String getRequesterId();
    boolean isAutoPrint();
    String getLabID();
    String getIsolateNumber();
    Date getDateTested();
    String getSelectedOrganismName();
    /**
     * Returns the label text, not the label object; AESDetailReportInfo gives "" when there is
     * none.
     */
    String getAlternateOrganismLabel();
    String getBreakpointCategory();
    int getPctProbability();
    String getIDConfidence();
    RenAesConfidence getAESConfidence();
    boolean isUserRequestedPreliminary();
    AESParameterSet getParameterSet();
    Phenotype[] getPhenotypeInfos();
    InterpretationCorrection[] getCorrections();
    MICPatternDiscrepancy[] getMICDiscrepancies();
    DeducedDrugInfo[] getDeducedDrugInfos();
    List<GeneralCardInfo> getAstCards();
    void setAstCards(List<GeneralCardInfo> astCards);
    String getOrigin();
    void setOrigin(String origin);
    String getBatchName();
    void setBatchName(String batchName);
}
