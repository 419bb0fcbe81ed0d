/*
 * Walks every AST card definition in the current Hibernate session and rebuilds each card's QC
 * taxa. It does this through a new AstFlexTaxonCollector built on the current drug data access
 * object.
 */
package com.melvetor.ren.ndu;

import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.domain.ast.ASTDrugDA;
import com.melvetor.ren.domain.ast.ASTDrugDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import org.hibernate.Criteria;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;

/**
 * 
 * Synchronizes the QC organisms of every AST card definition with the expected
 * QC results of the drugs on the card.
 *
 */
public class AstSynchronizer {
	
	private ASTDrugDA da = new ASTDrugDAImpl();

	public void syncAstCardQcOrganisms() {
		Session session = HibernateUtil.getCurrentSession();
		Criteria c = session.createCriteria(RenASTCardDefinition.class);
		// Scrolling reads the cards one row at a time rather than loading every card definition
		// into a list.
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
		// A new collector is made for each card, because the collector keeps the taxon set of the
		// card it is working on.
		AstFlexTaxonCollector taxonCollector = new AstFlexTaxonCollector(getDa());
		taxonCollector.collectQcTaxons(card);
	}


}
