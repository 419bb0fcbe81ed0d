/*
 * Stores organisms and offline test results downloaded for an isolate, validates accession
 * numbers, and deletes downloaded organisms or offline tests. updateIsolate validates and saves
 * each organism record and the offline test, passes them to the auto-link service for the locked
 * isolates, and then raises an alarm if any isolate has a conflict link that matches the download.
 * The delete methods first clear or repoint the isolates' conflict links, then delete the stored
 * records, then write a session audit entry. Business-service failures either become BCI alarms
 * with severity 2 or are wrapped in DeleteDSException. The collaborating services are injected
 * through the setters at the end of the class.
 */
package com.melvetor.ren.ds.bci;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.common.exception.DeleteDSException;
import com.melvetor.common.exception.IsolateOptimisticLockException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.message.SystemMessageCode;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.StringUtil;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.bci.BciConfigBS;
import com.melvetor.ren.bs.bci.BciDownloadIsolateAutoLinkBS;
import com.melvetor.ren.bs.bci.BciDownloadOfflineTestBS;
import com.melvetor.ren.bs.bci.BciDownloadOrganismBS;
import com.melvetor.ren.bs.exception.UnableToAddBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.common.enums.bci.BciAlarmSourceEnum;
import com.melvetor.ren.common.enums.bci.BciDownloadOrganismErrorEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.value.bci.entity.DownloadIsolateInfo;
import com.melvetor.ren.common.value.bci.entity.DownloadOfflineTestInfo;
import com.melvetor.ren.common.value.bci.entity.OrganismInfo;
import com.melvetor.ren.common.value.isolate.AccessionNumber;
import com.melvetor.ren.common.value.isolate.DownloadOrganismRequest;
import com.melvetor.ren.domain.bci.BciDownloadOfflineTest;
import com.melvetor.ren.domain.bci.BciDownloadOrganism;
import com.melvetor.ren.domain.bci.BciTranslation;
import com.melvetor.ren.domain.bci.BciTranslationConfiguration;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.IsolateIdWrapper;
import com.melvetor.ren.hibernate.aop.IsolateUpdateNotification;
import com.melvetor.ren.hibernate.aop.TransactionalIsolateLock;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Holds no state of its own beyond the injected services, so each call works only from its
 * arguments and what those services return.
 */
public class OrganismUpdater implements IOrganismUpdater {
	/**
	 * Used only to log a warning when a BCI alarm cannot be stored.
	 */
	private static final CommonLogger logger = new CommonLogger(OrganismUpdater.class);

	private BciDownloadOrganismBS bciDownloadOrganismBS;
	private BciDownloadOfflineTestBS bciDownloadOfflineTestBS;
	private AlarmBS alarmBS;
	private BciConfigBS bciConfigBS;
	private BciDownloadIsolateAutoLinkBS bciDownloadIsolateAutoLinkBS;
	private IsolateBS isolateBS;
	private RenSessionAuditBS sessionAuditBS;
	
	/* (non-Javadoc)
	 * @see com.melvetor.ren.ds.bci.IOrganismUpdater#deleteOrganismForIsolates(com.melvetor.ren.hibernate.IsolateIdWrapper[], java.util.List)
	 */
	@Override
	@IsolateUpdateNotification
    @TransactionalIsolateLock
	public void deleteOrganismForIsolates(IsolateIdWrapper[] isolateIdWrappers, List<DownloadOrganismRequest> requests) throws DeleteDSException {
		// A null or empty request list does nothing: no lookup, no delete and no audit entry.
		if (requests == null || requests.isEmpty()) {
			return;
		}

		// Only the first request's lab id and isolate number select the downloaded organisms that
		// all requests are matched against.
		String labId = requests.get(0).getLabId();
		String isolateNumber = requests.get(0).getIsolateNumber();
		List<BciDownloadOrganism> allDownloaded = bciDownloadOrganismBS.getBciDownloadOrganismsByIsolate(labId, isolateNumber);

		List<BciDownloadOrganism> toDelete = new ArrayList<BciDownloadOrganism>();
		Set<String> orgCodes = new HashSet<String>();
		// After this call allDownloaded holds only the organisms that stay, toDelete holds the
		// matched ones, and orgCodes holds every requested BMX code.
		separateOrganisms(requests, allDownloaded, toDelete, orgCodes);
		
		Isolate isolate = null;
		// Without isolate ids, isolate stays null, so the organisms are still deleted but no audit
		// entry is written.
		if (isolateIdWrappers != null && isolateIdWrappers.length != 0) {
			isolate = removeConflictOrganismLinks(isolate, isolateIdWrappers, allDownloaded, orgCodes);
		}
		
		// An empty result here means nothing matched, and the check below then skips the audit.
		String codes = getCodesFromDownloadOrganism(toDelete);
		deleteDownloadOrganisms(toDelete);
		
        // isolate is the one loaded for the last wrapper in removeConflictOrganismLinks.
        if (!codes.isEmpty() && isolate != null) {
            this.auditDelete(IsolateEventEnum.ISOLATE_ORGANISM_DELETED, labId, Integer.parseInt(isolateNumber), isolate, codes);
        }
	}
	
	/**
	 * Moves matching organisms from allDownloaded into toDelete and collects every requested BMX
	 * code, changing all three collections in place. Each organism is compared by building a
	 * DownloadOrganismRequest from it. The first match is removed, and the break that follows
	 * stops the loop before it iterates the changed list again. Each duplicate request takes its
	 * own match: two equal requests against two equal organisms move both, but against one
	 * organism the second request finds nothing. Its BMX code is still added to orgCodes.
	 */
	public void separateOrganisms(List<DownloadOrganismRequest> requests, List<BciDownloadOrganism> allDownloaded, List<BciDownloadOrganism> toDelete, Set<String> orgCodes) {
		for (DownloadOrganismRequest request : requests) {
			orgCodes.add(request.getBmxCode());
			for (BciDownloadOrganism organism : allDownloaded) {
				if (request.equals(new DownloadOrganismRequest(organism))) {
					toDelete.add(organism);
					allDownloaded.remove(organism);
					break;
				}
			}
		}
	}
	
    /**
     * Clears the offline test conflict link on each given isolate and deletes the isolate's stored
     * offline test if there is one. It then audits with an empty organism code, so the audit
     * comment is just the accession number.
     */
    @Override
    @IsolateUpdateNotification
    @TransactionalIsolateLock
    public void removeOrganismAndDeleteOfflineTestForIsolates(IsolateIdWrapper[] isolateIdWrappers, String labId, String isolateNumber) throws DeleteDSException {
        // Holds the last loaded isolate, or null when no wrappers were given.
        Isolate isolate = removeOrganismOfflineTestLinkFromIsolate(isolateIdWrappers);

        BciDownloadOfflineTest downloadOfflineTest = bciDownloadOfflineTestBS.getBciDownloadOfflineTestByIsolate(labId, isolateNumber);
        // Finding no stored offline test is not an error; the audit below still runs when an
        // isolate was loaded.
        if (downloadOfflineTest != null) {
            deleteOfflineTest(downloadOfflineTest);
        }

        if (isolate != null) {
            this.auditDelete(IsolateEventEnum.ISOLATE_OFFLINE_TESTS_DELETED, labId, Integer.parseInt(isolateNumber), isolate, "");
        }
    }        
	
	/**
	 * The incoming isolate value is replaced on each pass. The method returns the last wrapper's
	 * isolate, or the argument unchanged if the array is empty. allDownloaded must already exclude
	 * the organisms being deleted, so a new conflict link can only point at an organism that
	 * remains.
	 */
	public Isolate removeConflictOrganismLinks(Isolate isolate, IsolateIdWrapper[] isolateIdWrappers, List<BciDownloadOrganism> allDownloaded, Set<String> orgCodes) {
		// If any of the organisms to be deleted are in a conflict state,
		// look for another remaining organism with the same BMX code that it can be linked to.
		for (IsolateIdWrapper isolateIdWrapper : isolateIdWrappers) {
			isolate = isolateBS.getIsolate(isolateIdWrapper.getId());
			BciDownloadOrganism conflict = isolate.getBciDownloadOrganismConflict();
			if (conflict != null && orgCodes.contains(conflict.getBmxOrganismCode())) {
				BciDownloadOrganism newConflict = null;
				for (BciDownloadOrganism organism : allDownloaded) {
					if (conflict.getBmxOrganismCode().equals(organism.getBmxOrganismCode())) {
						newConflict = organism;
						break;
					}
				}
				// For example, with conflict code "X", requested codes {"X"} and remaining
				// organisms coded "Y" then "X", the remaining "X" organism becomes the conflict.
				// With no remaining "X" the link is cleared to null.
				isolate.setBciDownloadOrganismConflict(newConflict);
			}
		}
		return isolate;
	}
	
	/**
	 * Clears the offline test conflict link on every given isolate. Returns the last loaded
	 * isolate, or null when the array is null or empty.
	 */
	public Isolate removeOrganismOfflineTestLinkFromIsolate(IsolateIdWrapper[] isolateIdWrappers) {
        Isolate isolate = null;
        if (isolateIdWrappers != null && isolateIdWrappers.length != 0) {
            for (IsolateIdWrapper isolateIdWrapper : isolateIdWrappers) {
                isolate = isolateBS.getIsolate(isolateIdWrapper.getId());
                isolate.setBciDownloadOfflineTestConflict(null);
            }
        }
        return isolate;
	}
	
	/**
	 * Joins the BMX codes with ", " and shows a null or empty code as "[ ]". For example, codes
	 * "A", null and "B" give "A, [ ], B", and an empty list gives "".
	 */
	public String getCodesFromDownloadOrganism(List<BciDownloadOrganism> toDelete) {
		String codes = "";
		for (BciDownloadOrganism organism : toDelete) {
			String orgCode = organism.getBmxOrganismCode();
			String strCode = StringUtils.isEmpty(orgCode) ? "[ ]" : orgCode;
			codes = codes.isEmpty() ? strCode : codes + ", " + strCode;
		}
		return codes;
	}

	/**
	 * Deletes in list order. The first DeleteBSException ends the loop and is rethrown wrapped, so
	 * later organisms in the list are not reached.
	 */
	public void deleteDownloadOrganisms(List<BciDownloadOrganism> toDelete) throws DeleteDSException {
		// Delete the organisms that need to be deleted.
		for (BciDownloadOrganism organism : toDelete) {
			try {
				bciDownloadOrganismBS.deleteBciDownloadOrganism(organism);
			} catch (DeleteBSException ex) {
				throw new DeleteDSException(ex);
			}
		}		
	}

    /**
     * Wraps a business-layer delete failure so callers see a single DeleteDSException type.
     */
    public void deleteOfflineTest(BciDownloadOfflineTest downloadOfflineTest) throws DeleteDSException {
        try {
            bciDownloadOfflineTestBS.deleteBciDownloadOfflineTest(downloadOfflineTest);
        } catch (DeleteBSException ex) {
            throw new DeleteDSException(ex);
        }
    }
	
	/**
	 * Adds an event to the isolate log for a given isolate.
	 * 
	 * @param organismCode - when null or empty, it won't be included in log description
	 */
	private void auditDelete(IsolateEventEnum event, String labId, Integer isolateNumber, Isolate isolate, String organismCode) throws DeleteDSException {
		// The comment is the accession number text, followed by ", " and the organism codes when
		// any are given.
		String accessionNumber = new AccessionNumber(labId, isolateNumber).toString();
		String comment = StringUtil.isEmpty(organismCode) ? accessionNumber : accessionNumber + ", " + organismCode;

		try {
            // The entry is recorded under the logged-in user with empty file names. A failure here
            // becomes DeleteDSException, so the whole delete call fails.
            sessionAuditBS.addIsolateEntry(
				isolate, 
				sessionAuditBS.getLoggedInUsername(), // usrId 
				event, 
				"", // bacFilename, 
				"", // dbFilename, 
				comment
			);
        } catch (RenSessionAuditBSException e) {
            throw new DeleteDSException(e);
        }
	}

	/* (non-Javadoc)
	 * @see com.melvetor.ren.ds.bci.IOrganismUpdater#validateAccessionNumber(com.melvetor.ren.common.value.isolate.AccessionNumber)
	 */
	@Override
	public SystemMessageCode validateAccessionNumber(AccessionNumber accessionNumber) {
		SystemMessageCode messageCode;
		// Checks run in order: a missing accession number, then a blank lab id, then the isolate
		// number's parse failure. The first problem's code is returned, and null means the
		// accession number is valid.
		if (accessionNumber == null) {
			messageCode = RenSystemMessageCode.DOWNLOAD_ISOLATE_MISSING_ACCESSION_NUMBER;
		} else if (StringUtils.isBlank(accessionNumber.getLabId())) {
			messageCode = RenSystemMessageCode.DOWNLOAD_ISOLATE_MISSING_LAB_ID;
		} else {
			messageCode = validateIsolateNumber(accessionNumber.getIsolateNumberParsingFailure());
		}
		return messageCode;	
	}

	/* (non-Javadoc)
	 * @see com.melvetor.ren.ds.bci.IOrganismUpdater#updateIsolate(com.melvetor.ren.hibernate.IsolateIdWrapper[], java.lang.String, com.melvetor.ren.common.value.bci.entity.DownloadIsolateInfo, com.melvetor.ren.common.enums.bci.BciAlarmSourceEnum)
	 */
	@Override
	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public void updateIsolate(IsolateIdWrapper[] isolateIdWrappers, String linkName, 
			DownloadIsolateInfo downloadIsolateInfo, BciAlarmSourceEnum bciAlarmSource) throws IsolateOptimisticLockException {
		// Any SystemException thrown inside this block is translated and raised as a BCI alarm
		// instead of being propagated to the caller.
		try { 

			List<OrganismInfo> organismInfos = downloadIsolateInfo.getOrganismInfos();
			// When there are neither organisms nor an offline test, only an
			// insufficient-information alarm is raised; nothing is saved or linked.
			if (organismInfos.size() == 0 && downloadIsolateInfo.getDownloadOfflineTestInfo() == null) {
				
				SystemMessage message = new SystemMessage("Insufficient Isolate download information found", 
						RenSystemMessageCode.ISOLATE_DOWNLOAD_INSUFFICIENT_INFORMATION, 
						new Serializable[] {downloadIsolateInfo.getLabId(), downloadIsolateInfo.getIsolateNumber()});
				sendBCIAlarm(message, bciAlarmSource);
				
			} else {

				List<BciDownloadOrganism> downloadOrganisms = new ArrayList<BciDownloadOrganism>();

				BciDownloadOfflineTest downloadOfflineTest = null;

				for (OrganismInfo organismInfo : organismInfos) {
					// saveOrganism returns null when the create fails, so this list can hold null
					// entries.
					downloadOrganisms.add(saveOrganism(bciAlarmSource, linkName, downloadIsolateInfo.getAccessionNumber(), organismInfo));
				}

				if (downloadIsolateInfo.getDownloadOfflineTestInfo() != null) {
					// A null result here means the save failed and an alarm was already sent,
					// which also skips the offline test auto-link.
					downloadOfflineTest = saveOfflineTest(bciAlarmSource, linkName, downloadIsolateInfo.getAccessionNumber(), downloadIsolateInfo.getDownloadOfflineTestInfo());
				}

				// Attempt to auto-link the downloaded BCI Offline Test Result
				if (downloadOfflineTest != null) {
					attemptToAutoLinkOfflineTestToIsolates(isolateIdWrappers, downloadOfflineTest);
				}

				// Attempt to auto-link the last downloaded BCI Organism
                int size = downloadOrganisms.size();
                if (size > 0) {
                    // Only the last organism in download order is offered for auto-linking. For
                    // example, infos A, B and C save three records, and only C's record is passed.
                    attemptToAutoLinkOrganismToIsolates(isolateIdWrappers, downloadOrganisms.get(size-1));
                }

				// Check for mismatches and raise an alarm if any are found
				checkMismatchAndAlarm(bciAlarmSource, isolateIdWrappers, downloadIsolateInfo);
			}
		} catch (SystemException ex) {
            try {
                SystemMessage sysMessage = ex.getSystemMessage();
                // Translation fills in the localized text that is stored with the alarm, at the
                // same severity 2 that sendBCIAlarm uses.
                TranslatorFactory.getInstance().getTranslator().translate(this, sysMessage);
                alarmBS.addBCIAlarm(new Date(), sysMessage.getLocalizedText(), sysMessage.getMessageCode().toString(), 2, bciAlarmSource);
            } catch (UnableToAddBSException e) {
                // A failure to store the alarm is only logged, so the method still returns
                // normally.
                logger.warning("Adding Alarm", e.toString());
            }
		}
	}

	/**
	 * Raises a mismatch alarm carrying the lab id and isolate number whenever checkMismatch
	 * reports true.
	 */
	protected void checkMismatchAndAlarm(BciAlarmSourceEnum bciAlarmSource,
			IsolateIdWrapper[] isolateIdWrappers,
			DownloadIsolateInfo downloadIsolateInfo) {

		// Check for mismatches in the download - if so alarm
		if (checkMismatch(isolateIdWrappers, downloadIsolateInfo.getOrganismInfos(), downloadIsolateInfo.getDownloadOfflineTestInfo())) {
			SystemMessage message = new SystemMessage(
					"Isolate download mismatch found", 
					RenSystemMessageCode.ISOLATE_DOWNLOAD_MISMATCH, 
					new Serializable[] {downloadIsolateInfo.getLabId(), downloadIsolateInfo.getIsolateNumber()});
			sendBCIAlarm(message, bciAlarmSource);
		}
	}
	
	/**
	 * @return true if any isolate in isolateIdWrappers has an organism conflict with one of the
	 * downloaded organisms, or an offline test conflict when an offline test was downloaded.
	 */
	protected boolean checkMismatch(IsolateIdWrapper[] isolateIdWrappers, List<OrganismInfo> downloadOrganismInfos, DownloadOfflineTestInfo downloadOfflineTestInfo) {
		// Stops at the first organism that has a mismatch. The offline check runs only when no
		// organism matched and offline test info was downloaded. Each check reloads every isolate.
		// For example, three infos and two isolates with no mismatch cost six organism lookups,
		// plus two more when an offline test is present.
		boolean hasMismatch = false;
		int i = 0;
		OrganismInfo organismInfo;
		while (!hasMismatch && i < downloadOrganismInfos.size()) {
			organismInfo = downloadOrganismInfos.get(i);
			hasMismatch = hasOrganismMismatch(isolateIdWrappers, organismInfo);
			i++;
		}
		if (!hasMismatch && downloadOfflineTestInfo != null) {
			hasMismatch = hasOfflineResultMismatch(isolateIdWrappers);
		}
		return hasMismatch;
	}

	/**
	 * True as soon as any isolate has an offline test conflict, whichever test it points at.
	 */
	protected boolean hasOfflineResultMismatch(IsolateIdWrapper[] isolateIdWrappers) {
		boolean hasMismatch = false;
		for (IsolateIdWrapper isolateWrapper : isolateIdWrappers) {
			Isolate isolate = isolateBS.getIsolate(isolateWrapper.getId());
			if (isolate.getBciDownloadOfflineTestConflict() != null) {
				hasMismatch = true;
				break;
			}
		}
		return hasMismatch;
	}

	/**
	 * Compares the conflict's downloaded organism code, not its BMX code, with the info's code
	 * using exact, case-sensitive equality.
	 */
	protected boolean hasOrganismMismatch(IsolateIdWrapper[] isolateIdWrappers, OrganismInfo downloadOrganismInfo) {
		boolean hasMismatch = false;
		for (IsolateIdWrapper isolateWrapper : isolateIdWrappers) {
			Isolate isolate = isolateBS.getIsolate(isolateWrapper.getId());
			BciDownloadOrganism conflict = isolate.getBciDownloadOrganismConflict();
			if (conflict != null && conflict.getOrganismCode().equals(downloadOrganismInfo.getCode())) {
				hasMismatch = true;
				break;
			}
		}
		return hasMismatch;
	}

	/**
	 * Any UpdateBSException from the auto-link service reaches updateIsolate unchanged.
	 */
	private void attemptToAutoLinkOfflineTestToIsolates(IsolateIdWrapper[] isolateIdWrappers, BciDownloadOfflineTest downloadOfflineTest) throws UpdateBSException {
		bciDownloadIsolateAutoLinkBS.attemptToAutolinkDownloadOfflineTestToIsolates(isolateIdWrappers, downloadOfflineTest);
	}

	private void attemptToAutoLinkOrganismToIsolates(IsolateIdWrapper[] isolateIdWrappers, BciDownloadOrganism downloadOrganism) throws UpdateBSException {
		bciDownloadIsolateAutoLinkBS.attemptToAutolinkDownloadOrganismToIsolates(isolateIdWrappers, downloadOrganism);
	}

	/**
	 * For FMLA_IT and HL7 sources the code is looked up directly in the translation table; every
	 * other source uses the link's organism code configuration. A code that fails validation still
	 * yields a record carrying the error, so such records are stored too.
	 */
	protected BciDownloadOrganism saveOrganism(BciAlarmSourceEnum bciAlarmSource, String bciLinkName, AccessionNumber accessionNumber, OrganismInfo downloadOrganismInfo) {
		BciDownloadOrganism savedBciDownloadOrganism = null;
		BciDownloadOrganism bciDownloadOrganism = validateDownloadOrganism(bciLinkName, accessionNumber, downloadOrganismInfo, 
					(BciAlarmSourceEnum.FMLA_IT.equals(bciAlarmSource) || BciAlarmSourceEnum.HL7.equals(bciAlarmSource)));
		if (bciDownloadOrganism != null) {

			try {
				bciDownloadOrganism.setOrganismOrigin(downloadOrganismInfo.getOrganismOrigin());

				// Returns the persisted instance. On CreateBSException an alarm is sent and null
				// is returned.
				savedBciDownloadOrganism = bciDownloadOrganismBS.createOrUpdateBciDownloadOrganism(bciDownloadOrganism);
			} catch (CreateBSException ex) {
				sendBCIAlarm(ex.getSystemMessage(), bciAlarmSource);
			}
		}
		return savedBciDownloadOrganism;
	}


	/**
	 * Uses the same FMLA_IT or HL7 flag as saveOrganism. A create failure sends an alarm and
	 * returns null.
	 */
	protected BciDownloadOfflineTest saveOfflineTest(BciAlarmSourceEnum bciAlarmSource, String bciLinkName, AccessionNumber accessionNumber, DownloadOfflineTestInfo downloadOfflineTestInfo) {
		BciDownloadOfflineTest savedBciDownloadOfflineTest = null;
		try {
			savedBciDownloadOfflineTest = bciDownloadOfflineTestBS.saveBciDownloadOfflineTestInfo(bciLinkName, 
					accessionNumber, downloadOfflineTestInfo, (BciAlarmSourceEnum.FMLA_IT.equals(bciAlarmSource) || BciAlarmSourceEnum.HL7.equals(bciAlarmSource)));
		} catch (CreateBSException ex) {
			sendBCIAlarm(ex.getSystemMessage(), bciAlarmSource);
		}
		return savedBciDownloadOfflineTest;
	}

	/**
	 * Always builds a record. A missing or blank code gives a record carrying that error.
	 * Otherwise the code is looked up: no match marks the record ORG_CODE_INVALID, and a match
	 * sets its BMX code.
	 */
	protected BciDownloadOrganism validateDownloadOrganism(String bciLinkName, AccessionNumber accessionNumber, OrganismInfo downloadOrganismInfo,
			boolean fmlaIt) {

		BciDownloadOrganismErrorEnum orgError = performBasicOrganismCodeCheck(downloadOrganismInfo);
		BciDownloadOrganism bciDownloadOrganism;
		if (orgError == null) {
			final BciTranslationConfiguration translationConfiguration;
			if (fmlaIt) {
				translationConfiguration = getTranslationConfigurationWithMatchingBmxCode(downloadOrganismInfo.getCode());
			} else {
				translationConfiguration = bciConfigBS.findMatchingOrgCodeInALink(downloadOrganismInfo.getCode(), bciLinkName);
			}
			bciDownloadOrganism = createBciDownloadOrganismWithBmxOrgCode(accessionNumber, downloadOrganismInfo, translationConfiguration);
		} else {
			bciDownloadOrganism = createBciDownloadOrganismWithOrganismError(accessionNumber, downloadOrganismInfo, orgError);
		}
		return bciDownloadOrganism;
	}

	/**
	 * Matches after trimming and upper-casing both sides, and the first match wins. For example, "
	 * abc " matches a translation with BMX code "ABC". An empty code returns null without
	 * scanning.
	 */
	private BciTranslationConfiguration getTranslationConfigurationWithMatchingBmxCode(String code) {
		BciTranslationConfiguration translationConfiguration = null;
		if (StringUtil.isNotEmpty(code)) {
			for (BciTranslation bciTranslation : bciConfigBS.getTranslations() ) {
				if (code.trim().toUpperCase().equals(bciTranslation.getBmxCode().trim().toUpperCase())) {
					// Wrapped in a new configuration so both lookup paths in
					// validateDownloadOrganism yield the same type.
					translationConfiguration = new BciTranslationConfiguration();
					translationConfiguration.setBciTranslation(bciTranslation);
					break;
				}
			}
		}
		return translationConfiguration;
	}

	private BciDownloadOrganism createBciDownloadOrganismWithBmxOrgCode(AccessionNumber accessionNumber, 
			OrganismInfo downloadOrganismInfo, BciTranslationConfiguration translationConfiguration) {
		BciDownloadOrganism bciDownloadOrganism = new BciDownloadOrganism();
		bciDownloadOrganism.setLabId(accessionNumber.getLabId());
		bciDownloadOrganism.setIsolateNumber(accessionNumber.getIsolateNumber());
		bciDownloadOrganism.setOrganismCode(downloadOrganismInfo.getCode());
		bciDownloadOrganism.setOrganismName(downloadOrganismInfo.getName());
		// A null configuration means no translation matched the code.
		if (translationConfiguration == null) {
			bciDownloadOrganism.setDownloadError(BciDownloadOrganismErrorEnum.ORG_CODE_INVALID);
		} else {
			bciDownloadOrganism.setBmxOrganismCode(translationConfiguration.getBciTranslation().getBmxCode());
		}
		return bciDownloadOrganism;
	}

	private BciDownloadOrganism createBciDownloadOrganismWithOrganismError(AccessionNumber accessionNumber, OrganismInfo downloadOrganismInfo, BciDownloadOrganismErrorEnum orgError) {
		BciDownloadOrganism bciDownloadOrganism = new BciDownloadOrganism();
		bciDownloadOrganism.setLabId(accessionNumber.getLabId());
		bciDownloadOrganism.setIsolateNumber(accessionNumber.getIsolateNumber());
		// When the code is missing, the code and name are left unset. For ORG_CODE_EMPTY the blank
		// code and the name are kept.
		if (orgError != BciDownloadOrganismErrorEnum.ORG_CODE_MISSING) {
			bciDownloadOrganism.setOrganismCode(downloadOrganismInfo.getCode());
			bciDownloadOrganism.setOrganismName(downloadOrganismInfo.getName());
		}
		bciDownloadOrganism.setDownloadError(orgError);
		return bciDownloadOrganism;
	}

	/**
	 * Null input means the isolate number parsed, and null is returned as "no error". A failure
	 * value not listed in the switch also returns null.
	 */
	private SystemMessageCode validateIsolateNumber(AccessionNumber.IsolateNumberParseFailure failure) {
		if (failure == null) {
			return null;
		}
		switch (failure) {
		case EMPTY: 
			return RenSystemMessageCode.DOWNLOAD_ORGANISM_MISSING_ISOLATE_NUMBER;
		case NON_NUMERIC: 
			return RenSystemMessageCode.DOWNLOAD_ORGANISM_NONNUMERIC_ISOLATE_NUMBER;
		case OUT_OF_RANGE: 
			return RenSystemMessageCode.DOWNLOAD_ORGANISM_OUT_OF_RANGE_ISOLATE_NUMBER;
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.melvetor.ren.ds.bci.IOrganismUpdater#sendAccessionNumberAlarm(com.melvetor.common.message.SystemMessageCode, com.melvetor.ren.common.value.isolate.AccessionNumber, java.lang.String, java.lang.String, com.melvetor.ren.common.enums.bci.BciAlarmSourceEnum)
	 */
	@Override
	@Transactional(readOnly = false, propagation=Propagation.REQUIRED, rollbackFor=Exception.class)
	public void sendAccessionNumberAlarm(SystemMessageCode messageCode, AccessionNumber accessionNumber, String linkName, String message, BciAlarmSourceEnum bciAlarmSource) {

		SystemMessage sysMessage;
		// The first three codes take the link name and message. The non-numeric and out-of-range
		// codes put the raw isolate number first. Any other code carries no arguments.
		// accessionNumber is read only in the isolate-number branches, so it may be null for the
		// other codes.
		if (RenSystemMessageCode.DOWNLOAD_ISOLATE_MISSING_ACCESSION_NUMBER == messageCode) {
			sysMessage = new SystemMessage(messageCode, new Serializable[] {linkName, message});
		} else if (RenSystemMessageCode.DOWNLOAD_ISOLATE_MISSING_LAB_ID == messageCode) {
			sysMessage = new SystemMessage(messageCode, new Serializable[] {linkName, message});
		} else if (RenSystemMessageCode.DOWNLOAD_ORGANISM_MISSING_ISOLATE_NUMBER == messageCode) {
			sysMessage = new SystemMessage(messageCode, new Serializable[] {linkName, message});
		} else if (RenSystemMessageCode.DOWNLOAD_ORGANISM_NONNUMERIC_ISOLATE_NUMBER == messageCode) {
			sysMessage = new SystemMessage(messageCode, new Serializable[] {accessionNumber.getIsolateNumber(), linkName, message});
		} else if (RenSystemMessageCode.DOWNLOAD_ORGANISM_OUT_OF_RANGE_ISOLATE_NUMBER == messageCode) {
			sysMessage = new SystemMessage(messageCode, new Serializable[] {accessionNumber.getIsolateNumber(), linkName, message});
		} else {
			sysMessage = new SystemMessage(messageCode);
		}
		sendBCIAlarm(sysMessage, bciAlarmSource);
	}

	/**
	 * A null info or null code gives ORG_CODE_MISSING. A code that is only whitespace, such as "
	 * ", gives ORG_CODE_EMPTY. Any other code gives null, meaning it passed.
	 */
	private BciDownloadOrganismErrorEnum performBasicOrganismCodeCheck(OrganismInfo orgInfo) {
		BciDownloadOrganismErrorEnum retVal = null;
		if (orgInfo != null && orgInfo.getCode() != null) {
			String orgCode = orgInfo.getCode();
			orgCode = StringUtils.trim(orgCode);
			if (StringUtils.isBlank(orgCode)) {
				retVal = BciDownloadOrganismErrorEnum.ORG_CODE_EMPTY; 
			}
		} else {
			retVal = BciDownloadOrganismErrorEnum.ORG_CODE_MISSING;
		}
		return retVal;
	}

	private void sendBCIAlarm(SystemMessage sysMessage, BciAlarmSourceEnum bciAlarmSource) {
		try {
			// Stored with the current time and a fixed severity of 2. A failure is only logged, so
			// alarm problems never interrupt the calling flow.
			alarmBS.addBCIAlarm(new Date(), sysMessage, 2, bciAlarmSource);
		} catch (UnableToAddBSException e) {
			logger.warning("Adding Alarm", e.toString());
		}		
	}

	public void setBciDownloadOrganismBS(BciDownloadOrganismBS bciDownloadOrganismBS) {
		this.bciDownloadOrganismBS = bciDownloadOrganismBS;
	}

	public void setBciDownloadOfflineTestBS(BciDownloadOfflineTestBS bciDownloadOfflineTestBS) {
		this.bciDownloadOfflineTestBS = bciDownloadOfflineTestBS;
	}

	public void setAlarmBS(AlarmBS alarmBS) {
		this.alarmBS = alarmBS;
	}

	public void setBciConfigBS(BciConfigBS bciConfigBS) {
		this.bciConfigBS = bciConfigBS;
	}

	public void setBciDownloadIsolateAutoLinkBS(
			BciDownloadIsolateAutoLinkBS bciDownloadIsolateAutoLinkBS) {
		this.bciDownloadIsolateAutoLinkBS = bciDownloadIsolateAutoLinkBS;
	}
	
	public void setIsolateBS(IsolateBS isolateBS) {
		this.isolateBS = isolateBS;
	}

    /**
     * The session audit service is the only collaborator that also has a getter.
     */
    public RenSessionAuditBS getSessionAuditBS() {
        return this.sessionAuditBS;
    }

    public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
        this.sessionAuditBS = sessionAuditBS;
    }
}
