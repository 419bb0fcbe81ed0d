/*
 * Defines a real cassette from a cassette definition work object. It loads the stored cassette and
 * audits any change of setup technician. It then replaces the cassette's isolates with ones built
 * from the work object, sets the cassette status, and, for a complete cassette, analyzes each new
 * isolate before telling the upload client. Last, it removes any linked reconciliation virtual
 * cassette. initializeDefinitionStrategy must run first, since it sets cassetteWO, the finalize
 * flag and the optional listener. The flag decides whether the status becomes COMPLETE, after the
 * assignment checks, or INCOMPLETE. Services come in through the setters.
 */
package com.melvetor.ren.bs.cassette.wo;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.i18n.IDateTime;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.StringUtil;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.assay.AssayBS;
import com.melvetor.ren.bs.assay.IDAssayBS;
import com.melvetor.ren.bs.cassette.VirtualCassetteBSImpl;
import com.melvetor.ren.bs.config.SRFConfigBS;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.SCSMappingStatusEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.enums.isolate.AnalysisTypeEnum;
import com.melvetor.ren.common.exceptions.BenchNotAssignedException;
import com.melvetor.ren.common.exceptions.TechnicianNotAssignedException;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.common.value.UserInfo;
import com.melvetor.ren.common.value.cassette.CassetteSummary;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.cassette.CassetteDA;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.IsolateIdWrapper;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class RealCassetteDefinitionStrategy extends AbstractCassetteDefinitionStrategy {

    private static final CommonLogger logger = new CommonLogger(RealCassetteDefinitionStrategy.class);
    /**
     * When true, transitionCassetteStatus enforces the assignment checks and may mark the cassette
     * COMPLETE; when false, the cassette is always left INCOMPLETE.
     */
    private boolean finalize;
 
    private SRFConfigBS srfConfigBS;

    private IDAssayBS idAssayBS;

    protected AssayBS assayBS;

    private VirtualCassetteBSImpl virtualCassetteBS;

    private CassetteDA cassetteDA;
	/**
	 * May be null; every use below checks for null before notifying.
	 */
	protected IsolateChangeListener listener;
      
    /**
     * Initializes the strategy without an isolate change listener.
     */
    public void initializeDefinitionStrategy(CassetteDefinitionWO cassetteWO, boolean finalize) {
    	// Delegates with a null listener, so no analysis events are sent.
    	initializeDefinitionStrategy(cassetteWO, finalize, null);
    }
    
    /**
     * Initializes the strategy with the cassette definition, the finalize flag and an optional listener.
     */
    @Override
    public void initializeDefinitionStrategy(CassetteDefinitionWO cassetteWO, boolean finalize, IsolateChangeListener listener) {
    	super.initializeDefinitionStrategy(cassetteWO);
        this.finalize = finalize;
        this.listener = listener;
    }
    
    
	@Override
	public Cassette defineCassetteFromCassetteWO()
			throws SystemException {
		Cassette cassette = null;
	    CassetteSummary cassetteSummary = cassetteWO.getCassetteSummary();
	    BOHandle cassetteHandle = cassetteSummary.getCassetteHandle();
	    long cassetteId = IDHandle.getId(cassetteHandle);
	    // Hibernate's Session.load may return a proxy; the reads below then fetch the persisted
	    // row.
	    cassette = (Cassette) HibernateUtil.getCurrentSession().load(Cassette.class, cassetteId);
	    // The technician, status and creation date are read before defineCassette runs, so the
	    // audit compares the previously stored technician with the one in the work object.
	    String techName = cassette.getTechName();
	    String techUserId = cassette.getTechUserId();
	    String status = cassette.getStatus().getLocalizedText();
	    Date creationDate = cassette.getCreationDate();
	    String cassetteDomainId = cassette.getCassetteNumber();
	    doApplicationAudit(cassetteDomainId, techName, techUserId, creationDate, status, cassetteWO);

	    defineCassette(cassette);
	    // The reconciliation virtual cassette is removed only after the real cassette has been
	    // defined without an exception.
	    deleteAssociatedVirtualCassette(cassette);

	    return cassette;
	}

	@Override
	public Cassette defineCassette() throws SystemException {
		return defineCassetteFromCassetteWO() ;
	}


	public void defineCassette(Cassette cassette) throws SystemException {
		// Validate the specified cassette candidate
		cassetteWO.validate();
	    Isolate[] createdIsolates = new Isolate[0];

		// On either a checked or a runtime failure, the listener gets analysisFailed and the
		// exception is rethrown, so audit, analysis and upload are skipped. Failures in the later
		// steps below do not call analysisFailed.
		try{
			createdIsolates = internalDefineCassette(cassette, cassetteWO);
		}catch(SystemException e){
			if (listener != null)
				listener.analysisFailed();
			throw e;
		}catch(RuntimeException e){
			if (listener != null)
				listener.analysisFailed();
			throw e;
		}
		// Audit runs before analysis, and the upload client is told last, with every created
		// isolate.
		doAudit(cassette, createdIsolates);
		performAnalysis(cassette, createdIsolates);
		// send to host software specific message to upload cassette results to host 
		notifyUploadClient(Arrays.asList(createdIsolates));
	}
	
	protected void performAnalysis(Cassette cassette,
			Isolate[] createdIsolates) throws ReadBSException,
			UpdateBSException, CreateBSException,
			DataManagementCompositeException {
		// Only a COMPLETE cassette, which needs finalize and an assigned technician, has its
		// isolates analyzed; an INCOMPLETE one is left unanalyzed.
		if (cassette.getStatus().equals( CassetteStatusEnum.COMPLETE)) {
			for (Isolate createdIsolate : createdIsolates) {
				logger.fine("Sending analysis started message for isolate " + createdIsolate);
				if (listener != null)
					listener.analysisStarted(createdIsolate);
				// The origin is settled before analysis, so an isolate marked MULTIPLE is analyzed
				// with its taxon result already cleared.
				setMultipleOriginIfNeeded(cassette, createdIsolate);
				analyzeIsolate(createdIsolate, createdIsolate.getAccessionNumber());
				if (listener != null)
					listener.analysisCompleted(createdIsolate);
			}
		}
	}

	protected void analyzeIsolate(Isolate createdIsolate, String accessionNumber)
			throws ReadBSException, UpdateBSException, CreateBSException,
			DataManagementCompositeException {
		// Get the SRF Configuration from the Config  BS 
        boolean isSRFEnabled = srfConfigBS.getEnableSRFAnalysis();
		boolean qcID  = isQCID(createdIsolate)	;
		boolean offlineID  = isIDWithOfflineAssays(createdIsolate);
		// A QC isolate with an ID card gets direct ID analysis when SRF is enabled, or when SRF is
		// disabled but the ID card has offline assays. For example, qcID true, SRF off and no
		// offline assays skips this step.
		boolean case1 = qcID && isSRFEnabled;
		boolean case2 = qcID && !isSRFEnabled && offlineID ;
		// analyze the ID
		if (case1 || case2) {				    
		    IDAssay idAssayBO = createdIsolate.getIdAssay();
		    boolean srfEnabled = false;
		    idAssayBS.doAnalysis(idAssayBO, true , false, srfEnabled);
		}			
		logger.fine("START "+ accessionNumber + " status= "+ createdIsolate.getStatus());
		// Status is read again after ID analysis. An isolate that is no longer preliminary skips
		// ID_AST analysis and goes straight to post-final actions.
		if (createdIsolate.getStatus().isPreliminary()) {
            getIsolateBS().analyzeIsolate(AnalysisTypeEnum.ID_AST, createdIsolate);
		}		
		// This check runs after the preliminary branch, so an isolate that analysis has just made
		// final also gets its post-final actions in the same call.
		if (!createdIsolate.getStatus().isPreliminary()) {
			getIsolateBS().executePostFinalActions(createdIsolate);
		}
		logger.fine("FINISH "+ accessionNumber+ " status= "+ createdIsolate.getStatus());
	}

	protected boolean isIDWithOfflineAssays(Isolate createdIsolate) {
		IDAssay idAssay = createdIsolate.getIdAssay();
		// An isolate without an ID assay counts as having no offline assays.
		if ( idAssay == null ) return false;
		return idAssay.getCardDefinition().hasOfflineAssays();
	}

	/**
	 * Used for creating application level audit entries.
	 * 
	 * @param cassetteId
	 * @param techName
	 * @param techUserId
	 * @param creationDate
	 * @param status
	 * @param newWO
	 * 
	 * @throws SystemException
	 */
	protected void doApplicationAudit(String cassetteId,
									String techName,
									String techUserId,
									Date creationDate,
									String status,
									CassetteDefinitionWO newWO)
				throws SystemException {
		String newName = StringUtil.toStringDefaultEmpty( newWO.getTechUserInfo() );
		UserInfo oldUser = null;
		// If both the id and the name are blank, the old user is null and is rendered through the
		// same default-empty conversion as the new one.
		if (StringUtils.isBlank(techUserId) && StringUtils.isBlank(techName)) {
			oldUser = null;
		} else {
			oldUser = new UserInfo(techUserId, techName);
		}
		String oldName = StringUtil.toStringDefaultEmpty( oldUser );
		logger.debug("doApplicationAudit", "Cassette" + cassetteId + ":" + IDateTime.localizeDTime(creationDate) +
				" :Cassette Status :" + status +
				" :Tech New Name: " + newName +
				" :Tech Old Name : " + oldName);

		// An application audit entry is written only when the rendered technician names differ.
		if( !newName.equals(oldName) ) {
			String userID = getLoggedInUserID();
			SystemMessage message = new SystemMessage( RenSystemMessageCode.CASSETTE_IDENTIFICATION,
					new Serializable[] { cassetteId, IDateTime.localizeDTime( creationDate ) } );
			TranslatorFactory.getInstance().getTranslator().translate(this, "message", message );
			getSessionAuditBS().addApplicationEntry(userID, ApplicationEventEnum.CASSETTE_SETUPTECH_CHANGED, oldName, newName, message.getLocalizedText());
		}
	}

	protected boolean isQCID(Isolate isolate) throws ReadBSException
	{
		// A non-QC isolate always yields false.
		boolean qcCardIsId = false;
		//Only ID QC will get validated for SRF
		if( isolate.isQCIsolate() )
		{			
			List<Assay> assays = isolate.getAssays();
			int qcIndex=0;
			// A QC isolate must have exactly one assay; more than one raises an internal error,
			// and an empty list fails at get(0).
			if(assays.size() > 1){
				throw new RuntimeSystemException("QC isolate should only have 1 assay",RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
			}
	    Assay assay = (Assay) isolate.getAssays().get(qcIndex);
	    qcCardIsId = CardTypeEnum.ID == getCardType(assay);
	}
	return qcCardIsId;
}

	

    protected CardTypeEnum getCardType(Assay assay) {
    	return assay.getCardDefinition().getCardType();
	}


	protected Isolate[] internalDefineCassette(Cassette cassette, CassetteDefinitionWO cassetteWO)
				throws SystemException {
		// get a list of any isolates that exist on the cassette prior to creating the new definitions
		// so that they can be deleted once the new isolates are added
		Iterable<Isolate> originalIsolates = cassette.getIsolates();
		Isolate[] createdIsolates = populateCassette(cassetteWO.getIsolateWOs(), cassette);

		// Create unassigned Isolates for any unassigned assays
		logger.debug("internalDefineCassette", "Creating unassigned isolates PG");
		// The number of isolates created for unmapped assays is passed on to the status
		// transition, where any nonzero count blocks finalization.
		int unassignedIsoCount = isolateBS.createUnassignedIsolatesForUnmappedAssays(cassette);

		// Should delete any isolates that where created prior to the new definition so that pending priliminaries and results
		// are not completed for unassigned tests
		deleteOldIsolates(originalIsolates);

		// Runs after the old isolates are deleted, so committing the isolates does not include the
		// obsolete temporary ones.
		transitionCassetteStatus(cassette, unassignedIsoCount);
		return createdIsolates;
	}

	private void deleteOldIsolates(Iterable<Isolate> originalIsolates) {
		for(Isolate oldIsolate: originalIsolates) {
			// A failed delete is logged and skipped, so one failure does not abort the definition.
			try {
				isolateBS.deleteObsoleteTemporaryIsolate(new IsolateIdWrapper(oldIsolate.getId()));
			} catch (DeleteBSException eDBS){
				logger.warning("internalDefineCassette", "Failed to delete temporary isolate", eDBS);
			}
		}
	}

	protected void transitionCassetteStatus(Cassette cassette, int unassignedIsoCount)
				throws BenchNotAssignedException, TechnicianNotAssignedException {
		// When finalizing, the checks run in order: unassigned isolates, then bench, then
		// technician. For example, 2 unassigned isolates throw "... 2 were not" before the bench
		// is looked at. The bench is required only when bench support is enabled.
		if (finalize == true) {
			// If unassigned Isolates exist then throw internal error exception
			if (unassignedIsoCount > 0)
				throw new RuntimeSystemException("Cassette definition not finalized, all tests must be assigned to an isolate, "
						+ unassignedIsoCount + " were not", RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
			if (cassette.getBench() == null && getGeneralConfigBS().getEnableBench())
				throw new BenchNotAssignedException("Cassette definition not finalized, a bench must be assigned",
				new SystemMessage(RenSystemMessageCode.BENCH_REQUIRED_ERROR));
			CassetteStatusEnum cassetteStatus = validateTech(cassette.getTechName());
			cassette.setStatusAndCommitIsolates(cassetteStatus);
		} else {
			cassette.setStatusAndCommitIsolates(CassetteStatusEnum.INCOMPLETE);
		}
	}

	protected CassetteStatusEnum validateTech(String techName) throws TechnicianNotAssignedException {
		CassetteStatusEnum cassetteStatus;
		// Returns only COMPLETE; a blank or null technician name throws instead.
		if (StringUtils.isBlank(techName))
			throw new TechnicianNotAssignedException("Cassette definition not finalized, a technician must be assigned",
																	new SystemMessage(RenSystemMessageCode.TECHNICIAN_REQUIRED_ERROR));
		else
			cassetteStatus = CassetteStatusEnum.COMPLETE;
		return cassetteStatus;
	}


    @Override
    public Assay retrieveAssay(String barcode) throws SystemException {
        // Looks the barcode up among real-cassette assays. A found assay has the invalid SCS
        // modifier mapping status removed; a missing one is returned as null.
        Assay assay = assayBS.getAssay(barcode, CassetteTypeEnum.REAL);
        if (assay != null){
        	assay.removeSCSMappingStatus(SCSMappingStatusEnum.INVALID_SCS_MODIFIER);
        }
        return assay;
    }
    
    /**
     * If the real cassette has an associated reconciliation virtual cassette, then delete it.
     * @param cassette
     * @throws SystemException
     */
    protected void deleteAssociatedVirtualCassette(Cassette cassette) throws SystemException {
        // The data access call deletes the reconciliation records and returns the linked virtual
        // cassette, or null if there is none.
        Cassette virtual = cassetteDA.deleteAssociatedReconciliationRecords(cassette);
        if (virtual != null){
        	logger.info("deleteAssociatedVirtualCassette, " + cassette.getId() + " cassette num: " + cassette.getCassetteNumber()
        			+ " creation time: " + cassette.getCreationDate() + " has reconciled virtual cassette : " + virtual.getId());
            // The virtual cassette is deleted with status UNRECONCILED.
            virtualCassetteBS.deleteCassette(virtual,false, CassetteStatusEnum.UNRECONCILED,false);
        }
    }
    
    @Override
    public CassetteTypeEnum getDefinedCassetteType(){
      return CassetteTypeEnum.REAL;
    }


    public void setAssayBS(AssayBS assayBS) {
        this.assayBS = assayBS;
    }

	public void setIdAssayBS(IDAssayBS idAssayBS) {
		this.idAssayBS = idAssayBS;
	}
	
	public void setSrfConfigBS(SRFConfigBS srfConfigBS) {
		this.srfConfigBS = srfConfigBS;
	}

    public void setVirtualCassetteBS(VirtualCassetteBSImpl bs) {
    	this.virtualCassetteBS = bs;
    }

    public void setCassetteDA(CassetteDA da) {
    	this.cassetteDA = da;
    }

}
