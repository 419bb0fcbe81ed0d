/*
 * Implements the AST knowledge-base lookups as thin delegations. Drug queries go to an ASTDrugDA
 * and offline test or assay queries go to an ASTOfflineTestDA. Neither adds caching nor changes
 * the results, so null and empty behaviour is whatever the data-access objects return. Only
 * getDrugById adds a step of its own, which is a warning log.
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
import com.melvetor.ren.domain.ast.ASTDrugDA;
import com.melvetor.ren.domain.ast.ASTDrugDAImpl;
import com.melvetor.ren.domain.ast.ASTOfflineTestDA;
import com.melvetor.ren.domain.ast.ASTOfflineTestDAImpl;
import com.melvetor.ren.hibernate.IDHandle;

import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

public class ASTKnowledgeBaseBSImpl implements ASTKnowledgeBaseBS {

    private static final Logger logger = Logger.getLogger(ASTKnowledgeBaseBSImpl.class.getName());

    /**
     * Both data-access fields are set by the constructor and can be replaced afterwards through
     * the setters, so each later call uses whichever object was set last.
     */
    private ASTDrugDA astDrugDa;
    private ASTOfflineTestDA astOfflineTestDa;

    /**
     * Creates the default data-access implementations at construction. Calls made before a setter
     * runs use these defaults.
     */
    public ASTKnowledgeBaseBSImpl() {
        this.astDrugDa = new ASTDrugDAImpl();
        this.astOfflineTestDa = new ASTOfflineTestDAImpl();
    }

    public List<ASTDrug> getAllASTDrugs() {
        return astDrugDa.getAll();
    }

    /**
     * A missing drug is not an error here: the warning is logged with the id, and null is still
     * returned to the caller.
     */
    public ASTDrug getDrugById(long drugID) {
        ASTDrug astDrug = astDrugDa.getById(drugID);
        if (astDrug == null) {
            logger.warning("Get AST Drug failed for drugID=" + drugID);
        }
        return astDrug;
    }

    @Override
    public ASTDrug getDrugByBCDAndProductClass(int drugBCD, String productClass)
            throws SystemException, InvalidBarcodeException {
        // SystemException and InvalidBarcodeException come from the data-access layer unchanged.
        return astDrugDa.getDrugByBCDAndProductClass(drugBCD, productClass);
    }

    @Override
    public ASTDrug getDrugByFormulationAndProductClass(String drugFormulation, String productClass) {
        return astDrugDa.getDrugByFormulationAndProductClass(drugFormulation, productClass);
    }

    @Override
    public List<ASTDrug> getDeducedDrugs(CardCategoryEnum categoryCode) {
        return astDrugDa.getDeducedDrugs(categoryCode);
    }

    @Override
    public List<ASTDrug> getDrugsByFormulation(String drugFormulation) {
        return astDrugDa.getDrugsByFormulation(drugFormulation);
    }

    @Override
    public ASTQCAntibiotic getQCAntibioticForASTDrug(ASTDrug astDrug) {
        return astDrugDa.getQCAntibioticForASTDrug(astDrug);
    }

    @Override
    public MtxSelect getASTAlgoParams(String kbDrugId, String kbOrganismId, String cardCategory) {
        return astDrugDa.getASTAlgoParams(kbDrugId, kbOrganismId, cardCategory);
    }

    public Set<ASTOfflineTest> getOfflineTests() {
        return astOfflineTestDa.getOfflineTests();
    }

    public Set<OfflineAssay> getOfflineAssays() {
        return astOfflineTestDa.getOfflineAssays();
    }

    /**
     * Two overloads reach the same offline test, one by its code string and one by its persistence
     * handle.
     */
    public ASTOfflineTest getOfflineTest(String code) {
        return astOfflineTestDa.getOfflineTest(code);
    }

    public ASTOfflineTest getOfflineTest(IDHandle id) {
        return astOfflineTestDa.getOfflineTest(id);
    }

    /**
     * Swaps the drug data-access object. All drug lookups after this call use the new instance.
     */
    public void setAstDrugDa(ASTDrugDA astDrugDa) {
        this.astDrugDa = astDrugDa;
    }

    public void setAstOfflineTestDa(ASTOfflineTestDA astOfflineTestDa) {
        this.astOfflineTestDa = astOfflineTestDa;
    }
}
