/*
 * Lazily loads every NonAntibioticTestResult through the current Hibernate session on first
 * access, then holds them in static state shared by all instances. Loading also builds two maps
 * keyed by drug id: one to the test, and one to a two-element array holding the positive and
 * negative interpretations. Each accessor triggers loading when the volatile list is still null.
 * The class lock makes a second thread wait and then return once the first load is done.
 */
package com.melvetor.ren.bs.ast;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.ast.ASTDrug;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.Session;

public class NonAntibioticTestResultCache extends RenBaseBS {

    /**
     * Filled only inside init. When two tests share a drug, the test loaded later overwrites the
     * entry.
     */
    private static Map<Long, NonAntibioticTestResult> drugToNonAntiMap = new HashMap<Long, NonAntibioticTestResult>();
    private static Map<Long, RenAesTherapeuticInterpretation[]> drugToRenInterpretMap = new HashMap<Long, RenAesTherapeuticInterpretation[]>();
    /**
     * Non-null only once both maps are complete, so this field alone marks the cache as loaded.
     */
    private static volatile List<NonAntibioticTestResult> nonAntibioticTestResultList;

    private void init() {
        // Rechecks under the lock so that threads racing past the unsynchronised null checks load
        // only once.
        synchronized (NonAntibioticTestResultCache.class) {
        if (nonAntibioticTestResultList != null) {
            return;
        }

        Session session = HibernateUtil.getCurrentSession();
        Criteria criteria = session.createCriteria(NonAntibioticTestResult.class);
        List<NonAntibioticTestResult> loaded = criteria.list();
        for (NonAntibioticTestResult nonAnti : loaded) {
            Set<ASTDrug> drugs = nonAnti.getAstDrugs();
            for (ASTDrug drug : drugs) {
                drugToNonAntiMap.put(drug.getDrugPOJO().getId(), nonAnti);
               //compute common interpretations for this drug
                		
                TestResultInterpretation positive = nonAnti.getPositiveResult();
                TestResultInterpretation negative = nonAnti.getNegativeResult();               
                // Index 0 holds the positive interpretation and index 1 the negative one.
                // getRenAesTherapeuticInterpretationFor relies on this order.
                RenAesTherapeuticInterpretation[] retval = new RenAesTherapeuticInterpretation[2];
                retval[0] = positive.getInterpAST();
                retval[1] = negative.getInterpAST();

                drugToRenInterpretMap.put(drug.getDrugPOJO().getId(),retval);

            }
        }
        // Assigned last. The volatile write then publishes both filled maps to any thread that
        // later reads a non-null list.
        nonAntibioticTestResultList = loaded;
        }
    }

    protected List<NonAntibioticTestResult> getAll(){
        if(nonAntibioticTestResultList == null) {
            init();
        }
        return nonAntibioticTestResultList;
    }

    /**
     * A drug id with no entry returns null. NonAntibioticTestResultBSImpl turns that null into a
     * ReadBSException.
     */
    protected NonAntibioticTestResult getTest(KBDrug drug){
        if(nonAntibioticTestResultList == null) {
            init();
        }
        return drugToNonAntiMap.get(drug.getId());
    }

    protected RenAesTherapeuticInterpretation[] getInterps(KBDrug drug) {
        if (nonAntibioticTestResultList == null) {
            init();
        }
        return drugToRenInterpretMap
                .get(drug.getId());
    }

}
