package com.melvetor.ren.bs.cassette;

import com.melvetor.ren.bs.cassette.mapping.CassetteMappingInfo;
import com.melvetor.ren.common.enums.SCSMappingStatusEnum;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.hibernate.util.HibernateUtil;

/**
 * Intended to use as a super class where mapping strategy across different card types
 * are common.
 */
public abstract class AbstractCardMappingStrategy extends AbstractMappingStrategy {
	
	/**
	 * Add mapping status to the assay BO and call save.
	 * @param assay
	 * @param status
	 */
	protected void addCardMappingStatus(Assay assay, SCSMappingStatusEnum status) {
		// Each added status is persisted immediately through the current Hibernate session.
		assay.addSCSMappingStatus(status);
		save(assay);
	}
	
	/**
	 * Check if we can expect the card is a valid active card expected to map to host.
	 * 
	 * @param assessionID
	 * 		Assession id from host. Information to help identify the card.
	 * @return
	 * 		Return {@code true} if the card might be valid and we expect to proceed with
	 * 		card mapping. Otherwise return {@code false}.
	 */
	protected abstract boolean isCardValid(String assessionID);
	
	/**
	 * Do the actual mapping between the Assay BO and host info, populating the Assay BO
	 * with the host information.
	 * 
	 * @param assay
	 *            Assay BO needed for mapping.
	 * @param cardMappingInfo
	 *            Mapping info the contain host information to be populated in the Assay
	 */
	protected abstract void doMapping(Assay assay, CassetteMappingInfo cardMappingInfo);
	
	/**
	 * When isCardValid rejects the accession id, doMapping is skipped and the assay is neither
	 * changed nor saved by this method.
	 */
	public void mapCardInfo(Assay assayBO, CassetteMappingInfo mappingInfo) {
		if (isCardValid(mappingInfo.getAssessionID())) {
			doMapping(assayBO, mappingInfo);
		}
	}
	
	/**
	 * Saves or updates the assay in the current Hibernate session.
	 * 
	 * @param assay
	 */
	protected void save(Assay assay) {
		// saveOrUpdate covers both new and already persistent assays. Nothing is flushed or
		// committed here.
		HibernateUtil.getCurrentSession().saveOrUpdate(assay);
	}
}
