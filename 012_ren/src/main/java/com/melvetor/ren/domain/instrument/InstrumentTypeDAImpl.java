/*
 * Finds the InstrumentType row for a type enum and, when none exists, creates, saves and returns
 * one built from the InstrumentTypeDA defaults. So the first lookup for a known type writes a row,
 * and later lookups read it back. Unknown or null types produce a warning and a null result, and
 * nothing is saved.
 */
package com.melvetor.ren.domain.instrument;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.endofday.EndOfDayBSImpl;
import com.melvetor.ren.common.enums.CommunicationTypeEnum;
import com.melvetor.ren.common.enums.InstrumentTypeEnum;
import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;

public class InstrumentTypeDAImpl extends GenericDAImpl<InstrumentType, Long>  
		implements InstrumentTypeDA {

    private static final CommonLogger logger = new CommonLogger(EndOfDayBSImpl.class);
	
    public InstrumentType getInstrumentTypeByType(InstrumentTypeEnum classificationType) {
	final Criteria criteria = HibernateUtil.getCurrentSession().createCriteria(InstrumentType.class);
	criteria.add(Restrictions.eq("type", classificationType));
	// Hibernate throws if more than one row has this type.
	InstrumentType result = (InstrumentType) criteria.uniqueResult();
	if (result == null) {
	    result = initInstrumentType(classificationType);
	}
	return result;
    }

    private InstrumentType initInstrumentType(InstrumentTypeEnum classificationType) {
		InstrumentType classification = new InstrumentType();
		// Only COMPACT gets carousel temperature limits. The other known types set just the waste
		// container size and wavelengths.
		if (InstrumentTypeEnum.COMPACT.equals(classificationType)) {
			classification.setMinAcceptableCarouselTemperature(InstrumentTypeDA.COMPACT_MIN_ACCEPT_TEMP);
			classification.setMaxAcceptableCarouselTemperature(InstrumentTypeDA.COMPACT_MAX_ACCEPT_TEMP);
			classification.setWasteContainerSize(COMPACT_WASTE_CONTAINER_SIZE);
			classification.setWavelengths(COMPACT_WAVELENGTHS);
		} 
		else if (InstrumentTypeEnum.DEVELOPMENT.equals(classificationType)) {
			classification.setWasteContainerSize(DEVELOPMENT_WASTE_CONTAINER_SIZE);
			classification.setWavelengths(DEVELOPMENT_WAVELENGTHS);
		}
		else if (InstrumentTypeEnum.VITEK2.equals(classificationType)) {
			classification.setWasteContainerSize(VITEK2_WASTE_CONTAINER_SIZE);
			classification.setWavelengths(VITEK2_WAVELENGTHS);
		}
		else if (InstrumentTypeEnum.VITEK2XL.equals(classificationType)) {
			classification.setWasteContainerSize(VITEK2XL_WASTE_CONTAINER_SIZE);
			classification.setWavelengths(VITEK2XL_WAVELENGTHS);
		}
		else {
		    logger.warning("initInstrumentType",
			    "Attempting to initialize and invalid instrument type named: " + (classificationType!=null ? classificationType.getCode() : "null"));
		    return null;
		}
		classification.setType(classificationType);
		// The cassette size comes from the enum's cassette style slot count. Every created type
		// uses SERIAL communication.
		classification.setCassetteSize(classificationType.getCassetteStyle().getCassetteSlotCount());
		classification.setCommunicationType(CommunicationTypeEnum.SERIAL);
		// The new row is passed to the inherited save before it is returned, so it is found by the
		// query on the next lookup.
		save(classification);
		return classification;
    }

}
