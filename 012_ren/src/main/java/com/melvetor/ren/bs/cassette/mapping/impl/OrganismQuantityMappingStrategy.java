/*
 * Maps the organism modifier code from a cassette's mapping info onto the isolate of a non-QC
 * card's assay. The code is resolved through a data-access object created directly in the field
 * rather than injected. An unknown code flags the assay with an invalid modifier status, and a
 * known one is set on the isolate and saved in the current Hibernate session.
 */
package com.melvetor.ren.bs.cassette.mapping.impl;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.cassette.AbstractCardMappingStrategy;
import com.melvetor.ren.bs.cassette.mapping.CassetteMappingInfo;
import com.melvetor.ren.common.enums.SCSMappingStatusEnum;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.configuration.OrgModifier;
import com.melvetor.ren.domain.configuration.OrgModifierDA;
import com.melvetor.ren.domain.configuration.OrgModifierDAImpl;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.util.HibernateUtil;

public class OrganismQuantityMappingStrategy extends AbstractCardMappingStrategy{

	private static final CommonLogger logger = new CommonLogger(
			OrganismQuantityMappingStrategy.class);
	private OrgModifierDA modifierDA = new OrgModifierDAImpl();
	private QCCardHelper qcCardHelper;
	
	@Override
	protected boolean isCardValid(String accessionId) {
		return !qcCardHelper.isQC(accessionId);
	}
	
	@Override
	protected void doMapping(Assay assay, CassetteMappingInfo mappingInfo) {
		
		String orgModifierCode = mappingInfo.getModifierID();
		// A null or blank code is only logged and leaves the assay untouched with no status added,
		// unlike an unknown code.
		if (orgModifierCode != null && orgModifierCode.trim().length() != 0) {
			// The lookup receives the code untrimmed, and the trimming above only decides whether
			// to look it up.
			OrgModifier orgModifier = modifierDA.getOrgModifier(orgModifierCode);
			if(orgModifier == null){
				logger.debug("mapCardInfo","organism modifer does not match : " + orgModifierCode);
				this.addCardMappingStatus(assay, SCSMappingStatusEnum.INVALID_SCS_MODIFIER);
			}
			else{
				this.updateAssayOrganismQuantity(assay, orgModifier);
			}
		} 
		else {
			logger.debug("mapCardInfo", "SCS organism modifier is null");
			return;
		}
	}

	protected void updateAssayOrganismQuantity(Assay assay, OrgModifier orgModifier) {
        Isolate isolate = assay.getIsolate();
        isolate.setOrgModifier(orgModifier);
        HibernateUtil.getCurrentSession().saveOrUpdate(isolate);
	}
	
	public void setQcCardHelper(QCCardHelper qcCardHelper) {
		this.qcCardHelper = qcCardHelper;
	}

}
