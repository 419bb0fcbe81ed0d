/*
 * Finds the growth-parameter knowledge-base rows and interpretation algorithms for a product
 * class, retrying each lookup with the upper-case form when the lower-case one finds nothing.
 * getGPAKBs runs a named query in the session from HibernateUtil.getCurrentSession, and
 * hasGPAParameters reuses it only to test for a non-empty result. getGPAAlgo first finds the drug
 * by formulation and product class, then picks the algorithm from that drug's map keyed by
 * organism code.
 */
package com.melvetor.ren.ast;

import com.melvetor.common.util.StringUtil;
import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.domain.ast.ASTDrugDA;
import com.melvetor.ren.domain.ast.ASTDrugDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.Query;

/**
 * The data access implementation class for the GPAInterpAlgo domain object.
 */
public class GPAInterpAlgoDAImpl extends GenericDAImpl<GPAInterpAlgo, Long> implements GPAInterpAlgoDA {

    /** The query to get all the growth param rules KB. */
    public static String GET_GPA_GROWTH_KB_QUERY = "ASTDrug.getGPAParameterKB";
    
    /**
     * The logger is named after GPAInterpAlgo rather than this class, so logging configuration
     * must target that name to see these messages.
     */
    private static Logger logger = Logger.getLogger(GPAInterpAlgo.class.getName());
    
    /**
     * {@inheritDoc}
     *
     * @see com.melvetor.ren.ast.GPAInterpAlgoDA#hasGPAParameters(String)
     */
    @Override
    public boolean hasGPAParameters(String category) {
        // Runs the full query, including its per-row FINER logging, just to decide whether the
        // list is empty.
        List<GPAGrowthParamKB> kbs = getGPAKBs(category);

        if (kbs.size() > 0) {
            logger.log(Level.CONFIG, "*** GPA - Card Type : " + category + " has GPA parameters");
        }
        return kbs.size() > 0;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.melvetor.ren.ast.GPAInterpAlgoDA#getGPAKBs(String)
     */
    @Override
    public List<GPAGrowthParamKB> getGPAKBs(String category) {
        Query q = HibernateUtil.getCurrentSession().getNamedQuery(GET_GPA_GROWTH_KB_QUERY);
        q.setParameter("category", StringUtil.toLowerCaseEnglishLocale(category));
        List<GPAGrowthParamKB> results = q.list();

        // Case fallback: a category "Xy" is queried as "xy" first and, only if that returns no
        // rows, as "XY" on the same query object.
        if (results.size() == 0) {
            // Set the uppercase category
            q.setParameter("category", StringUtil.toUpperCaseEnglishLocale(category));
            results = q.list();
        }

        // The counter only numbers rows in the log message, starting at 1.
        int count = 1;
        for (GPAGrowthParamKB kb : results) {
            logger.logp(Level.FINER, GPAInterpAlgoDAImpl.class.getName(), "getGPAKBs", "*** GPAGrowthParamKB : " + (count++) + " KB : " + kb.getGrowthParamKBId() + " : "
                    + kb.getDescription() + " has : " + kb.getParamRanges().size() + " param ranges.");
        }

        return results;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.melvetor.ren.ast.GPAInterpAlgoDA#getGPAAlgo(String, String, String)
     */
    @Override
    public GPAInterpAlgo getGPAAlgo(String antibiotic, String organism, String category) {
        ASTDrugDA drugDA = new ASTDrugDAImpl();
        GPAInterpAlgo algo = null;

        // The drug lookup uses the same two-step case fallback as the category query.
        ASTDrug drug = drugDA.getDrugByFormulationAndProductClass(antibiotic, StringUtil.toLowerCaseEnglishLocale(category));
        if (drug == null) {
            drug = drugDA.getDrugByFormulationAndProductClass(antibiotic, StringUtil.toUpperCaseEnglishLocale(category));
        }

        if (drug != null) {
            Map<String, GPAInterpAlgo> algoMap = drug.getGpaAlgoMap();
            if (algoMap != null) {
                // The organism key is tried lower-case, then upper-case.
                algo = algoMap.get(StringUtil.toLowerCaseEnglishLocale(organism));
                if (algo == null) {
                    algo = algoMap.get(StringUtil.toUpperCaseEnglishLocale(organism));
                }
            } else {
                logger.severe("getGPAAlgo() has no interp algo data : " + antibiotic + " : " + organism + " : " + category);
            }
        } else {
            logger.severe("getGPAAlgo() cannot find the ASTDrug with the given drug code :" + antibiotic + " bug code :" + organism + " card class : " + category);
        }

        // Null when the drug is not found, its map is null, or neither organism key is present, so
        // callers must handle null.
        return algo;
    }

}
