/*
 * Exposes BCI download data for one isolate, identified by lab id and isolate number. Read methods
 * forward to the organism or offline-test BS inside a read-only Spring transaction and rethrow
 * failures as DSInternalException. Delete methods first resolve isolate id wrappers through the
 * patient helper and then hand them to the organism updater. All collaborators arrive through
 * setters and must be set before any call. The class holds no other state. getValidBciOrganism is
 * the only read that reshapes data, building an OrganismInfo from the knowledge-base taxon of the
 * valid downloaded organism.
 */
package com.melvetor.ren.ds.bci;

import com.melvetor.common.exception.DSInternalException;
import com.melvetor.common.exception.DeleteDSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.bci.BciDownloadOfflineTestBS;
import com.melvetor.ren.bs.bci.BciDownloadOrganismBS;
import com.melvetor.ren.bs.bci.ValidDownloadOrganism;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.value.isolate.DownloadOrganismRequest;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.bci.BciDownloadOfflineTest;
import com.melvetor.ren.domain.bci.BciDownloadOrganism;
import com.melvetor.ren.ds.demographics.IPatientHelper;
import com.melvetor.ren.ds.organism.OrganismDS;
import com.melvetor.ren.hibernate.IsolateIdWrapper;

import java.util.Date;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class BciDownloadIsolateDSImpl extends RenBaseBS implements BciDownloadIsolateDS {

	private static final long serialVersionUID = 1L;
	private BciDownloadOrganismBS bciDownloadOrganismBS;
	private BciDownloadOfflineTestBS bciDownloadOfflineTestBS;
	private OrganismDS organismDS;
	private IOrganismUpdater organismUpdater;
	/**
	 * Used only by the two delete methods, to turn a lab id and isolate number into isolate id
	 * wrappers.
	 */
	private IPatientHelper patientHelper;

	public BciDownloadOrganismBS getBciDownloadOrganismBS() {
		return this.bciDownloadOrganismBS;
	}

	public void setBciDownloadOrganismBS(final BciDownloadOrganismBS bciDownloadOrganismBS) {
		this.bciDownloadOrganismBS = bciDownloadOrganismBS;
	}

	public BciDownloadOfflineTestBS getBciDownloadOfflineTestBS() {
		return this.bciDownloadOfflineTestBS;
	}

	public void setBciDownloadOfflineTestBS(final BciDownloadOfflineTestBS bciDownloadOfflineTestBS) {
		this.bciDownloadOfflineTestBS = bciDownloadOfflineTestBS;
	}

	public OrganismDS getOrganismDS() {
		return this.organismDS;
	}

	public void setOrganismDS(final OrganismDS organismDS) {
		this.organismDS = organismDS;
	}

	public void setOrganismUpdater(final IOrganismUpdater organismUpdater) {
		this.organismUpdater = organismUpdater;
	}

	public void setPatientHelper(final IPatientHelper helper) {
		this.patientHelper = helper;
	}

	/**
	 * REQUIRED joins a caller's transaction or opens a read-only one, and rollbackFor extends
	 * rollback to checked exceptions as well as unchecked ones.
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = { Exception.class })
	public BciDownloadOfflineTest getBciDownloadOfflineTestByIsolate(final String labId, final String isolateNumber)
			throws DSInternalException {
		BciDownloadOfflineTest bciOfflineTest;

		try {
			bciOfflineTest = this.bciDownloadOfflineTestBS.getBciDownloadOfflineTestByIsolate(labId, isolateNumber);
		} catch (Throwable e) {
			throw new DSInternalException(e);
		}

		return bciOfflineTest;
	}

	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = { Exception.class })
	public List<BciDownloadOrganism> getBciDownloadOrganismsByIsolate(final String labId, final String isolateNumber)
			throws DSInternalException {
		List<BciDownloadOrganism> organismList;

		try {
			organismList = this.bciDownloadOrganismBS.getBciDownloadOrganismsByIsolate(labId, isolateNumber);
		} catch (Throwable e) {
			throw new DSInternalException(e);
		}

		return organismList;
	}
	
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = { Exception.class })
	public boolean isBciOrganismDownloadMismatch(final String labId, final String isolateNumber,final String organismCode, final String barcode, final Date creationTime)
			throws DSInternalException {
		boolean isMismatch = false;

		try {
			isMismatch = this.bciDownloadOrganismBS.isBciOrganismDownloadMismatch(labId, isolateNumber,organismCode, barcode,creationTime);
		} catch (Throwable e) {
			throw new DSInternalException(e);
		}

		return isMismatch;
	}

	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = { Exception.class })
	public OrganismInfo getValidBciOrganism(final String labId, final String isolateNumber, final String barcode,
			final Date creationTime) throws DSInternalException {
		OrganismInfo organismInfo;
		try {
			ValidDownloadOrganism validOrganism = this.bciDownloadOrganismBS.getValidDownloadOrganism(labId, isolateNumber, barcode,
					creationTime);
			// Stays null when the valid record has no taxon, so callers receive null rather than a
			// partly filled OrganismInfo.
			organismInfo=null;
			if (validOrganism.taxon != null) {
				// The origin comes from the downloaded organism record and the names and code come
				// from the taxon, so both fields of the valid record are read.
				organismInfo = this.createBCIOrganismInfo(validOrganism.taxon,validOrganism.organism.getOrganismOrigin());
			}
		} catch (Throwable e) {
			throw new DSInternalException(e);
		}
		return organismInfo;
	}

	/**
	 * Sets the given origin and copies the name, organism code and short name from the taxon.
	 * Other OrganismInfo fields keep whatever the constructor leaves them.
	 */
	private OrganismInfo createBCIOrganismInfo(KBOrganism taxon,OrganismSourceEnum orgOrigin) {

		OrganismInfo organismInfo = new OrganismInfo();		
		organismInfo.setOrgOrigin(orgOrigin);
		organismInfo.setOrganismName(taxon.getName());
		organismInfo.setOrgCode(taxon.getOrganismCode());
		organismInfo.setOrgShortName(taxon.getShortName());
		return organismInfo;
	}
	
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = { Exception.class })
	public OfflineResultInfo getValidBciOfflineTestResult(final String labId, final String isolateNumber,
			final String barCode, final Date creationTime) throws DSInternalException {
		OfflineResultInfo offlineResultInfo;

		try {
			offlineResultInfo = this.bciDownloadOfflineTestBS.getValidBciOfflineTestResult(labId, isolateNumber,
					barCode, creationTime);
		} catch (ReadBSException e) {
			throw new DSInternalException(e);
		}

		return offlineResultInfo;
	}
	
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = { Exception.class })
	public boolean isBciOfflineTestDownloadMismatch(final String labId, final String isolateNumber, final OfflineResultInfo[] offlineResults,final String barcode,final Date creationTime)
			throws DSInternalException {
		boolean isMismatch = false;

		try {
			isMismatch = this.bciDownloadOfflineTestBS.isBciOfflineTestDownloadMismatch(labId, isolateNumber,offlineResults,barcode,creationTime);
		} catch (ReadBSException e) {
			throw new DSInternalException(e);
		}

		return isMismatch;
	}

	@Override
	public void deleteBciDownloadOrganismByIsolate(final List<DownloadOrganismRequest> requests)
			throws DeleteDSException {
		if (requests != null && !requests.isEmpty()) {
			// only the isolate of the first request is looked up
			IsolateIdWrapper[] isolateIdWrappers = this.patientHelper.getIsolateWrappersByLabIdAndIsolateNumber(
					requests.get(0).getLabId(), requests.get(0).getIsolateNumber());
			organismUpdater.deleteOrganismForIsolates(isolateIdWrappers, requests);

		} else {
			throw new RuntimeException("Wrong parameters: no requests");
		}

	}

	@Override
	public void deleteBciDownloadOfflineTestByIsolate(final String labId, final String isolateNumber)
			throws DeleteDSException {
		// Lab id and isolate number are resolved to isolate id wrappers before anything is
		// removed.
		IsolateIdWrapper[] isolateIdWrappers = this.patientHelper.getIsolateWrappersByLabIdAndIsolateNumber(labId,
				isolateNumber);
		// Receives the wrappers and also the original lab id and isolate number they were resolved
		// from.
		this.organismUpdater.removeOrganismAndDeleteOfflineTestForIsolates(isolateIdWrappers, labId, isolateNumber);
	}

	
}
