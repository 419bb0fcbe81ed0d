package com.melvetor.ren.bs.cassette;

import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.cassette.CassetteDA;
import com.melvetor.ren.domain.cassette.CassetteUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**  This class handles the matching of a cassette with an associated VirtualCassette record
 *   
 */

public class VirtualCassetteMatchingStrategy implements CassetteMatchingStrategy{
	
	private static Logger logger = Logger.getLogger(VirtualCassetteMatchingStrategy.class.getName());
	
	// DAO for working with Cassettes
	private CassetteDA cassetteDA;
	// configurable, true if matching will be done by cassette number instead of assay.BarCode
	private boolean queryByCassetteNumber;
	
	
	/**
	 * Find the matching virtual cassette (order collection) for the given real cassette.
	 * @param realCassette the real cassette to find a match for.
	 * @return Cassette containing pk value of matching cassette, or null if none found
	 */
    @Override
    public Cassette findBestMatch(Cassette realCassette) {

    	// A plain lookup: unlike findBestMatchAndUpdateSource, the real cassette is left
    	// unchanged.
    	return findMatchedVirtualCassette(realCassette);
    	
    }
    
	/**
	 * Update the given real cassette with the source information retrieved from a matching virtual cassette.
	 * @param realCassette the real cassette to find a match for.
	 *
	 * @return if an associated virtual cassette exists return it; otherwise return null. 
	 * @throws IllegalArgumentException if realCassette is not of type REAL
	 */
    @Override
    public Cassette findBestMatchAndUpdateSource(Cassette realCassette) {
		// The type is checked before any lookup, so a non-REAL cassette never has its source
		// changed.
		if ( !realCassette.getType().equals (CassetteTypeEnum.REAL ))
			throw new IllegalArgumentException ("expecting cassette of type Real. cassette id = " + realCassette.getId() + " ; type = " + realCassette.getType().toString()  );

    	Cassette virtualCassette = findMatchedVirtualCassette(realCassette);

		// With no match, the real cassette keeps its current source.
		if ( virtualCassette != null) {
			realCassette.setSource(virtualCassette.getSource());
		}
		return virtualCassette;
	}
    
    
    /**
     *  Looks up the virtual cassettes matching the real cassette, either by cassette number or by the
     *  barcodes of the real cassette's assays.
     *	Candidates whose style differs from the real cassette are discarded.
     *	If more than 1 matching virtual cassette remains, then the most recent is returned.
     * 
     * @param realCassette The Cassette being handled
     * @return matching virtual cassette (order collection Record) or null.
     */
	protected Cassette findMatchedVirtualCassette(Cassette realCassette){
		
    	List<Cassette>  virtualCassettes;
    	
		// The lookup key depends on configuration. In barcode mode every assay barcode is sent as
		// is. An empty assay set sends an empty list.
		if ( queryByCassetteNumber) {
			virtualCassettes = cassetteDA.findVirtualCassetteByCassetteNumber(realCassette.getCassetteNumber());
		} else {
			List<String> barcodes = new ArrayList<String>();
			for (Assay assay : realCassette.getAssays())
				barcodes.add(assay.getBarCode());

			virtualCassettes = cassetteDA.findVirtualCassetteByBarcodes(barcodes);
		}

		// Drop candidates whose style differs from the real cassette
		Iterator<Cassette> itr =  virtualCassettes.iterator();
		while ( itr.hasNext() ) {

			Cassette virtualCassette = itr.next();
			// The real cassette's style must be non-null. A candidate with a null style counts as
			// a different style and is dropped.
			if (!realCassette.getStyle().equals( virtualCassette.getStyle())) {
				logger.severe("found matching virtual cassette of different style for Real cassette with id = "+realCassette.getId());
				itr.remove();
			}

		}

		Cassette virtualCassette = null;
		// After filtering: 0 candidates gives null, 1 is returned as is, and more than 1 goes to
		// the most recent. For example, 3 found, 1 of another style dropped, 2 left: the newer of
		// the 2 is returned.
		if (virtualCassettes.size() > 1) {
			logger.severe("found multiple virtual cassettes for Real cassette with id = "+realCassette.getId() );
			virtualCassette = CassetteUtil.findMostRecentCassette(virtualCassettes);
		} else if (virtualCassettes.size() == 1) {
			virtualCassette = virtualCassettes.get(0);
		}

    	return virtualCassette;
    }
    
    /**
     * @param cassetteDA - DAO for working with Cassettes
    */
	public void setCassetteDA(CassetteDA cassetteDA) {
		this.cassetteDA = cassetteDA;
	}


	/**
	 * @param queryByCassetteNumber true if matching virtual cassettes will be made by cassette number instead of assay BarCode
	 */
	public void setQueryByCassetteNumber(boolean queryByCassetteNumber) {
		this.queryByCassetteNumber = queryByCassetteNumber;
	}
    
	
}
