/*
 * Loads the AST card catalog from the data access object into a caller's map, keyed by card class.
 * The default data access object can be replaced through the setter, which is useful for supplying
 * another source.
 */
package com.melvetor.ren.bs.astmaintenance;

import com.melvetor.ren.ast.ASTCardCatalog;
import com.melvetor.ren.ast.ASTCardCatalogDA;
import com.melvetor.ren.ast.ASTCardCatalogDAImpl;
import com.melvetor.ren.common.enums.ASTCardClassEnum;

import java.util.Map;

public class ASTCardUtil {
	
	private ASTCardCatalogDA astCardCatalogDA = new ASTCardCatalogDAImpl(); 

	// Fills an empty map from the catalog; fails if the catalog has no entries
	public void loadASTCardCatalog(Map<ASTCardClassEnum, ASTCardCatalog> cardCatalogs) {
		// A map that already has entries is left as it is. During loading, a later entry with the
		// same card class replaces the earlier one.
		if ( cardCatalogs.size() == 0 ) {
			for( ASTCardCatalog ac : astCardCatalogDA.getAll() ) {
				cardCatalogs.put(ac.getCardClass(), ac);
			}
		}
		if ( cardCatalogs.size() == 0 ) {
			throw new RuntimeException( "ASTCardCatalog is empty, incorrect KB!!");
		}
	}

	/**
	 * Replaces the data access object used by the next load.
	 */
	public void setASTCardCatalogDA(ASTCardCatalogDA astCardCatalogDA) {
		this.astCardCatalogDA = astCardCatalogDA;
	}
}
