/*
 * Maps the organism ID in a cassette's mapping info onto the isolate of a non-QC card's assay.
 * doMapping ignores a null or blank ID and otherwise looks the ID up through the injected organism
 * query. When nothing matches, the assay is flagged with an invalid organism status. Otherwise the
 * found organism is converted into a taxon result, stored on the assay's isolate and saved in the
 * current Hibernate session.
 */
package com.melvetor.ren.bs.cassette.mapping.impl;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.cassette.AbstractCardMappingStrategy;
import com.melvetor.ren.bs.cassette.mapping.CassetteMappingInfo;
import com.melvetor.ren.bs.cassette.mapping.OrganismMappingQuery;
import com.melvetor.ren.common.enums.SCSMappingStatusEnum;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.domain.result.TaxonResultConverter;
import com.melvetor.ren.hibernate.util.HibernateUtil;

public class OrganismIdMappingStrategy extends AbstractCardMappingStrategy {
	
	private static final CommonLogger logger = new CommonLogger(OrganismIdMappingStrategy.class);
	private OrganismMappingQuery mappingQuery;
	private QCCardHelper qcCardHelper;
	
	@Override
	protected boolean isCardValid(String accessionId) {
		return !qcCardHelper.isQC(accessionId);
	}
	
	public void setMappingStrategy(OrganismMappingQuery mappingQuery) {
		this.mappingQuery = mappingQuery;
	}

	@Override
	protected void doMapping(Assay assayBO , CassetteMappingInfo mappingInfo) {
		
		String organismId = mappingInfo.getOrganismID();
		
		if(organismId != null && organismId.trim().length() != 0){
			// The untrimmed ID is passed to the query, and the trimming above only decides whether
			// to look it up at all.
			KBOrganism kbOrg = mappingQuery.getOrganism(organismId);
				
			if (kbOrg == null){
				logger.debug("doMapping", "organism name does not match. Current user is: " +
						getCurrentUser());
				this.addCardMappingStatus(assayBO, SCSMappingStatusEnum.INVALID_SCS_ORGANISM);
			}
			else
			{
				this.updateAssayOrganism(assayBO, kbOrg);
			}
		}
	}

	protected void updateAssayOrganism(Assay assay, KBOrganism kbOrg) 
	{
        // Assumes the assay already has an isolate, since it is dereferenced without a check
        // before the taxon is set and saved.
        Isolate isolate = assay.getIsolate();
        TaxonResultConverter taxonConverter = new TaxonResultConverter();
        TaxonResult taxonResult = taxonConverter.convertKBOrganismToTaxonResult(kbOrg);
        isolate.setTaxon(taxonResult);
        HibernateUtil.getCurrentSession().saveOrUpdate(isolate);
	}

	public void setQcCardHelper(QCCardHelper qcCardHelper) {
		this.qcCardHelper = qcCardHelper;
	}
}
