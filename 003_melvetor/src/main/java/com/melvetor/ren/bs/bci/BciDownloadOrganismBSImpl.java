/*
 * Keeps organism identifications downloaded per lab ID and isolate number, and decides whether a
 * download is valid, conflicting or mismatched for an isolate. Creation validates the identifying
 * fields, then either copies the new values onto the record found for the same request or stamps a
 * creation date on the incoming one; in both cases the result is saved in the current Hibernate
 * session. Validity checks combine the inherited error and expiry tests with isOrganismValid,
 * which checks the organism code against the card barcode. KB organisms are resolved through the
 * injected OrganismBS. The DA defaults to a BciDownloadOrganismDAImpl and can be replaced through
 * the setter.
 */
package com.melvetor.ren.bs.bci;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.LocalizedDate;
import com.melvetor.common.util.StringUtil;
import com.melvetor.ren.bs.organism.OrganismBS;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.isolate.IsolateUtil;
import com.melvetor.ren.common.value.isolate.BCIOrganismInfo;
import com.melvetor.ren.common.value.isolate.DownloadOrganismRequest;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.bci.BciDownloadOrganism;
import com.melvetor.ren.domain.bci.BciDownloadOrganismDA;
import com.melvetor.ren.domain.bci.BciDownloadOrganismDAImpl;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.hibernate.KBHandle;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import org.apache.commons.lang.StringUtils;

public class BciDownloadOrganismBSImpl extends BciDownloadIsolateBSImpl implements BciDownloadOrganismBS {
	private static final CommonLogger logger = new CommonLogger(BciDownloadOrganismBSImpl.class);
	private OrganismBS organismBS;
	/**
	 * Created eagerly so the class works without injection; setBciDownloadOrganismDA replaces it.
	 */
	private BciDownloadOrganismDA bciDownloadOrganismDA = new BciDownloadOrganismDAImpl();
	
	@Override
	public BciDownloadOrganism createOrUpdateBciDownloadOrganism(BciDownloadOrganism downloadedBciDownloadOrganism) throws CreateBSException {
		// Throws CreateBSException before any lookup when the lab ID or isolate number is empty.
		validate(downloadedBciDownloadOrganism);
		BciDownloadOrganism bciDownloadOrg = this.getBciDownloadOrganismByRequest(new DownloadOrganismRequest(downloadedBciDownloadOrganism));
		if(bciDownloadOrg != null) {
			logger.debug("createOrUpdateBciDownloadOrganism", "Found BciDownloadOrganism by isolate =" + bciDownloadOrg);
			// The persistent record is updated in place, and the incoming object is not itself
			// saved in this branch.
			updateOrganism(bciDownloadOrg, downloadedBciDownloadOrganism);
		} else {
			downloadedBciDownloadOrganism.setCreationDate(new LocalizedDate());
			bciDownloadOrg = downloadedBciDownloadOrganism;
		}
		// save is called on whichever object was chosen: the updated existing record or the newly
		// dated incoming one.
		HibernateUtil.getCurrentSession().save(bciDownloadOrg);
		return bciDownloadOrg;
	}
	
	@Override
	/* Note that following method return the only one download organism out of the list
	 * that found based on labID and isolate number
	 */
	public BciDownloadOrganism getBciDownloadOrganismByIsolate(String labId, String isolateNumber) {
		return bciDownloadOrganismDA.getBciDownloadOrganismByIsolate(labId, isolateNumber);
	}
	
	@Override
	public BciDownloadOrganism getBciDownloadOrganismByRequest(DownloadOrganismRequest request) {
		return bciDownloadOrganismDA.getBciDownloadOrganismByRequest(request);
	}

	@Override
	public List<BciDownloadOrganism> getBciDownloadOrganismsByIsolate(String labId, String isolateNumber) {
		List<BciDownloadOrganism> bciDownloadOrganisms =  bciDownloadOrganismDA.getBciDownloadOrganismsByIsolate(labId, isolateNumber);
		return bciDownloadOrganisms;
	}
	@Override
	public List<BciDownloadOrganism> getBciDownloadOrganismsForEndOfDayProcessing(Date isolateDownloadRemovalDate) {
		List<BciDownloadOrganism> bciDownloadOrganisms =  bciDownloadOrganismDA.getOrganismsForEndOfDayProcessing(isolateDownloadRemovalDate);
		return bciDownloadOrganisms;
	}
	

	@Override
	public void deleteBciDownloadOrganism(BciDownloadOrganism bciOrganism) throws DeleteBSException {
		try {
			bciDownloadOrganismDA.delete(bciOrganism);
		} catch (Throwable e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			// Any Throwable, including Errors, becomes a DeleteBSException carrying
			// DATABASE_PROBLEM and the record's labId-isolateNumber, for example "L1-42".
			throw new DeleteBSException("can not delete BCI Download Organism: " + bciOrganism.getLabId() + "-" + bciOrganism.getIsolateNumber(),
				new SystemMessage(CommonSystemMessageCode.DATABASE_PROBLEM),e);
		}
	}

	protected boolean isBciOrganismDownloadDiscrepancy(BciDownloadOrganism downloadOrg, TaxonResult taxon) {
		boolean hasValidDownload = isDownloadWithNoError(downloadOrg);
		// True only for an error-free download where the taxon is missing or its code differs
		// ignoring case; for example, download "ABC" against taxon "abc" gives false.
		return hasValidDownload && (taxon == null || !taxon.getOrganismCode().equalsIgnoreCase(downloadOrg.getBmxOrganismCode()));
	}

	@Override
	public KBOrganism getValidBciOrganism(String labId, String isolateNumber, String barCode, Date creationTime) {
		// Returns the taxon of the single valid download; it is null when no download is valid or
		// more than one is.
		return getValidDownloadOrganism(labId, isolateNumber, barCode, creationTime).taxon;
	}
	
	
	@Override
	public ValidDownloadOrganism getValidDownloadOrganism(String labId, String isolateNumber, String barCode, Date creationTime) {
		
		List<BciDownloadOrganism> allOrganisms = getBciDownloadOrganismsByIsolate(labId, isolateNumber);		
		KBOrganism taxon = null;
		BciDownloadOrganism validOrganism = null;
		boolean isMultiple = false;
		boolean theLatest = false;
		boolean firstOrganism = true;
		// A download counts only when it has no error, is not expired relative to creationTime and
		// is valid for the barcode; for example, downloads [expired, valid, valid] give a null
		// taxon with isMultiple true.
		for (BciDownloadOrganism bciOrganism : allOrganisms ){
			if(isDownloadWithNoError(bciOrganism) && !isDownloadExpired(creationTime, bciOrganism)) {
				String organismCode = bciOrganism.getBmxOrganismCode();
				if (isOrganismValid(organismCode, barCode)) {
					
					// A second valid match clears both results and stops the loop, so callers get
					// isMultiple instead of an arbitrary pick.
					if (taxon != null) {
						//there is more than one valid organism down load
						taxon = null;
						validOrganism = null;
						isMultiple = true;
						break;
					}
					
					taxon = organismBS.getKBOrganismByCode(organismCode);
					validOrganism = bciOrganism;
					theLatest = firstOrganism;
				}
			}
			// Cleared after the first element whatever its validity, so theLatest is true only
			// when the chosen match was element zero of the DA's list.
			firstOrganism = false;
		}
		
		return new ValidDownloadOrganism(taxon,validOrganism,isMultiple, theLatest);
	}
	
	@Override
	/*
	 * Returns a valid, not expired download organism for a virtual cassette. If several download organisms
	 * are valid, it does not matter which one is assigned; the last valid one in the list is used.
	 */
	public ValidDownloadOrganism getFirstValidDownloadOrganismForVirtualCassette(String labId, String isolateNumber, String barCode, Date creationTime) {
		
		List<BciDownloadOrganism> allOrganisms = getBciDownloadOrganismsByIsolate(labId, isolateNumber);		
		KBOrganism taxon = null;
		BciDownloadOrganism validOrganism = null;
		
		for (BciDownloadOrganism bciOrganism : allOrganisms ){
			if(isDownloadWithNoError(bciOrganism) && !isDownloadExpired(creationTime, bciOrganism)) {
				String organismCode = bciOrganism.getBmxOrganismCode();
				if (isOrganismValid(organismCode, barCode)) {
					
					taxon = organismBS.getKBOrganismByCode(organismCode);
					validOrganism = bciOrganism;
				}
			}
		}
		
		// isMultiple and theLatest are always false here, because this variant neither detects
		// duplicates nor tracks position.
		return new ValidDownloadOrganism(taxon,validOrganism,false,false);
	}

	@Override
	public BCIOrganismInfo createBCIOrganismInfo(Date creationTime, BciDownloadOrganism bciOrganism, String barcode) {
		String organismCode = bciOrganism.getBmxOrganismCode();
		String orgShortName = bciOrganism.getOrganismName();
		// Validity here ignores expiry, which is reported separately in isExpired, so an expired
		// download can still be valid.
		boolean isValid = !bciOrganism.hasDownloadError() && isOrganismValid(organismCode, barcode);
		boolean isExpired = isDownloadExpired(creationTime, bciOrganism);
		BCIOrganismInfo bciOrg = new BCIOrganismInfo(organismCode, orgShortName, isValid, isExpired, bciOrganism.getOrganismOrigin());
		if(!isValid) {
			// For an invalid download, the raw downloaded code is recorded next to the bmx code
			// for display.
			bciOrg.setDownloadOrganismCode(bciOrganism.getOrganismCode());
		}
		
		// The KB name and handle are filled only when the bmx code resolves to a KB organism; the
		// origin is set in either case.
		KBOrganism organism = organismBS.getKBOrganismByCode(organismCode);
		if (organism != null) {
			bciOrg.getOrganismInfo().setOrganismName(organism.getName());
			bciOrg.getOrganismInfo().setOrganismHandle(new KBHandle(organism.getId()));			
		}
		
		bciOrg.getOrganismInfo().setOrgOrigin(bciOrganism.getOrganismOrigin());
		
		return bciOrg;
	}
	
	@Override
	public boolean isOrganismValid(String organismCode, String barcode) {
		
		// An empty barcode accepts any organism code; otherwise the card definition decides
		// whether the taxon fits the card.
		return StringUtil.isEmpty(barcode) ? true : cardDefinitionBS.isTaxonValidForCard(organismCode, barcode);
	}
		
	
	@Override
	public boolean isBciOrganismDownloadMismatch(String labId, String isolateNumber, String organismCode, String barcode, Date creationTime) {
		BciDownloadOrganism conflict = getConflictDownloadOrganism(labId, isolateNumber, organismCode, barcode, creationTime);
		return conflict != null; 
	}
	
	private void updateOrganism(BciDownloadOrganism existingBciDownloadOrg,
			BciDownloadOrganism downloadedBciDownloadOrganism) {
		// Lab ID and isolate number are left unchanged because they identify the record; every
		// other downloaded field is overwritten.
		existingBciDownloadOrg.setOrganismCode(downloadedBciDownloadOrganism.getOrganismCode());
		existingBciDownloadOrg.setOrganismName(downloadedBciDownloadOrganism.getOrganismName());
		existingBciDownloadOrg.setBmxOrganismCode(downloadedBciDownloadOrganism.getBmxOrganismCode());
		existingBciDownloadOrg.setDownloadError(downloadedBciDownloadOrganism.getDownloadError());
		existingBciDownloadOrg.setOrganismOrigin(downloadedBciDownloadOrganism.getOrganismOrigin());
		existingBciDownloadOrg.setCreationDate(new LocalizedDate());
	}
		
	private void validate(BciDownloadOrganism bciDownloadOrganism)
			throws CreateBSException {
		if (StringUtils.isEmpty(bciDownloadOrganism.getLabId()) || StringUtils.isEmpty(bciDownloadOrganism.getIsolateNumber())) {
			throw new CreateBSException("IDTestResultInfo missing LabId or Isolate Number", new SystemMessage(RenSystemMessageCode.SPECIMEN_REQUIRED_FIELDS_MISSING));
		}
	}

	
	@Override
	public BciDownloadOrganism getConflictDownloadOrganism(String labId,
			String isolateNumber, String organismCode, String barcode,
			Date creationTime) {
		// Passes a null origin, which is not MULTIPLE, so the full search always runs.
		return this.getConflictDownloadOrganism(labId, isolateNumber, organismCode, barcode, creationTime, null);
	}			
		
	@Override
	public BciDownloadOrganism getConflictDownloadOrganism(String labId,
			String isolateNumber, String organismCode, String barcode,
			Date creationTime, OrganismSourceEnum origin) {
		BciDownloadOrganism conflict = null;
		// When the origin is MULTIPLE, no download is treated as a conflict and the DA is not
		// queried.
		if(origin != OrganismSourceEnum.MULTIPLE) {
			List<BciDownloadOrganism> allOrganisms = getBciDownloadOrganismsByIsolate(labId, isolateNumber);		
			
			for (BciDownloadOrganism bciOrganism : allOrganisms ){
				String bmxOrganismCode = bciOrganism.getBmxOrganismCode();			
				// Returns the first download that is unexpired, error-free and valid for the
				// barcode, and whose bmx code mismatches the given organism code according to
				// IsolateUtil.
				if(!isDownloadExpired(creationTime,bciOrganism) && isDownloadWithNoError(bciOrganism) && isOrganismValid(bmxOrganismCode, barcode) 
						&& IsolateUtil.isOrganismCodeMismatch(organismCode, true, bmxOrganismCode)){
					conflict = bciOrganism;
					break;
				}
			}
		}
		
		return conflict;
	}
	
	
	public OrganismBS getOrganismBS() {
		return organismBS;
	}

	public void setOrganismBS(OrganismBS organismBS) {		
		this.organismBS = organismBS;
	}
	
	public void setBciDownloadOrganismDA(
			BciDownloadOrganismDA bciDownloadOrganismDA) {
		this.bciDownloadOrganismDA = bciDownloadOrganismDA;
	}
}
