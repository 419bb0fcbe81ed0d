/*
 * Declares AST drug lookups by BCD, formulation, product class and AES mnemonic. It also declares
 * queries for deduced drugs, the linked QC antibiotic, algorithm parameters per drug and bug, and
 * the base drug that lists a given equivalent.
 */
package com.melvetor.ren.domain.ast;

import com.melvetor.ren.ast.ASTDrug;
import com.melvetor.ren.ast.ASTQCAntibiotic;
import com.melvetor.ren.ast.MtxSelect;
import com.melvetor.ren.common.enums.CardCategoryEnum;
import com.melvetor.ren.domain.GenericDA;

import java.util.List;

public interface ASTDrugDA extends GenericDA<ASTDrug, Long> {

    ASTDrug getDrugByBCDAndProductClass(int drugBCD, String productClass);
    ASTDrug getDrugByFormulationAndProductClass(String formulation, String productClass);
    List<ASTDrug> getDeducedDrugs(CardCategoryEnum astDrug);
    List<ASTDrug> getDrugsByFormulation(String formulation);
    ASTQCAntibiotic getQCAntibioticForASTDrug(ASTDrug astDrug);
    MtxSelect getASTAlgoParams(String drugCode, String bugCode, String cardClass);
    ASTDrug getRealDrugByMnemoForAES(String mnemoForAES);
	ASTDrug getDrugByMnemoForAES(String mnemoForAES);
	ASTDrug getEquivalentBaseDrug(ASTDrug astDrug);
}
