/*
 * Cassette handler for the SCS workflow that maps each assay as it is added and finalizes the
 * cassette when loading ends. addAssay requires mapping info, delegates to the base handler,
 * creates placeholder isolates for unmapped assays, then runs each card-level strategy, the
 * validator, and each cassette-level strategy. finalizeCassetteLoading sets the status to COMPLETE
 * or INCOMPLETE from card-level and cassette-level checks, has the isolate creator build isolates,
 * and links BCI downloads, which can set the status back to INCOMPLETE. It runs non-QC alarm
 * validation only when those checks passed. Collaborators arrive through setters and must be set
 * before use.
 */
package com.melvetor.ren.bs.cassette;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.bci.BCIDownloadIsolateLinkBS;
import com.melvetor.ren.bs.cassette.mapping.CassetteMappingInfo;
import com.melvetor.ren.bs.cassette.mapping.SCSIsolateCreator;
import com.melvetor.ren.bs.cassette.mapping.validation.AbstractCardValidationStrategy;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.common.enums.SCSMappingStatusEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public class VT2SCSCassetteHandler extends
		AbstractCassetteHandler {

	private static final CommonLogger logger = new CommonLogger(
			VT2SCSCassetteHandler.class);

	/**
	 * Runs in array order for each added assay, after card mapping; addAssay iterates this array
	 * without a null check, so it must be set.
	 */
	private AbstractCassetteMappingStrategy[] cassetteMappingStrategies;

	/**
	 * Required whenever card mapping runs; if it is missing, the exception is thrown after the
	 * card strategies have already run.
	 */
	private AbstractCardValidationStrategy validationStrategy;

	/**
	 * Must be non-empty whenever getAssessionID on the mapping info returns non-null.
	 */
	private AbstractCardMappingStrategy[] cardMappingStrategies;

	private SCSIsolateCreator isolateCreator;

	private GeneralConfigBS generalConfigBS;

	private IsolateBS isolateBS;
	
	private BCIDownloadIsolateLinkBS downloadIsolateLinkBS;
	
	private NonQcAlarmUtility nonQcAlarmUtility;

	public void setCassetteMappingStrategies(
			AbstractCassetteMappingStrategy[] cassetteMappingStrategies) {
		this.cassetteMappingStrategies = cassetteMappingStrategies;
	}

	public void setCardMappingStrategies(
			AbstractCardMappingStrategy[] cardMappingStrategies) {
		this.cardMappingStrategies = cardMappingStrategies;
	}

	public void setCardValidationStrategies(
			AbstractCardValidationStrategy validationStrategy) {
		this.validationStrategy = validationStrategy;
	}

	public void setIsolateCreator(SCSIsolateCreator isolateCreator) {
		this.isolateCreator = isolateCreator;

	}

	/**
	 * Turns a null required value into an IllegalStateException carrying msg.
	 */
	protected void nullGuard(Object x, String msg) {
		if (x == null)
			throw new IllegalStateException(msg);
	}

	@Override
	public void addAssay(Cassette cassette,
			Assay assay) {
		// getMappingInfo comes from the base handler and must be set before any assay is added.
		CassetteMappingInfo mappingInfo = getMappingInfo();
		nullGuard(mappingInfo, "Mapping info must be set first for SCS workflow.");
		super.addAssay(cassette, assay);
		
		//Creates isolate dummy holder for un-mapped assays to hold result from instrument
        isolateBS.createUnassignedIsolatesForUnmappedAssays(cassette);
		
		// Card-level mapping comes first, so cassette-level strategies run after this assay's card
		// info has been applied.
		doCardLevelMapping(assay, mappingInfo);
		
		doCassetteLevelMapping(cassette, mappingInfo, cassetteMappingStrategies);
	}

	/**
	 * Applies each strategy to the cassette in array order; an empty array leaves the cassette
	 * unchanged. Returns the same cassette it was given.
	 */
	protected Cassette doCassetteLevelMapping(Cassette cassette,
			CassetteMappingInfo info,
			AbstractCassetteMappingStrategy[] strategies) {
		for (int j = 0; j < strategies.length; j++) {
			strategies[j].mapCassetteInfo(cassette, info);
		}
		return cassette;
	}

	protected void doCardLevelMapping(Assay assay,
			CassetteMappingInfo mappingInfo) {

		if (mappingInfo.getAssessionID() == null) {// no virtual cassette there,
													// need to skip card mapping
													// step.
			return;
		}

		// A null or empty strategy array is an error only when an ID is present; without one, the
		// method returns before this check.
		boolean isEmpty = cardMappingStrategies == null
				|| cardMappingStrategies.length == 0;

		if (isEmpty) {
			logger.fatal("allocateCassette",
					"Card Mapping Strategy is not set.");
			throw new IllegalStateException(
					"Card Mapping Strategy should be set first.");
		}
		for (int i = 0; i < cardMappingStrategies.length; i++) {
			cardMappingStrategies[i].mapCardInfo(assay, mappingInfo);
		}
		// Validation runs after all card strategies, so it sees the fully mapped assay.
		if (validationStrategy != null) {
			validationStrategy.validate(assay, mappingInfo);
		} else {
			logger.fatal("allocateCassette", "QCShipment validation is not set.");
			throw new IllegalStateException(
					"QC Shipment Validation should be set first.");
		}

	}

	@Override
	public void finalizeCassetteLoading(Cassette cassette)
			throws SystemException {
		// The status is set before isolates are created; the isolate creator receives the same
		// flag plus the duplicate-check setting from general configuration.
		boolean isComplete = checkCassette(cassette);

		CassetteStatusEnum status = (isComplete) ? CassetteStatusEnum.COMPLETE
				: CassetteStatusEnum.INCOMPLETE;

		cassette.setStatus(status);

		logger.debug("finalizeCassette",
				"cassette status before isolate creation: "
						+ cassette.getStatus());

		isolateCreator.createIsolates(cassette, isComplete, generalConfigBS.getGeneralConfiguration().isEnableDuplicateIsolateCheck());
		
		// Runs after isolate creation because it walks cassette.getIsolates(); a conflict can
		// reset the status to INCOMPLETE even when isComplete was true.
		attempToLinkBCIDownload(cassette);
		
		if(isComplete) // when cassette is complete 
			nonQcAlarmUtility.validateIsolatesForNonQC(cassette.getIsolates());

		logger.debug("finalizeCassette",
				"cassette status after isolate creation: "
						+ cassette.getStatus());

	}
	
	/**
	 * Links each isolate to its BCI download; an organism or offline-test conflict on an isolate
	 * makes the cassette INCOMPLETE and that isolate uncommitted, while the other isolates are
	 * left as they are.
	 */
	protected void attempToLinkBCIDownload(Cassette cassette) throws UpdateBSException
	{
		Collection<Isolate> isolates = cassette.getIsolates();
		for (Isolate isolate : isolates) {
			downloadIsolateLinkBS.linkBCIIsolateDownload(isolate);
			if(isolate.getBciDownloadOrganismConflict() != null || isolate.getBciDownloadOfflineTestConflict() != null)
			{
				cassette.setStatus(CassetteStatusEnum.INCOMPLETE);
				isolate.setCommitted(false);
			}
		}
		
	}

	protected boolean checkCassette(Cassette cassette) {
		boolean cardInfoComplete = isCardLevelInfoComplete(cassette);
		boolean cassetteInfoComplete = isCassetteLevelInfoComplete(cassette);
		return cardInfoComplete && cassetteInfoComplete;
	}

	protected boolean isCassetteLevelInfoComplete(Cassette cassette) {
		boolean benchComplete = isBenchComplete(cassette);
		boolean isSetupTechOK = isSetupTechComplete(cassette);
		boolean isStationNameOK = isStationNameComplete(cassette);

		return benchComplete && isSetupTechOK && isStationNameOK;
	}

	/**
	 * The cassette number serves as the station name; the placeholder ??? counts as missing, and
	 * null throws.
	 */
	protected boolean isStationNameComplete(Cassette cassette) {
		String stationName = cassette.getCassetteNumber();
		nullGuard(stationName,
				"No station name found when the cassette is being finalized.");
		if (stationName.equals("???")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * A ??? tech name fails only when getEnable21CFR is true; a null tech name always throws.
	 */
	protected boolean isSetupTechComplete(Cassette cassette) {
		String techName = cassette.getTechName();
		nullGuard(techName,
				"No set up tech found when the cassette is being finalized.");
		if (getGeneralConfigBS().getEnable21CFR() && techName.equals("???")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Checked only when the bench setting is on; a null bench then throws, and a bench named ???
	 * counts as incomplete.
	 */
	protected boolean isBenchComplete(Cassette cassette) {
		if (getGeneralConfigBS().getEnableBench()) {
			nullGuard(cassette.getBench(),
					"No bench found when the cassette is being finalized.");
			if (cassette.getBench().getName().equals("???"))
				return false;
		}

		return true;
	}

	/**
	 * Incomplete if any non-QC isolate lacks a lab ID, or if any assay carries a mapping status
	 * other than INVALID_SCS_ANCILLARY_TEST or INVALID_SCS_ORGANISM. An empty status list passes.
	 * Example: [INVALID_SCS_ORGANISM] passes, while [INVALID_SCS_ORGANISM, DUPLICATE] fails.
	 */
	protected boolean isCardLevelInfoComplete(Cassette cassette) {
		Set<Assay> assays = cassette.getAssays();
		for (Assay assay : assays) {
			if (isMissingLabIdForQcIsolate(assay))
				return false;
			List<SCSMappingStatusEnum> mappingStatus = assay.getSCSMappingStatusList();
			for(SCSMappingStatusEnum status : mappingStatus)
			{
				if(!SCSMappingStatusEnum.INVALID_SCS_ANCILLARY_TEST.equals(status) && !SCSMappingStatusEnum.INVALID_SCS_ORGANISM.equals(status))
					return false;
			}
		}
		return true;
	}

	/**
	 * Assumes every assay has an isolate; QC isolates may lack a lab ID.
	 */
	private boolean isMissingLabIdForQcIsolate(Assay assay) {
		return assay.getIsolate().getLabId() == null
				&& !assay.getIsolate().isQCIsolate();
	}

    public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
        this.generalConfigBS = generalConfigBS;
    }

	public void setIsolateBS(IsolateBS isolateBS) {
		this.isolateBS = isolateBS;
	}

	public void setDownloadIsolateLinkBS(
			BCIDownloadIsolateLinkBS downloadIsolateLinkBS) {
		this.downloadIsolateLinkBS = downloadIsolateLinkBS;
	}

    private GeneralConfigBS getGeneralConfigBS() {
        return generalConfigBS;
    }
	
	public void setNonQcAlarmUtility(NonQcAlarmUtility nonQcAlarmUtility) {
        this.nonQcAlarmUtility = nonQcAlarmUtility;
    }

}
