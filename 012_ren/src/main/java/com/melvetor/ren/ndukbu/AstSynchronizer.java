package com.melvetor.ren.ndukbu;

import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.domain.ast.ASTDrugDA;
import com.melvetor.ren.domain.ast.ASTDrugDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import org.hibernate.Criteria;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;

/*
 *  This Class synchronizes the AST objects in the database. E.g.:
 *  	- QC Claims and QC Taxons
 */
public class AstSynchronizer {

	private ASTDrugDA	da	= new ASTDrugDAImpl();


	/**
	 * Visits every card definition through the current session; no explicit save is made here.
	 */
	public void syncAstCardQcOrganisms() {
		Session session = HibernateUtil.getCurrentSession();
		Criteria c = session.createCriteria( RenASTCardDefinition.class );

		// Scrolling reads cards one row at a time instead of loading them all into a list.
		ScrollableResults r = c.scroll();
		while ( r.next() ) {
			RenASTCardDefinition cardDefinition = (RenASTCardDefinition)r.get( 0 );
			// So let's collect the QC taxons for this card.
			synchronizeQcClaims( cardDefinition );

		}
	}


	// ========================== Setters and Getters ==========================

	public ASTDrugDA getDa() {
		return da;
	}


	public void setDa( ASTDrugDA da ) {
		this.da = da;
	}


	// ========================== Methods ==========================

	/**
	 * @param cardDefinition
	 */
	public void synchronizeQcClaims( RenASTCardDefinition cardDefinition ) {
		// A new collector per card, since a collector holds the taxon set of the card it last
		// handled.
		AstFlexTaxonCollector taxonCollector = new AstFlexTaxonCollector( getDa() );
		taxonCollector.collectQcTaxons( cardDefinition );
	}

}
