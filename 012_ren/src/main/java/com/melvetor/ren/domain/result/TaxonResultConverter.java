package com.melvetor.ren.domain.result;

import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.srf.RenSRFTaxon;
import com.melvetor.ren.domain.srf.SRFTaxonDA;
import com.melvetor.ren.domain.srf.SRFTaxonDAImpl;

import java.util.List;

/**
 * This class will convert a KBOrganism instance to a TaxonResult instance.  Before it
 * assigns a org source, it looks up in the SRF to see if a matching taxon was ever created. 
 */
public class TaxonResultConverter {
    
	private SRFTaxonDA srfTaxonDA = new SRFTaxonDAImpl();
	
	/**
	 * Returns null for null input. Slashline taxons are converted recursively, so each option gets
	 * its own SRF lookup and org source.
	 */
	public TaxonResult convertKBOrganismToTaxonResult( KBOrganism taxon) {
		if( taxon == null ) {
			return null;
		}
     
		TaxonResult taxonResult = new TaxonResult();
		taxonResult.setQcOrgCode( taxon.getQCOrgCode() );
		taxonResult.setOrganismCode( taxon.getOrganismCode() );
		
		taxonResult.setAstClaimed( taxon.getAstClaimed() );
		
		taxonResult.setName( taxon.getName() );
		taxonResult.setShortName( taxon.getShortName() );
		taxonResult.setAesCode( taxon.getAesCode() );
		taxonResult.setKey( taxon.getKey() );		

		//save off the parent taxon mnemo and short name for QC taxons
		if( taxon.getParentOrganism() != null &&
			taxon.getQCOrgCode() != null &&
			taxon.getQCOrgCode().length() > 0) {
			taxonResult.setParentQCTaxonCode( taxon.getParentOrganism().getMnemo() );
			taxonResult.setParentQCTaxonShortName( taxon.getParentOrganism().getShortName() );
		}

		List<KBOrganism> slashlineTaxons = taxon.getSlashlineTaxons();
		if( slashlineTaxons != null ) {
			for( int i = 0; i < slashlineTaxons.size(); i++ ) {
				// A null entry in the list becomes a null option, because the recursive call
				// returns null for it.
				taxonResult.getSlashlineTaxonOptions().add( convertKBOrganismToTaxonResult( slashlineTaxons.get(i) ));
			}			
		}
		
		// The org source is SRF only when the SRF holds a matching taxon; every other taxon is
		// marked ID.
		RenSRFTaxon srfTaxon = srfTaxonDA.getSRFTaxonByKBOrganism( taxon );
		if( srfTaxon != null ) {
			taxonResult.setOrgSource( OrganismSourceEnum.SRF );
		}
		else {
			taxonResult.setOrgSource( OrganismSourceEnum.ID );
		}
		
		return taxonResult;
	}
}
