/*
 * Walks every RenASTCardDefinition in the current Hibernate session and recomputes each card's QC
 * organism set through an AstFlexTaxonCollector, which uses the ASTDrugDA held here to find each
 * drug's QC antibiotic.
 */
package com.melvetor.ren.ndukbu;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.domain.ast.ASTDrugDA;
import com.melvetor.ren.domain.ast.ASTDrugDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import org.hibernate.Criteria;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;

public class AstSynchronizer {
	private ASTDrugDA da = new ASTDrugDAImpl();

	
	
	private static CommonLogger logger = new CommonLogger(AstSynchronizer.class.getName());
					
	
	/**
	 * to synchronize all RenASTCardDefinition
	 * 
	 */
	public void syncAstCardQcOrganisms() {
		logger.entering("AAA syncAstCardQcOrganisms :");
		Session session = HibernateUtil.getCurrentSession();
		Criteria c = session.createCriteria(RenASTCardDefinition.class);
		// Scrolling fetches cards a row at a time instead of loading the whole list; get(0) is the
		// card because the criteria selects only that entity.
		ScrollableResults scroll = c.scroll();
		while (scroll.next()) {
			RenASTCardDefinition card = (RenASTCardDefinition) scroll.get(0);
			synchronizeQcClaims(card);
		}
		
	}

	public ASTDrugDA getDa() {
		return da;
	}

	public void setDa(ASTDrugDA da) {
		this.da = da;
	}
	
	
	public void synchronizeQcClaims(RenASTCardDefinition card) {
		logger.entering("AAA synchronizeQcClaims :");
		// A new collector is built per card with the current da, so a replacement set through
		// setDa takes effect from the next card on.
		AstFlexTaxonCollector taxonCollector = new AstFlexTaxonCollector(getDa()); 
		logger.severe("AAA card :" + card);
		
		taxonCollector.collectQcTaxons(card);

	}
}
