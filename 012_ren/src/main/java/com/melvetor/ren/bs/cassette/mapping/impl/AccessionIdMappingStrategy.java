package com.melvetor.ren.bs.cassette.mapping.impl;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.StringUtil;
import com.melvetor.ren.bs.cassette.AbstractCardMappingStrategy;
import com.melvetor.ren.bs.cassette.mapping.CassetteMappingInfo;
import com.melvetor.ren.bs.clinical.SpecimenBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.common.enums.SCSMappingStatusEnum;
import com.melvetor.ren.common.util.AccessionIdParser;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.IsolateDA;
import com.melvetor.ren.domain.isolate.IsolateDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.List;

/**
 * This class maps the Accession Id of the SCS cassette with the assay.
 * The Accession Id is parsed by {@link AccessionIdParser}.
 */

public class AccessionIdMappingStrategy extends AbstractCardMappingStrategy {
	private static final CommonLogger logger = new CommonLogger(AccessionIdMappingStrategy.class);
	private SpecimenBS specimenBS;
	private GeneralConfigBS generalConfigBS;
	private QCCardHelper qcCardHelper;
	
	private IsolateDA isolateDA = new IsolateDAImpl();

	/**
	 * The accession id is written onto the isolate before the duplicate check, so the check
	 * queries the new labId and isolate number. A DUPLICATE status is only added when the
	 * configuration enables the check.
	 */
	@Override
	protected void doMapping(final Assay assay, final CassetteMappingInfo mappingInfo) {
		String accessionId = mappingInfo.getAssessionID();
		logger.debug("doMapping", "assession id: " + accessionId);
		updateAssayAssessionId(assay, accessionId);
		// Because of the short-circuit &&, the duplicate query runs only when the check is
		// enabled.
		if (generalConfigBS.getGeneralConfiguration().isEnableDuplicateIsolateCheck() &&
				isAnyDuplicateIsolates(assay)) { 
			addCardMappingStatus(assay, SCSMappingStatusEnum.DUPLICATE);
		}
	}

	/**
	 * Updates the accessionId info coming from SCS into assay.
	 * 
	 * @param assay
	 * @param accessionId
	 */
	protected void updateAssayAssessionId(final Assay assay, String accessionId) {
		AccessionIdParser parser = new AccessionIdParser(accessionId);
		String labId = parser.getLabId();
		String isolateNumber = parser.getIsolateNumber();
		doAccessionIdUpdate(assay, labId, isolateNumber);
	}

	/**
	 * Update the labId and isolateNumber in the database
	 * @param assay
	 * @param labId
	 * @param isolateNumber
	 */
	protected void doAccessionIdUpdate(Assay assay, String labId, String isolateNumber) {
		// The assay must already carry an isolate. A null isolate fails on the next line.
		Isolate isolate = assay.getIsolate();
		isolate.setIsolateNum(isolateNumber);
		// This is null when no active specimen exists for the labId. In that case no specimen is
		// linked or saved.
		Specimen specimen = getSpecimenBS().getActiveSpecimenByLabId(labId);
		// An isolate with no labId just takes the new one, and its specimen link is left as it
		// was.
		if(!StringUtil.isEmpty(isolate.getLabId())){
			//The isolate already has a labId: it must match the labId of the new accession id
			if(!isolate.getLabId().equals(labId)){
				// A labId that differs from the isolate's current one aborts the whole mapping, so
				// an isolate is never moved to another labId.
				throw new RuntimeSystemException("Error during resolving the sample BO.",
						RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
			}else{
				isolate.setLabId(labId);
				isolate.setSpecimen(specimen);
				if (specimen != null)
					specimen.addIsolate(isolate);
			}
			
		}else{
			isolate.setLabId(labId);
		}
		if (specimen != null)
			HibernateUtil.getCurrentSession().saveOrUpdate(specimen);
		// This runs after the labId is set because the BCI id is resolved from the isolate's
		// labId.
		isolateDA.resolveLabIdForBCI(isolate);
		logger.debug("doAccessionIdUpdate", "bci id = " + isolate.getBciId()); //$NON-NLS-1$
		HibernateUtil.getCurrentSession().saveOrUpdate(isolate);
	}

	/**
	 * Returns true if there are active committed non-QC isolates with the same labId
	 * and isolate number as the isolate of this Assay, otherwise false
	 * @param assayInSlot
	 * @return
	 */
	protected boolean isAnyDuplicateIsolates(Assay assayInSlot) {
		boolean retval = false;
		Isolate isolate = assayInSlot.getIsolate();
		String labId = isolate.getLabId();
		String isolateNum = isolate.getIsolateNum();
		// A null list and an empty list both mean no duplicate.
		List<Isolate> duplicateIsolates = isolateDA.getActiveCommittedNonQCIsolatesByLabIDAndIsolateNumber(labId, isolateNum);
		if (duplicateIsolates != null && !duplicateIsolates.isEmpty()) {
			retval = true;
		}
		
		return retval;
	}

	/**
	 * This strategy rejects QC cards. Only accession ids that QCCardHelper does not flag as QC are
	 * valid.
	 */
	@Override
	protected boolean isCardValid(final String accessionId) {
		return !qcCardHelper.isQC(accessionId);
	}

	public SpecimenBS getSpecimenBS() {
		return specimenBS;
	}

	public void setSpecimenBS(final SpecimenBS spBS) {
		this.specimenBS = spBS;
	}
	
	public void setIsolateDA(final IsolateDA isolateDA) {
		this.isolateDA = isolateDA;
	}

	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}

	public void setQcCardHelper(QCCardHelper qcCardHelper) {
		this.qcCardHelper = qcCardHelper;
	}

}
