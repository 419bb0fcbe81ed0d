package com.melvetor.ren.bs.externalization.sessionaudit.impl;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.exception.UserManagementException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.util.IsolateUtilities;
import com.melvetor.ren.common.RenCardDefinition;
import com.melvetor.ren.common.enums.externalization.ExternalizationSystemMessageCode;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.userrights.UserRightsTemplateMethod;
import com.melvetor.ren.domain.ApplicationSessionAuditEntry;
import com.melvetor.ren.domain.IsolateSessionAuditEntry;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.audit.SessionAuditDA;
import com.melvetor.ren.domain.audit.SessionAuditDAImpl;
import com.melvetor.ren.domain.isolate.Isolate;

import fr.melvetor.pepito.fwk.exception.BOInvalidParameterException;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * <h1>RenSessionAuditBSImpl</h1>
 */
public class RenSessionAuditBSImpl extends RenBaseBS implements RenSessionAuditBS {
	/** Private variable for the common logger */
	private static final CommonLogger logger = new CommonLogger(RenSessionAuditBSImpl.class);

	/**
	 * Strategy for obtaining the logged in and system users
	 */
	private UsernameStrategy usernameStrategy = null;

	/**
	 * Variable for a UserRightsTemplateMethod Object
	 */
	private UserRightsTemplateMethod userRightsDelegate;
	/**
	 * The Data Access Object for Audits
	 */
	private SessionAuditDA sessionAuditDA = new SessionAuditDAImpl();

	/**
	 * Sets the value of SessionAuditDA.
	 * 
	 * @param sessionAuditDA the sessionAuditDA to set
	 */
	public void setSessionAuditDA(SessionAuditDA sessionAuditDA) {
		// Replaces the data access object created at construction; every save in this class goes
		// through the current one.
		this.sessionAuditDA = sessionAuditDA;
	}

	/**
	 * Returns the value of SessionAuditDA.
	 * 
	 * @return the sessionAuditDA
	 */
	public SessionAuditDA getSessionAuditDA() {
		return sessionAuditDA;
	}

	/**
	 * Creates an IsolateSessionAuditEntry for the given Isolate
	 * 
	 * @param isolate          {@link Isolate} object.
	 * @param username         {@link String} username.
	 * @param eventDescription {@link IsolateEventEnum} EventDescription.
	 * @param oldValue         {@link String} old value.
	 * @param newValue         {@link String} new value.
	 * @param comment          {@link String} comment.
	 * @param additionalData   {@link Map} containing additional data such as
	 *                         Card-level data.
	 * @param timestamp        {@link Date} object.
	 * @exception RenSessionAuditBSException
	 */
	private void internalAddIsolateEntry(Isolate isolate, String username, IsolateEventEnum eventDescription,
			String oldValue, String newValue, String comment, Map<String, String> additionalData, Date timestamp)
			throws RenSessionAuditBSException {
		// Determine up front whether card is required.
		boolean eventIsCardLevel = eventDescription.equals(IsolateEventEnum.CARD_EJECTED_BY_USER_REQUEST)
				| eventDescription.equals(IsolateEventEnum.CARD_DELETED);

		// Both stay null unless the event is card-level, so the card is attached further down only
		// for ejected or deleted cards.
		String cardBarCode = null;
		String cardName = null;

		// The card data is read before the null-isolate check, but it is used only once the
		// isolate passes the checks below.
		if (eventIsCardLevel && additionalData != null) {
			cardBarCode = additionalData.get("CardBarCode");
			cardName = additionalData.get("CardName");
		}

		// A null isolate is logged at debug level and nothing is saved or thrown.
		if (isolate == null) {
			logger.debug("internalCreateIsolateEntry()", "Can't audit into a null");
			return;
		}
		// Ignore non-user created isolates and log it but not for QC or if we have
		// specified a card event
		if (!isolate.isQCIsolate() && isolate.getIsolateNum() == null && !eventIsCardLevel) {
			logger.debug("internalCreateIsolateEntry()", "Won't audit non-user Isolate " + isolate.getId());
			return;
		}

		String accessionNumber = isolate.getAccessionNumber();

		// for these cases, use blank instead of null as the search method will be
		// expecting that and null will cause a mismatch
		if (eventIsCardLevel && accessionNumber == null) {
			// Only card-level events blank a missing accession number; other events keep null.
			accessionNumber = "";
		}

		// Create the entry
		IsolateSessionAuditEntry isolateAuditEntry = internalCreateIsolateEntry(accessionNumber, username,
				eventDescription, oldValue, newValue, comment, additionalData, timestamp);

		// Audit against the card on the isolate if we need to
		if (eventIsCardLevel && cardBarCode != null) {
			// Card data is set again only for card-level events with a barcode; the name may still
			// be null if the map had no CardName.
			isolateAuditEntry.setCardBarCode(cardBarCode);
			isolateAuditEntry.setCardName(cardName);
		}
		// Save the entry
		sessionAuditDA.save(isolateAuditEntry);

		// Work out at what level to audit the event, assume isolate level by default
		boolean haveAudited = false;

		// The entry is attached to the first assay whose barcode matches; later matches are
		// ignored.
		if (eventIsCardLevel && cardBarCode != null) {
			// Add this to the list of visible entries for the card
			List<Assay> assays = isolate.getAssays();
			for (Assay assay : assays) {
				if (cardBarCode.equals(assay.getBarCode())) {
					assay.getIsolateAuditEntries().add(isolateAuditEntry);
					haveAudited = true;
					break;
				}
			}

			// Without a matching assay, the entry still ends up on the isolate, so a card-level
			// event is never left unattached.
			if (!haveAudited) {
				logger.warning("internalAddIsolateEntry()",
						"Failure to find card for card level audit event.  Auditing at isolate level.");
			}
		}

		// Reached for non-card events, card events without a barcode, and card events whose
		// barcode matched no assay.
		if (!haveAudited) {
			// Add this to the list of visible entries for the isolate
			isolate.addIsolateAuditEntry(isolateAuditEntry);
		}
	}

	/**
	 * Creates an IsolateSessionAuditEntry and populates the audit table.
	 * 
	 * @param accessionNumber  {@link String} accessionNumber.
	 * @param username         {@link String} username.
	 * @param eventDescription {@link IsolateEventEnum} EventDescription.
	 * @param oldValue         {@link String} old value.
	 * @param newValue         {@link String} new value.
	 * @param comment          {@link String} comment.
	 * @param additionalData   {@link Map} containing additional data such as
	 *                         Card-level data.
	 * @param timestamp        {@link Date} object.
	 * @return {@link IsolateSessionAuditEntry} object.
	 * @exception RenSessionAuditBSException
	 */
	protected IsolateSessionAuditEntry internalCreateIsolateEntry(String accessionNumber, String username,
			IsolateEventEnum eventDescription, String oldValue, String newValue, String comment,
			Map<String, String> additionalData, Date timestamp) throws RenSessionAuditBSException {
		try {
			/*
			 * If a user is not specified, get the currently logged in one
			 */

			if (username == null) {
				// A null username resolves to the logged-in user id, not the display username.
				username = getLoggedInUserId();
			}
			// The full name is null for the system user, for a null id, or when the lookup fails.
			String userFullName = getUserFullname(username);
			// A null map becomes empty so the key scan below always runs; the caller's map is only
			// read.
			if (additionalData == null) {
				additionalData = new HashMap<String, String>();
			}
			// Create the entry to add
			IsolateSessionAuditEntry isolateSessionAuditEntry = new IsolateSessionAuditEntry(accessionNumber,
					eventDescription, comment, newValue, oldValue, userFullName, username, timestamp);

			/*
			 * Set the Card-level audit additional data if necessary
			 */
			Set<String> keys = additionalData.keySet();
			for (String key : keys) {
				// Only CardBarCode and CardName are copied; any other key in the map is ignored.
				if (key.equals("CardBarCode")) {
					isolateSessionAuditEntry.setCardBarCode(additionalData.get(key));
				} else if (key.equals("CardName")) {
					isolateSessionAuditEntry.setCardName(additionalData.get(key));
				}
			}

			// Validate the entry
			isolateSessionAuditEntry.validate();
			sessionAuditDA.save(isolateSessionAuditEntry);
			return isolateSessionAuditEntry;
		} catch (BOInvalidParameterException e) {
			// A BOInvalidParameterException from building, validating or saving the entry is
			// rethrown as a could-not-create-audit-entry error.
			throw new RenSessionAuditBSException(
					new SystemMessage(ExternalizationSystemMessageCode.COULD_NOT_CREATE_AUDIT_ENTRY), e);
		}
	}

	/**
	 * Creates an IsolateSeesionAuditEntry for the given assay
	 * 
	 * @param card         {@link Assay} object.
	 * @param username     {@link String} username.
	 * @param whatHappened {@link IsolateEventEnum} object.
	 * @param oldValue     {@link String} old value.
	 * @param newValue     {@link String} new value.
	 * @param comment      {@link String} comment.
	 * @param timestamp    {@link Date} object.
	 * @exception RenSessionAuditBSException
	 */
	private void internalAddAssayEntry(Assay card, String username, IsolateEventEnum whatHappened, String oldValue,
			String newValue, String comment, Date timestamp) throws RenSessionAuditBSException {
		// Get isolate
		Isolate isolate = IsolateUtilities.getIsolate(card);
		// The isolate comes from the card; if none is found, the overload below logs it and saves
		// nothing.
		internalAddAssayEntry(card, isolate, username, whatHappened, oldValue, newValue, comment, timestamp);
	}

	/**
	 * Creates an IsolateSessionAuditEntry for the given assay
	 * 
	 * @param card         {@link Assay} object.
	 * @param isolate      {@link Isolate} object.
	 * @param username     {@link String} username.
	 * @param whatHappened {@link IsolateEventEnum} object.
	 * @param oldValue     {@link String} old value.
	 * @param newValue     {@link String} new value
	 * @param comment      {@link String} comment.
	 * @param timestamp    {@link Date} object.
	 * @exception RenSessionAuditBSException
	 */
	private void internalAddAssayEntry(Assay card, Isolate isolate, String username, IsolateEventEnum whatHappened,
			String oldValue, String newValue, String comment, Date timestamp) throws RenSessionAuditBSException {
		// A null card or isolate is logged at fine level and skipped, with no exception.
		if (card != null && isolate != null) {
			// Get card-level audit data
			Map<String, String> additionalData = internalGetAuditedAssayData(card);
			// Add the isolate audit entry, with card-level data
			internalAddIsolateEntry(isolate, username, whatHappened, oldValue, newValue, comment, additionalData,
					timestamp);
		} else {
			logger.fine("Can't audit into a null Isolate or Card");
		}
	}

	/**
	 * Getter Method to get the username of the logged in user
	 * 
	 * @return The name of the user who is logged in
	 */
	@Override
	public String getLoggedInUser() {
		// Get the username
		return getLoggedInUsername();
	}

	/**
	 * Getter Method to get the username (full name) of the logged in user
	 * 
	 * @return The name of the user who is logged in
	 */
	@Override
	public String getLoggedInUsername() {
		// Get the username
		return usernameStrategy.getUsername();
	}

	/**
	 * Getter Method to get the user id of the logged in user
	 * 
	 * @return The id of the user who is logged in
	 */
	@Override
	public String getLoggedInUserId() {
		// Get the user id
		return usernameStrategy.getUserId();
	}

	/**
	 * Returns the system user provided by the username strategy.
	 * 
	 * @return the system user
	 */
	@Override
	public String getSystemUser() {
		return usernameStrategy.getSystemUser();
	}

	/**
	 * The system user name also serves as its id.
	 */
	@Override
	public String getSystemUserId() {
		return getSystemUser();
	}

	/**
	 * Creates an IsolateSessionAuditEntry for the given Isolate
	 * 
	 * @param isolate      {@link Isolate} object.
	 * @param username     {@link String} username.
	 * @param whatHappened {@link IsolateEventEnum} object.
	 * @exception RenSessionAuditBSException
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void addIsolateEntry(Isolate isolate, String username, IsolateEventEnum whatHappened)
			throws RenSessionAuditBSException {
		// The timestamp is taken when the call is made, and the old value, new value and comment
		// are all null.
		addIsolateEntry(isolate, username, whatHappened, null, null, null);
	}

	/**
	 * Creates IsolateSessionAuditEntries for multiple Isolates organised ina stack
	 * 
	 * @param isolates     {@link Isolate} object.
	 * @param username     {@link String} username.
	 * @param whatHappened {@link IsolateEventEnum} object.
	 * @exception RenSessionAuditBSException
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void addIsolateEntries(Isolate[] isolates, String username, IsolateEventEnum whatHappened)
			throws RenSessionAuditBSException {
		addIsolateEntries(isolates, username, whatHappened, null, null, null);
	}

	/**
	 * Creates an IsolateSessionAuditEntry for the given Isolate
	 * 
	 * @param isolate      {@link Isolate} object
	 * @param username     {@link String} username
	 * @param whatHappened {@link IsolateEventEnum} what happened
	 * @param oldValue     {@link String} old value
	 * @param newValue     {@link String} new value
	 * @param comment      {@link String} comment
	 * @exception RenSessionAuditBSException
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void addIsolateEntry(Isolate isolate, String username, IsolateEventEnum whatHappened, String oldValue,
			String newValue, String comment) throws RenSessionAuditBSException {
		// Card-level data is never passed here, so a card-level event lands on the isolate's own
		// list.
		internalAddIsolateEntry(isolate, username, whatHappened, oldValue, newValue, comment, null, new Date());

	}

	/**
	 * Creates an IsolateSessionAuditEntry for the given Isolate
	 * 
	 * @param isolate      {@link Isolate} object.
	 * @param username     {@link String} username.
	 * @param whatHappened {@link IsolateEventEnum} Event Description.
	 * @param when         {@link Date} object.
	 * @param oldValue     {@link String} old value.
	 * @param newValue     {@link String} new value.
	 * @param comment      {@link String} comment.
	 * @exception RenSessionAuditBSException
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void addIsolateEntry(Isolate isolate, String username, IsolateEventEnum whatHappened, Date when,
			String oldValue, String newValue, String comment) throws RenSessionAuditBSException {
		// The date is passed through as given; this overload does not reject null.
		internalAddIsolateEntry(isolate, username, whatHappened, oldValue, newValue, comment, null, when);
	}

	/**
	 * Creates an IsolateSessionAuditEntry for the given Isolate
	 * 
	 * @param isolate      {@link Isolate} object.
	 * @param username     {@link String} username.
	 * @param whatHappened {@link IsolateEventEnum} Event Description.
	 * @param when         {@link Date} object.
	 * @exception RenSessionAuditBSException
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void addIsolateEntry(Isolate isolate, String username, IsolateEventEnum whatHappened, Date when)
			throws RenSessionAuditBSException {
		addIsolateEntry(isolate, username, whatHappened, when, null, null, null);
	}

	/**
	 * Creates IsolateSessionAuditEntries for multiple Isolates organised in a stack
	 * 
	 * @param isolates     {@link Isolate} object
	 * @param username     {@link String} username
	 * @param whatHappened {@link IsolateEventEnum} what happened
	 * @param oldValue     {@link String} old value
	 * @param newValue     {@link String} new value
	 * @param comment      {@link String} comment
	 * @exception RenSessionAuditBSException
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void addIsolateEntries(Isolate[] isolates, String username, IsolateEventEnum whatHappened, String oldValue,
			String newValue, String comment) throws RenSessionAuditBSException {
		// Generate a single timestamp shared by all isolates
		Date timestamp = new Date();
		// The array must not be null. Null elements are skipped by the inner method. An exception
		// for any isolate rolls back the transaction, so entries saved for earlier isolates are
		// not kept.
		for (int i = 0; i < isolates.length; i++) {
			Isolate isolate = isolates[i];
			internalAddIsolateEntry(isolate, username, whatHappened, oldValue, newValue, comment, null, timestamp);
		}
	}

	/**
	 * Creates an IsolateSessionAuditEntry for the given Isolate
	 * 
	 * @param accessionNumber {@link String} object.
	 * @param username        {@link String} username.
	 * @param whatHappened    {@link IsolateEventEnum} Event Description.
	 * @param barcode         {@link String} object.
	 * @throws RenSessionAuditBSException
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void addDeletedIsolateEntry(String accessionNumber, String username, IsolateEventEnum whatHappened,
			String barcode) throws RenSessionAuditBSException {
		Date timestamp = new Date();
		addDeletedIsolateEntry(accessionNumber, username, whatHappened, timestamp, barcode);
	}

	/**
	 * Creates an IsolateSessionAuditEntry for the given Isolate.
	 * 
	 * @param accessionNumber {@link String} object.
	 * @param username        {@link String} object.
	 * @param whatHappened    {@link IsolateEventEnum} Event Description.
	 * @param when            {@link Date} object.
	 * @param barcode         {@link String} object.
	 * @exception RenSessionAuditBSException
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void addDeletedIsolateEntry(String accessionNumber, String username, IsolateEventEnum whatHappened,
			Date when, String barcode) throws RenSessionAuditBSException {
		// Add the card barcode as additional data
		Map<String, String> additionalData = new HashMap<String, String>();
		// Only the barcode is recorded, with no card name, and the value may be null.
		additionalData.put("CardBarCode", barcode);

		// This goes straight to entry creation, so the isolate filters are bypassed, a null
		// accession number is not blanked, and the entry is saved but added to no isolate or assay
		// list.
		internalCreateIsolateEntry(accessionNumber, username, whatHappened, null, null, null, additionalData, when);
	}

	/**
	 * Returns a Map containing additional data to be audited along with the Assay
	 * 
	 * @param card {@link Assay} object.
	 * @return {@link Map} object.
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public Map<String, String> getAuditedAssayData(Assay card) {
		// Ensure that the map cannot be changed
		return Collections.unmodifiableMap(internalGetAuditedAssayData(card));
	}

	/**
	 * Returns an internal Map containing additional data to be audited along with
	 * the Assay
	 * 
	 * @param assay {@link Assay} object.
	 * @return {@link Map} object.
	 */
	private Map<String, String> internalGetAuditedAssayData(Assay assay) {
		// A new mutable map is always returned; a null assay gives an empty map.
		Map<String, String> additionalAuditData = new HashMap<String, String>();

		if (assay != null) {
			// Add card-level audit items here
			additionalAuditData.put("CardBarCode", assay.getBarCode());

			RenCardDefinition product = assay.getCardDefinition();
			if (product != null) {
				// CardName is present only when the assay has a card definition; CardBarCode is
				// always put, even when null.
				additionalAuditData.put("CardName", product.getCardName());
			}
		}

		return additionalAuditData;
	}

	/**
	 * Creates an IsolateSessionAuditEntry for the given Assay.
	 * 
	 * @param card         {@link Assay} object.
	 * @param username     {@link String} object.
	 * @param whatHappened {@link IsolateEventEnum} Event Description.
	 * @throws RenSessionAuditBSException
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void addAssayEntry(Assay card, String username, IsolateEventEnum whatHappened)
			throws RenSessionAuditBSException {
		// Uses the current time; the isolate is looked up from the card.
		addAssayEntry(card, username, whatHappened, null, null, null);

	}

	/**
	 * Creates an IsolateSessionAuditEntry for the given Assay
	 * 
	 * @param assayData    {@link Map} object, containing audited information.
	 * @param isolate      {@link Isolate} object.
	 * @param username     {@link String} object.
	 * @param whatHappened {@link IsolateEventEnum} Event Description.
	 * @exception RenSessionAuditBSException
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void addDeletedAssayEntry(Map<String, String> assayData, Isolate isolate, String username,
			IsolateEventEnum whatHappened) throws RenSessionAuditBSException {
		// The timestamp is the time of this call.
		Date timestamp = new Date();
		addDeletedAssayEntry(assayData, isolate, username, whatHappened, timestamp);
	}

	/**
	 * Creates an IsolateSessionAuditEntry for the given Assay
	 * 
	 * @param assayData    {@link Map} object, containing audited information.
	 * @param isolate      {@link Isolate} object.
	 * @param username     {@link String} object.
	 * @param whatHappened {@link IsolateEventEnum} Event Description.
	 * @param when         {@link Date} object.
	 * @exception RenSessionAuditBSException
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void addDeletedAssayEntry(Map<String, String> assayData, Isolate isolate, String username,
			IsolateEventEnum whatHappened, Date when) throws RenSessionAuditBSException {
		// Create a new copy for safety
		Map<String, String> copiedAssayData = new HashMap<String, String>(assayData);
		// assayData must not be null, because the HashMap copy constructor throws on null.
		internalAddIsolateEntry(isolate, username, whatHappened, null, null, null, copiedAssayData, when);
	}

	/**
	 * Creates an IsolateSessionAuditEntry for the given Assay
	 * 
	 * @param card         {@link Assay} object.
	 * @param isolate      {@link Isolate} object.
	 * @param username     {@link String} object.
	 * @param whatHappened {@link IsolateEventEnum} Event Description.
	 * @exception RenSessionAuditBSException
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void addAssayEntry(Assay card, Isolate isolate, String username, IsolateEventEnum whatHappened)
			throws RenSessionAuditBSException {
		// Uses the current time.
		addAssayEntry(card, isolate, username, whatHappened, null, null, null);
	}

	/**
	 *
	 * @param card         {@link Assay} object.
	 * @param isolate      {@link Isolate} object.
	 * @param username     {@link String} object.
	 * @param whatHappened {@link IsolateEventEnum} Event Description.
	 * @param oldValue     {@link String} old value.
	 * @param newValue     {@link String} new value.
	 * @param comment      {@link String} comment.
	 * @param when         {@link Date} object.
	 * @exception RenSessionAuditBSException
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void addAssayEntry(Assay card, Isolate isolate, String username, IsolateEventEnum whatHappened,
			String oldValue, String newValue, String comment, Date when) throws RenSessionAuditBSException {
		// Only this overload rejects a null date; the others create their own timestamp.
		if (when == null) {
			throw new IllegalArgumentException("java.util.Date parameter cannot be null");
		}
		internalAddAssayEntry(card, isolate, username, whatHappened, oldValue, newValue, comment, when);

	}

	/**
	 * Creates an IsolateSessionAuditEntry for a batch of Assays.
	 * 
	 * @param cards        {@link Assay} object, containing audited information.
	 * @param username     {@link String} object.
	 * @param whatHappened {@link IsolateEventEnum} Event Description.
	 * @exception RenSessionAuditBSException
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void addAssayEntries(Assay[] cards, String username, IsolateEventEnum whatHappened)
			throws RenSessionAuditBSException {
		// Old value, new value and comment are all null.
		addAssayEntries(cards, username, whatHappened, null, null, null);
	}

	/**
	 * Creates an IsolateSessionAuditEntry for the given Assay.
	 * 
	 * @param card         {@link Assay} object.
	 * @param username     {@link String} object.
	 * @param whatHappened {@link IsolateEventEnum} Event Description.
	 * @param oldValue     {@link String} old value.
	 * @param newValue     {@link String} new value.
	 * @param comment      {@link String} comment.
	 * @exception RenSessionAuditBSException
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void addAssayEntry(Assay card, String username, IsolateEventEnum whatHappened, String oldValue,
			String newValue, String comment) throws RenSessionAuditBSException {
		// The isolate is found from the card; a missing isolate means nothing is saved.
		Date timestamp = new Date();
		internalAddAssayEntry(card, username, whatHappened, oldValue, newValue, comment, timestamp);
	}

	/**
	 * Creates an IsolateSessionAuditEntry for the given Assay.
	 * 
	 * @param card         {@link Assay} object.
	 * @param isolate      {@link Isolate} object.
	 * @param username     {@link String} object.
	 * @param whatHappened {@link IsolateEventEnum} Event Description.
	 * @param oldValue     {@link String} old value.
	 * @param newValue     {@link String} new value.
	 * @param comment      {@link String} comment.
	 * @exception RenSessionAuditBSException
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void addAssayEntry(Assay card, Isolate isolate, String username, IsolateEventEnum whatHappened,
			String oldValue, String newValue, String comment) throws RenSessionAuditBSException {
		// The isolate is passed in, not looked up from the card, so it need not be the card's own.
		Date timestamp = new Date();
		internalAddAssayEntry(card, isolate, username, whatHappened, oldValue, newValue, comment, timestamp);
	}

	/**
	 * Creates an IsolateSessionAuditEntry for a batch of Assays.
	 * 
	 * @param cards        {@link Assay} object, containing audited information.
	 * @param username     {@link String} object.
	 * @param whatHappened {@link IsolateEventEnum} Event Description.
	 * @param oldValue     {@link String} old value.
	 * @param newValue     {@link String} new value.
	 * @param comment      {@link String} comment.
	 * @exception RenSessionAuditBSException
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void addAssayEntries(Assay[] cards, String username, IsolateEventEnum whatHappened, String oldValue,
			String newValue, String comment) throws RenSessionAuditBSException {
		// Generate a single timestamp shared by all cards
		Date timestamp = new Date();
		// Every card gets the same timestamp; a card without an isolate is skipped.
		for (int i = 0; i < cards.length; i++) {
			internalAddAssayEntry(cards[i], username, whatHappened, oldValue, newValue, comment, timestamp);
		}
	}

	/**
	 * Creates an ApplicationSessionAuditEntry for the given user.
	 * 
	 * @param username     {@link String} object.
	 * @param whatHappened {@link ApplicationEventEnum} Event Description.
	 * @exception RenSessionAuditBSException
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void addApplicationEntry(String username, ApplicationEventEnum whatHappened)
			throws RenSessionAuditBSException {
		// The timestamp is taken now inside the overload, and the old value, new value and comment
		// are null.
		addApplicationEntry(username, whatHappened, null, null, null);
	}

	/**
	 * Creates an ApplicationSessionAuditEntry for the logged in user.
	 * 
	 * @param whatHappened {@link ApplicationEventEnum} Event Description.
	 * @exception RenSessionAuditBSException
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void addApplicationEntry(ApplicationEventEnum whatHappened) throws RenSessionAuditBSException {
		// This passes the strategy's username, not the user id that a null username would resolve
		// to.
		addApplicationEntry(getLoggedInUsername(), whatHappened);
	}

	/**
	 * Creates an ApplicationSessionAuditEntry for the given user.
	 * 
	 * @param username     {@link String} object.
	 * @param whatHappened {@link ApplicationEventEnum} Event Description.
	 * @param oldValue     {@link String} old value.
	 * @param newValue     {@link String} new value.
	 * @param comment      {@link String} comment.
	 * @exception RenSessionAuditBSException
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void addApplicationEntry(String username, ApplicationEventEnum whatHappened, String oldValue,
			String newValue, String comment) throws RenSessionAuditBSException {
		// A null username later resolves to the logged-in user id.
		addApplicationAuditEntry(username, whatHappened, oldValue, newValue, comment, new Date());
	}

	/**
	 * Creates an ApplicationSessionAuditEntry when there is an attempt to restore a
	 * database from backup and the process has reached a completed or failed state.
	 * 
	 * <ul>
	 * <li>status should either be RESTORE COMPLETED or RESTORE FAILED.
	 * </ul>
	 * 
	 * @param username      {@link String} object.
	 * @param restoreStatus {@link ApplicationEventEnum} Event Description.
	 * @param timestamp     {@link Date} object.
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void addRestoreApplicationEntry(String username, ApplicationEventEnum restoreStatus, Date timestamp) {
		// Only RESTORE_COMPLETED and RESTORE_FAILED are accepted; any other event throws
		// IllegalStateException and saves nothing.
		if (ApplicationEventEnum.RESTORE_COMPLETED.equals(restoreStatus)
				|| ApplicationEventEnum.RESTORE_FAILED.equals(restoreStatus)) {
			// Audit
			addApplicationAuditEntry(username, restoreStatus, null, null, null, timestamp);
		} else {
			throw new IllegalStateException("Illegal use of the addRestoreApplicationEntry method. "
					+ "The method should only be used by with a RESTORE_COMPLETED or RESTORE_FAILED event "
					+ "(event was " + restoreStatus.getCode() + ")");
		}
	}

	/**
	 * The user is always the logged-in user id, and the caller supplies the timestamp.
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void addHlsConfigurationEntry(ApplicationEventEnum event, String oldValue, String newValue, Date timestamp,
			String comment) throws RenSessionAuditBSException {
		// The full name is looked up with the same id that is stored on the entry.
		String username = getLoggedInUserId();
		String userFullName = getUserFullname(username);

		ApplicationSessionAuditEntry e = new ApplicationSessionAuditEntry();

		e.setApplicationEventType(event);
		e.setOldValue(oldValue);
		e.setNewValue(newValue);
		e.setComment(comment);
		e.setTimestamp(timestamp);
		e.setUsername(getLoggedInUserId());
		e.setUserFullName(userFullName);

		sessionAuditDA.save(e);
	}

	/**
	 * Creates an ApplicationSessionAuditEntry.
	 * 
	 * @param username     {@link String} username.
	 * @param whatHappened {@link ApplicationEventEnum} Event Description.
	 * @param oldValue     {@link String} old value.
	 * @param newValue     {@link String} new value.
	 * @param comment      {@link String} comment.
	 * @param timestamp    {@link Date} object.
	 */
	protected void addApplicationAuditEntry(String username, ApplicationEventEnum whatHappened, String oldValue,
			String newValue, String comment, Date timestamp) {
		// A null username falls back to the logged-in user id.
		if (username == null) {
			username = getLoggedInUserId();
		}
		// The entry is saved even when the full name is null.
		String userFullName = getUserFullname(username);

		ApplicationSessionAuditEntry e = new ApplicationSessionAuditEntry();

		e.setApplicationEventType(whatHappened);
		e.setOldValue(oldValue);
		e.setNewValue(newValue);
		e.setComment(comment);
		e.setTimestamp(timestamp);
		e.setUsername(username);
		e.setUserFullName(userFullName);
		sessionAuditDA.save(e);
	}

	/**
	 * Creates an ApplicationSessionAuditEntry for the logged in user.
	 * 
	 * @param whatHappened {@link ApplicationEventEnum} Event Description.
	 * @param oldValue     {@link String} old value.
	 * @param newValue     {@link String} new value.
	 * @param comment      {@link String} comment.
	 * @exception RenSessionAuditBSException
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void addApplicationEntry(ApplicationEventEnum whatHappened, String oldValue, String newValue, String comment)
			throws RenSessionAuditBSException {
		// The username comes from the strategy; the time is taken when the call is made.
		addApplicationEntry(getLoggedInUsername(), whatHappened, oldValue, newValue, comment);
	}

	/**
	 * Gets the full name of a user.
	 * 
	 * @param username {@link String} username.
	 * @return {@link String} representing user full name.
	 */
	private String getUserFullname(String username) {
		// Populate the full name of the user name from the user rights
		String userFullName = null;

		// No user-rights lookup is made for a null username or for the system user, so both get a
		// null full name.
		if (username != null && !username.equals(getSystemUser())) {
			try {
				// A lookup failure is logged and yields null, so the audit entry is still written.
				userFullName = userRightsDelegate.getFullUserName(username);
			} catch (UserManagementException e) {
				// Log this but ignore it
				logger.warning("getUserFullname()",
						"Caught exception getting full name of user " + username + ", will return null", e);
			}
		}
		return userFullName;
	}

	/**
	 * Sets the strategy for obtaining the username.
	 * 
	 * @param strategy Strategy for obtaining the username.
	 */
	public void setUsernameStrategy(UsernameStrategy strategy) {
		// This must be set before any audit or user call; the field starts null and every user
		// lookup goes through it.
		usernameStrategy = strategy;
	}

	/**
	 * Sets the value of UserRightsTemplateMethod.
	 * 
	 * @param userRightsDelegate the userRightsDelegate to set.
	 */
	public void setUserRightsDelegate(UserRightsTemplateMethod userRightsDelegate) {
		// This is needed for full-name lookups of any user other than the system user.
		this.userRightsDelegate = userRightsDelegate;
	}

}
