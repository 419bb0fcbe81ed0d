/*
 * Wraps an IsolateDefinition for a patient isolate and turns it into a domain Isolate. validate
 * rejects a missing lab id or isolate number, and validateCandidate passes every test barcode to
 * the barcode validator. initializeIsolateData takes the taxon either from the latest result of an
 * ID assay or, when there is no ID assay, from the definition's organism info. It then builds the
 * isolate through createIsolateAttachToSpecimen, which attaches the active specimen in clinical
 * mode. The services are supplied through setters and must be set before validateCandidate or
 * initializeIsolateData runs.
 */
package com.melvetor.ren.bs.cassette.wo;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.assay.AssayBS;
import com.melvetor.ren.bs.assay.BarCodeValidator;
import com.melvetor.ren.bs.clinical.SpecimenBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.config.IDConfigBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.organism.OrganismBS;
import com.melvetor.ren.common.enums.id.IDConfidenceMessagesEnum;
import com.melvetor.ren.common.value.cassette.IsolateDefinition;
import com.melvetor.ren.common.value.cassette.TestInfo;
import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.IsolateBuilder;
import com.melvetor.ren.domain.isolate.IsolateDA;
import com.melvetor.ren.domain.isolate.IsolateDAImpl;
import com.melvetor.ren.domain.result.IDAnalysisResult;
import com.melvetor.ren.domain.result.IDAssayResult;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IsolateDefinitionWO extends BaseIsolateDefinitionWO
{
    /**
     * The constructor sets none of these collaborators, so each one stays null until its setter is
     * called.
     */
    private BarCodeValidator barCodeValidator;
	private IDConfigBS idConfigBS;
	private SpecimenBS specimenBS;
	private AssayBS assayBS;
	private GeneralConfigBS generalConfigBS;
	private OrganismBS organismBS;
	private RenSessionAuditBS sessionAuditBS;
	
	private CommonLogger logger = new CommonLogger(IsolateDefinitionWO.class);

    public IsolateDefinitionWO(IsolateDefinition isolateDef) throws SystemException 
    {
    	super(isolateDef);
    }

    protected IsolateDefinition getIsolateDefinition()
    {
        // Casts the definition given to the constructor, so that definition must be an
        // IsolateDefinition.
        return (IsolateDefinition) super.getBaseIsolateDefinition();
    }

    public IsolateDefinition getIsolateDef()
    {
        // Reads the inherited field directly instead of going through getBaseIsolateDefinition.
        return (IsolateDefinition) isolateDef;
    }

    @Override
    public void validate() throws SystemException {
        
    	// Base checks run first. Lab id and isolate number only need a non-zero length, so a
    	// whitespace-only value such as "  " passes.
    	super.validate();
        
        if (getLabId() == null || getLabId().length() == 0) {
            throw new RuntimeSystemException("LabId for Patient Isolate must be of non-zero length", RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
        }
        if (getIsolateNumber() == null || getIsolateNumber().length() == 0) {
            throw new RuntimeSystemException("Isolate number for Patient Isolate must be of non-zero length", RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
        }
        
    }

    @Override
    public void validateCandidate() throws SystemException {

        List<String> barcodes = new ArrayList<String>();

        // Collects the plain barcode string of every test so that the whole set is validated in a
        // single call.
        for (TestInfo test : getIsolateDefinition().getTests()) {
            barcodes.add(test.getBarcode().getBarcode());
        }

        barCodeValidator.validate(barcodes, false);
    }

    @Override
    public Isolate initializeIsolateData(AbstractCassetteDefinitionStrategy defStrategy) {
		KBOrganism taxon = null;
		OrganismInfo organismInfo = null;
		String pctProbability = null;
		IDConfidenceMessagesEnum confidenceLevel = null;
		String bioNumber = null;
		// The taxon comes from one of two exclusive sources: the ID assay's latest analysis, or
		// the organism info in the definition.
		if (hasIdAssay()) {
			TestWO idAssay = getIdAssay();
			IDAssay idAssayInIsolate = (IDAssay) assayBS.getAssay(idAssay.getBarcode().getBarcode(), defStrategy.getDefinedCassetteType());

			// If no assay is found for the barcode and cassette type, taxon, probability,
			// confidence and bio number all stay null.
			if (idAssayInIsolate != null) {
				List<IDAnalysisResult> idAnalysisResults = idAssayInIsolate.getResult().getAnalysisResults();
				// get the last one which should be the current one
				if (idAnalysisResults.size() > 0) {
					// The newest result is the last one in the list; for example, with 3 results
					// it takes index 2.
					int index = idAnalysisResults.size() - 1;
					IDAnalysisResult idAnalysisResult = idAnalysisResults.get(index);
					// If the latest result's taxon is deleted, every ID-derived value stays null.
					if (!idAnalysisResult.getResultTaxon().isDeleted()) {
						String orgCode = idAnalysisResult.getResultTaxon().getOrganismCode();
						taxon = organismBS.getKBOrganismByCode(orgCode);
						// This line and the isSlashline check dereference taxon, so the code
						// lookup must resolve to an organism.
						logger.debug("initializeIsolateData", "ID Analysis Result org code : " + orgCode + ", returned KBOrganism mnemo : "
								+ taxon.getMnemo() + " name : " + taxon.getName() + " orgCode : " + taxon.getOrganismCode());
						pctProbability = idAnalysisResult.getPctProbability();

						IDAssayResult idAssayResult = idAssayInIsolate.getResult();
						confidenceLevel = idAssayResult.getConfidenceLevel();
						bioNumber = idAssayResult.getBioNumber();
						// A slashline taxon is swapped for its auto-resolved organism when one is
						// configured; a null result or a read failure keeps the original taxon.
						if (taxon.isSlashline()) {
							try {
								KBOrganism resolvedOrg = idConfigBS.getAutoResolvedSlashlineTaxon(taxon);
								if (resolvedOrg != null) {
									taxon = resolvedOrg;
								}
							} catch (ReadBSException e) {
								//Do nothing. Because it's auto Slashline avoid failing.
							}
						}
					}
				}
			}
		} else {
			organismInfo = this.getOrganismInfo();
			if (organismInfo != null && organismInfo.getOrgCode() != null) {
				taxon = organismBS.getKBOrganismByCode(organismInfo.getOrgCode());
				// An unknown organism code aborts the whole creation with an INVALID_QC_ORGANISM
				// message naming the organism.
				if (taxon == null) {
					throw new RuntimeSystemException("Organism NOT FOUND orgCode : " + organismInfo.getOrgCode(),
							new SystemMessage(RenSystemMessageCode.INVALID_QC_ORGANISM, new Serializable[] { organismInfo.getOrganismName() }));
				}
			}
		}
		String labId = this.getLabId();
		try {
			boolean duplicate = getIsolateDefinition().isDuplicate();
			Isolate isolate = createIsolateAttachToSpecimen(defStrategy, taxon, pctProbability, confidenceLevel, bioNumber, labId, duplicate);
			// The origin is copied only on the organism-info path; on the ID-assay path
			// organismInfo stays null.
			if (organismInfo != null) {
				isolate.setOrgOrigin(organismInfo.getOrgOrigin());
			}
			return isolate;
		} catch (ReadBSException ex) {
			// A failed specimen lookup is rethrown unchecked, together with the lab id.
			throw new RuntimeSystemException("Error retrieving sample for LabID : " + labId, RuntimeSystemException.INTERNAL_ERROR_MESSAGE, ex);
		}
    }

	protected Isolate createIsolateAttachToSpecimen(AbstractCassetteDefinitionStrategy defStrategy, KBOrganism taxon, String pctProbability,
			IDConfidenceMessagesEnum confidenceLevel, String bioNumber, String labId, boolean duplicate) throws ReadBSException {
		Specimen specimen = null;
		// Outside clinical mode no specimen lookup is made and the isolate is built with a null
		// specimen.
		if(generalConfigBS.isClinicalApplication()) {
			specimen = specimenBS.getActiveSpecimenByLabId(labId);
		}
		logger.debug("initializeIsolateData", "Lab id : " + labId + " clinical mode : " + generalConfigBS.isClinicalApplication()
				+ " specimen : " + specimen);

		Isolate isolate = new IsolateBuilder(false, generalConfigBS).labId(labId).isolateNumber(getIsolateNumber())
				.cassetteType(defStrategy.getDefinedCassetteType()).pctProbability(pctProbability).confidenceLevel(confidenceLevel)
				.bioNumber(bioNumber).auditBS(sessionAuditBS).specimen(specimen)
				.selectedBreakpointCategory(getBaseIsolateDefinition().getSelectedBreakpointCategory()).taxon(toTaxonResult(taxon))
				.duplicate(duplicate).build();
		IsolateDA isolateDA = new IsolateDAImpl();
		// A new data-access object resolves the isolate's BCI id from its lab id before the
		// isolate is returned.
		isolateDA.resolveLabIdForBCI(isolate);
		logger.debug("createIsolateAttachToSpecimen", "bci id = " + isolate.getBciId());
		return isolate;
	}

    /**
     * Intentionally does nothing for patient isolates.
     */
    @Override
    protected void initializeAssay(Assay assay) {
    }

    /**
     * The lab id and isolate number accessors read and write the wrapped definition, so changes
     * are seen by validate and by isolate creation.
     */
    public String getLabId()
    {
        return getIsolateDefinition().getLabId();
    }

    public void setLabId(String labId)
    {
        getIsolateDefinition().setLabId(labId);
    }

    public String getIsolateNumber()
    {
        return getIsolateDefinition().getIsolateNumber();
    }

    public void setIsolateNumber(String isolateNumber)
    {
        getIsolateDefinition().setIsolateNumber(isolateNumber);
    }

    public void setBarCodeValidator(BarCodeValidator barCodeValidator)
    {
        this.barCodeValidator = barCodeValidator;
    }

	public void setIdConfigBS(IDConfigBS idConfigBS) {
		this.idConfigBS = idConfigBS;
	}

	/**
	 * Injection method for SpecimenBS
	 * 
	 * @param bs the SpecimenBS to use
	 */
	public void setSpecimenBS(SpecimenBS bs) {
		this.specimenBS = bs;
	}

	public void setAssayBS(AssayBS assayBS) {
		this.assayBS = assayBS;
	}	
	
	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}
	
	public void setOrganismBS(OrganismBS organismBS) {
		this.organismBS = organismBS;
	}
	
	public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
		this.sessionAuditBS = sessionAuditBS;
	}
	
}
