/*
 * Looks up AST drugs and related objects with Hibernate criteria. Most single-result lookups use
 * uniqueResult, so they return null when nothing matches and throw when several rows match.
 * getASTAlgoParams builds on the formulation lookup, then reads the drug's MtxSelect map by bug
 * code. Both AES mnemonic lookups share one private query, which can also limit results to drug
 * type S.
 */
package com.melvetor.ren.domain.ast;

import com.melvetor.common.util.StringUtil;
import com.melvetor.ren.ast.ASTDrug;
import com.melvetor.ren.ast.ASTQCAntibiotic;
import com.melvetor.ren.ast.MtxSelect;
import com.melvetor.ren.common.enums.CardCategoryEnum;
import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.List;
import java.util.logging.Logger;

import org.hibernate.Criteria;
import org.hibernate.ObjectNotFoundException;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;

public class ASTDrugDAImpl extends GenericDAImpl<ASTDrug, Long> implements
		ASTDrugDA {
	/**
	 * Records failed drug and parameter lookups in getASTAlgoParams.
	 */
	private static final Logger logger = Logger
			.getLogger(ASTDrugDAImpl.class.getName());

	/**
	 * Get ASTDrug with the specified BCD and product class
	 * 
	 * @return ASTDrug
	 */
	public ASTDrug getDrugByBCDAndProductClass(int drugBCD, String productClass) {
		ASTDrug drug = null;
		Criteria criteria = HibernateUtil.getCurrentSession().createCriteria(
				ASTDrug.class);
		criteria.add(org.hibernate.criterion.Restrictions.eq("productClass",
				productClass));
		criteria.add(org.hibernate.criterion.Restrictions.eq("drugBCD",
				new Integer(drugBCD)));
		// Both restrictions must match; the result is null when none does, and an exception is
		// thrown when several drugs share the BCD and class.
		drug = (ASTDrug) criteria.uniqueResult();
		return drug;
	}

	@Override
	public ASTDrug getDrugByFormulationAndProductClass(String formulation,
			String productClass) {
		ASTDrug drug = null;
		Criteria criteria = HibernateUtil.getCurrentSession().createCriteria(
				ASTDrug.class);
		criteria.add(org.hibernate.criterion.Restrictions.eq("formulation",
				formulation));
		criteria.add(org.hibernate.criterion.Restrictions.eq("productClass",
				productClass));
		drug = (ASTDrug) criteria.uniqueResult();
		return drug;
	}

	/**
	 * Get all deduced ASTDrugs related to a card category
	 * 
	 * @param categoryEnum
	 * @return ASTDrug collection
	 */
	@SuppressWarnings("unchecked")
	public List<ASTDrug> getDeducedDrugs(CardCategoryEnum categoryEnum) {
		List<ASTDrug> result = null;
		Criteria criteria = HibernateUtil.getCurrentSession().createCriteria(
				ASTDrug.class);
		// ilike with MatchMode.EXACT compares the whole product class against the category code,
		// ignoring case.
		criteria.add(Restrictions.ilike("productClass", categoryEnum.getCode(), MatchMode.EXACT));
		// Only drugs of type D are returned.
		criteria.add(org.hibernate.criterion.Restrictions
				.eq("drugType", "D"));
		result = criteria.list();
		return result;
	}

	/**
	 * Get antibiotic associated with a formulation
	 * 
	 * @param formulation
	 * @return List of ASTDrug associated with the given formulation
	 */
	public List<ASTDrug> getDrugsByFormulation(String formulation) {
		List<ASTDrug> result = null;
		Criteria criteria = HibernateUtil.getCurrentSession().createCriteria(
				ASTDrug.class);
		criteria.add(org.hibernate.criterion.Restrictions.eq("formulation",
				formulation));
		result = criteria.list();
		return result;
	}

	/**
	 * Get the QC antibiotic corresponding to an ASTDrug
	 * 
	 * @param astDrug
	 * @return QC antibiotic, or null if none
	 */
	@Override
	public ASTQCAntibiotic getQCAntibioticForASTDrug(ASTDrug astDrug) {
		ASTQCAntibiotic result = null;

		Criteria criteria = HibernateUtil.getCurrentSession().createCriteria(ASTQCAntibiotic.class);
		// Matched on the ASTDrug association itself; the result is null if no QC antibiotic
		// references the drug.
		criteria.add(org.hibernate.criterion.Restrictions.eq("astDrug", astDrug));
		result = (ASTQCAntibiotic) criteria.uniqueResult();

		return result;
	}

	/**
	 * Get algo parameters from drug, bug and card class
	 * 
	 * @param astDrugBCED
	 * @param anaDetSpeciesBCED
	 * @param productClass
	 * @return MtxSelect found
	 */

	public MtxSelect getASTAlgoParams(String astDrugBCED,
			String anaDetSpeciesBCED, String productClass) {
		MtxSelect mtxSelect = null;
		// The drug code is matched as the formulation, together with the product class.
		ASTDrug astDrug = getDrugByFormulationAndProductClass(astDrugBCED,
				productClass);

		if (astDrug != null) {
			// The bug code is lower-cased with the English locale before the map lookup, so only
			// lower-case map keys can match.
			mtxSelect = (MtxSelect) astDrug.getMtxSelectMap().get(
					StringUtil.toLowerCaseEnglishLocale(anaDetSpeciesBCED));

			// A missing map entry is only logged and returns null, whereas a missing drug below
			// throws.
			if (mtxSelect == null) {
				logger.info("Get MtxSelect failed for drugCode="
						+ astDrugBCED + ", bugCode=" + anaDetSpeciesBCED
						+ ", cardClass=" + productClass);
			}
			return mtxSelect;
		}
		logger.info("No AST drug found for drugCode=" + astDrugBCED
				+ ", cardClass=" + productClass);
		// The exception carries the drug code and card class as its identifier, and ASTDrug as the
		// entity name.
		throw new ObjectNotFoundException("drugCode=" + astDrugBCED
				+ ", cardClass=" + productClass, "ASTDrug");
	}

	public ASTDrug getRealDrugByMnemoForAES(String mnemoForAES) {
		// The true flag adds a drugType S restriction.
		return getDrugByMnemoForAES(mnemoForAES, true);
	}
	public ASTDrug getDrugByMnemoForAES(String mnemoForAES) {
		return getDrugByMnemoForAES(mnemoForAES, false);
	}
	
	private ASTDrug getDrugByMnemoForAES(String mnemoForAES, boolean isRealDrugsOnly) {
		Criteria criteria = HibernateUtil.getCurrentSession().createCriteria(
				ASTDrug.class);
		criteria.add(org.hibernate.criterion.Restrictions.eq("mnemoForAES",
				mnemoForAES));
		// Without this restriction, drugs of any type with the mnemonic match.
		if (isRealDrugsOnly) {
			criteria.add(org.hibernate.criterion.Restrictions.eq("drugType",
					"S"));
		}
		@SuppressWarnings("unchecked")
		List<ASTDrug> astDrugs = criteria.list();
		// An empty result gives null; with several matches, whichever row the unordered query
		// returns first is used, just as for a single match.
		if (astDrugs == null || astDrugs.size() == 0) {
			return null;
		} else if (astDrugs.size() > 1) {
			return astDrugs.get(0);
		}
		return astDrugs.get(0);
	}

	@Override
	public ASTDrug getEquivalentBaseDrug(ASTDrug astDrug) {
		// Joins into each drug's equivalentDrugs collection and keeps the drug that lists the
		// given drug's id; uniqueResult throws if several drugs list it.
		Criteria criteria = newCriteria().createCriteria("equivalentDrugs").add(Restrictions.eq("id", astDrug.getId()));
		return (ASTDrug) criteria.uniqueResult();
	}
	
	

}
