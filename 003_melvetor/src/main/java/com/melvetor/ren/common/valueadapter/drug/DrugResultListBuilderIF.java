package com.melvetor.ren.common.valueadapter.drug;

import com.melvetor.ren.common.assay.ClientDrugFamilyAnalyzer;
import com.melvetor.ren.common.value.aes.AESIsolateInfo;
import com.melvetor.ren.common.value.aes.AESTestInfo;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.common.value.isolate.ASTTestInfo;
import java.util.Collection;
import java.util.List;

/**
 * Makes the drug results (one per drug and infection site) of the AST tests of an isolate.
 */
public interface DrugResultListBuilderIF {

    /** The family analysis over all the tests of the isolate, used for the preliminary expertization status. */
    void setClientDrugFamilyAnalyzer(ClientDrugFamilyAnalyzer clientDrugFamilyAnalyzer);

    /** The drug results of one test (card index), for one infection site or all (null), by sort code. */
    List<DrugResultIF> extractDrugResults(AESIsolateInfo aesIsolateInfo, ASTTestInfo[] astTests, InfectionSiteEnum infectionSite, int cardIndex);

    /** The drug results of all the tests together, one per drug and site, by sort code. */
    List<DrugResultIF> extractDrugResults(AESIsolateInfo aesIsolateInfo, ASTTestInfo[] astTests, InfectionSiteEnum infectionSite);

    /** The drug results of one test, joined with its AES results (which may be null). */
    Collection<DrugResultIF> createAdaptedDrugResults(ASTTestInfo astTestInfo, AESTestInfo aesTestInfo);
}
