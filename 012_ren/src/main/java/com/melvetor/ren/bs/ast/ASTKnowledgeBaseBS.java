/*
 * Declares the read-only lookups over the AST knowledge base: drugs, their QC antibiotics,
 * algorithm parameters and offline tests or assays. Callers go through this contract, and
 * ASTKnowledgeBaseBSImpl answers each call from its data-access objects.
 */
package com.melvetor.ren.bs.ast;

import com.melvetor.common.exception.SystemException;
import com.melvetor.ren.ast.ASTDrug;
import com.melvetor.ren.ast.ASTOfflineTest;
import com.melvetor.ren.ast.ASTQCAntibiotic;
import com.melvetor.ren.ast.MtxSelect;
import com.melvetor.ren.bo.result.OfflineAssay;
import com.melvetor.ren.common.enums.CardCategoryEnum;
import com.melvetor.ren.common.exceptions.InvalidBarcodeException;
import com.melvetor.ren.hibernate.IDHandle;

import java.util.List;
import java.util.Set;

public interface ASTKnowledgeBaseBS {
    List getAllASTDrugs();

    ASTDrug getDrugById(long drugID);

    /**
     * Declares checked exceptions for barcode lookups, so callers must handle a barcode that is
     * invalid or cannot be resolved.
     */
    ASTDrug getDrugByBCDAndProductClass(int drugBCD, String productClass) throws SystemException, InvalidBarcodeException;

    ASTDrug getDrugByFormulationAndProductClass(String drugFormulation, String productClass);

    List getDeducedDrugs(CardCategoryEnum categoryCode);

    List getDrugsByFormulation(String drugFormulation);

    ASTQCAntibiotic getQCAntibioticForASTDrug(ASTDrug astDrug);

    /**
     * Takes the drug, organism and card category as plain strings.
     */
    MtxSelect getASTAlgoParams(String kbDrugId, String kbOrganismId, String cardCategory);

    Set<ASTOfflineTest> getOfflineTests();

    ASTOfflineTest getOfflineTest(String code);

    ASTOfflineTest getOfflineTest(IDHandle id);

    Set<OfflineAssay> getOfflineAssays();
}
