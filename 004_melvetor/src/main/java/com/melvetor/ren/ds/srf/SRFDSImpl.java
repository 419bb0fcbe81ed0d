/*
 * Reads, creates, updates and deletes SRF organisms (taxa) and their biopatterns. Each operation
 * delegates the change to business services or data-access objects and converts the domain objects
 * into info and summary value objects. Each change is also recorded as a session-audit entry.
 * Write operations run in a Spring transaction that rolls back on any exception, so a failed audit
 * entry also undoes the change it describes. Update operations take an info snapshot of the entity
 * before delegating, then compare old and new values field by field through auditIfNeeded, so only
 * changed fields are audited. Collaborators are assigned only through the setters below, so each
 * one an operation uses must be injected before that operation is called.
 */
package com.melvetor.ren.ds.srf;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.CreateDSException;
import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.common.exception.DeleteDSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.pepito.value.HandleUnavailableException;
import com.melvetor.common.reporting.bs.IReporting;
import com.melvetor.common.reporting.extractor.ExtractionResults;
import com.melvetor.common.reporting.renderer.DefaultRendererParams;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.reporting.session.ReportingSession;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.LocalizedDate;
import com.melvetor.common.value.BOHandle;
import com.melvetor.common.value.IDWellResultInfo;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.bci.BciConfigBS;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.hls.EncodingTypeBS;
import com.melvetor.ren.bs.srf.SRFBiopatternBS;
import com.melvetor.ren.bs.srf.SRFTaxonBS;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.enums.hls.HLSConfigTypeClassifierEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.IDOfflineWellResultInfo;
import com.melvetor.ren.common.value.srf.CardDefinitionHandle;
import com.melvetor.ren.common.value.srf.SRFBiopatternInfo;
import com.melvetor.ren.common.value.srf.SRFBiopatternSummary;
import com.melvetor.ren.common.value.srf.SRFOrganismHandle;
import com.melvetor.ren.common.value.srf.SRFOrganismInfo;
import com.melvetor.ren.common.value.srf.SRFOrganismSummary;
import com.melvetor.ren.common.value.srf.StatusEnum;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.hls.EncodingType;
import com.melvetor.ren.domain.hls.OrganismEncodingValue;
import com.melvetor.ren.domain.result.BiochemicalResult;
import com.melvetor.ren.domain.result.WellResult;
import com.melvetor.ren.domain.srf.RenSRFBiopattern;
import com.melvetor.ren.domain.srf.RenSRFTaxon;
import com.melvetor.ren.domain.srf.SRFBiopatternDA;
import com.melvetor.ren.domain.srf.SRFBiopatternDAImpl;
import com.melvetor.ren.domain.srf.SRFTaxonDA;
import com.melvetor.ren.domain.srf.SRFTaxonDAImpl;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.id.RenIDCardDefinition;
import com.melvetor.ren.reporting.extractor.query.SRFOrganismReportQuery;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Public operations are transaction boundaries. The protected conversion and audit helpers are
 * shared by all of them.
 */
public class SRFDSImpl extends RenBaseBS implements SRFDS {

	/**
	 * Used for debug traces in the conversion helpers and for the fatal log in report creation.
	 */
	private static final CommonLogger logger = new CommonLogger(SRFDSImpl.class);

	/**
	 * Performs organism creation, update, deletion, biopattern-list changes and taxon lookups.
	 */
	private SRFTaxonBS srfTaxonBS;

	/**
	 * Performs biopattern updates and deletions, and lists unassociated biopatterns and their card
	 * types.
	 */
	private SRFBiopatternBS srfBiopatternBS;

	/**
	 * Supplies the logged-in user's name or id and receives every audit entry written here.
	 */
	private RenSessionAuditBS sessionAuditBS;
	private BciConfigBS       bciConfigBS;
	private CardDefinitionBS  cardDefinitionBS;

	/**
	 * Counts active isolates linked to an organism code; the count becomes the boolean passed as
	 * count > 0 into organism summaries and infos.
	 */
	private IsolateBS isolateBS;
	/**
	 * Supplies the ORGANISM-classified encoding types that createOrganism extends with a value for
	 * each new organism.
	 */
	private EncodingTypeBS encodingTypeBS;

	/**
	 * The current taxon is loaded and turned into an info object before srfTaxonBS applies the
	 * change, so the old comment, name and status are captured as they were. Business-layer and
	 * audit failures become UpdateDSException; runtime, read and handle failures become
	 * RenDSInternalException.
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void updateOrganismInfo(SRFOrganismInfo organismInfo) throws UpdateDSException,
			RenDSInternalException {
		try {
			// Grab the organism from the database and get its info
			SRFTaxonDA taxonDA = new SRFTaxonDAImpl();
			RenSRFTaxon oldTaxonBO = taxonDA.getById(organismInfo.getIDHandle().getId());
			SRFOrganismInfo originalOrgInfo = createOrganismInfo(oldTaxonBO);

			// Update the organism with the info passed in
			RenSRFTaxon updatedTaxon = srfTaxonBS.updateOrganismInfo(organismInfo);

			// Get the updated organism and create an info object
			SRFOrganismInfo updatedInfo = createOrganismInfo(updatedTaxon);
			// Kept for the status audit below, whose label is the updated name.
			StatusEnum newStatus = updatedInfo.getStatus();

			// Save history information
			if (originalOrgInfo.getName() != updatedInfo.getName()) {
				// Each auditIfNeeded call writes an entry only when the old and new values differ,
				// so an unchanged comment produces nothing here.
				auditIfNeeded(ApplicationEventEnum.SRF_ORGANISM_MODIFIED,
						originalOrgInfo.getComment(), updatedInfo.getComment(), updatedInfo
								.getCode());
			} else {
				auditIfNeeded(ApplicationEventEnum.SRF_ORGANISM_MODIFIED,
						originalOrgInfo.getComment(), updatedInfo.getComment(), updatedInfo
								.getName());

			}
			// The name change is labelled with the organism code, and the status change with the
			// new name.
			auditIfNeeded(ApplicationEventEnum.SRF_ORGANISM_MODIFIED, originalOrgInfo.getName(),
					updatedInfo.getName(), updatedInfo.getCode());
			auditIfNeeded(ApplicationEventEnum.SRF_ORGANISM_MODIFIED, originalOrgInfo.getStatus()
					.toString(), newStatus.toString(), updatedInfo.getName());
		} catch (RenSessionAuditBSException e) {
			// Because the transaction rolls back on any exception, an audit failure here also
			// reverts the organism update already applied.
			throw new UpdateDSException(e);
		} catch (UpdateBSException ubsex) {
			throw new UpdateDSException(ubsex);
		}
		catch (RuntimeException rex) {
			throw new RenDSInternalException(rex);
		} catch (ReadDSException e) {
			throw new RenDSInternalException(e);
		} catch (HandleUnavailableException e) {
			throw new RenDSInternalException(e);
		}
	}

	/**
	 * Loads the stored biopattern, snapshots it as info, lets srfBiopatternBS apply the new values
	 * onto that same entity, then audits ten fields one by one. Failures before the try block,
	 * including runtime ones, propagate as thrown rather than being wrapped.
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void updateBiopatternInfo(SRFBiopatternInfo newBiopatternInfo)
			throws RenDSInternalException {
		SRFBiopatternDA da = new SRFBiopatternDAImpl();
		RenSRFBiopattern oldBiopattern = da.getById(newBiopatternInfo.getIDHandle().getId());
		// The snapshot holds the field values as they stood before the business service changes
		// the entity passed to it.
		SRFBiopatternInfo oldBiopatternInfo = createBiopatternInfo(oldBiopattern);
		srfBiopatternBS.updateBiopatternInfo(oldBiopattern, newBiopatternInfo);
		// Audit label is the card name in parentheses followed by the new barcode, e.g. card
		// "CardX" and barcode "1234" give "(CardX) 1234".
		String temp = "(" + oldBiopattern.getCardDefinition().getCardName() + ") "
				+ newBiopatternInfo.getBarcode();
		try {
			auditIfNeeded(ApplicationEventEnum.SRF_BIOPATTERN_MODIFIED, oldBiopatternInfo
					.getAccessionID(), newBiopatternInfo.getAccessionID(), temp);
			auditIfNeeded(ApplicationEventEnum.SRF_BIOPATTERN_MODIFIED, oldBiopatternInfo
					.getBarcode(), newBiopatternInfo.getBarcode(), temp);
			auditIfNeeded(ApplicationEventEnum.SRF_BIOPATTERN_MODIFIED, oldBiopatternInfo
					.getBionumber(), newBiopatternInfo.getBionumber(), temp);
			auditIfNeeded(ApplicationEventEnum.SRF_BIOPATTERN_MODIFIED, oldBiopatternInfo
					.getColonyMorphologyComment(), newBiopatternInfo.getColonyMorphologyComment(),
					temp);
			auditIfNeeded(ApplicationEventEnum.SRF_BIOPATTERN_MODIFIED, oldBiopatternInfo
					.getComment(), newBiopatternInfo.getComment(), temp);
			auditIfNeeded(ApplicationEventEnum.SRF_BIOPATTERN_MODIFIED, oldBiopatternInfo
					.getCopiedBy(), newBiopatternInfo.getCopiedBy(), temp);
			auditIfNeeded(ApplicationEventEnum.SRF_BIOPATTERN_MODIFIED, oldBiopatternInfo
					.getGramStainReaction(), newBiopatternInfo.getGramStainReaction(), temp);
			auditIfNeeded(ApplicationEventEnum.SRF_BIOPATTERN_MODIFIED, oldBiopatternInfo
					.getGramStainShape(), newBiopatternInfo.getGramStainShape(), temp);
			auditIfNeeded(ApplicationEventEnum.SRF_BIOPATTERN_MODIFIED, oldBiopatternInfo
					.getOriginalTaxon(), newBiopatternInfo.getOriginalTaxon(), temp);
			// Transfer dates are compared by their string forms; toString is called on both
			// directly, so both must be non-null here.
			auditIfNeeded(ApplicationEventEnum.SRF_BIOPATTERN_MODIFIED, oldBiopatternInfo
					.getTransferDate().toString(), newBiopatternInfo.getTransferDate().toString(),
					temp);
		} catch (RenSessionAuditBSException e) {
			// Audit failures surface as RenDSInternalException here, not as an update exception.
			throw new RenDSInternalException(e);
		}

	}

	/**
	 * Creates the taxon and its BCI organism translation, writes a creation audit entry naming the
	 * taxon, then attaches encoding values. Only CreateBSException and audit failures are
	 * converted to CreateDSException; runtime exceptions propagate unwrapped but still roll the
	 * transaction back.
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public SRFOrganismSummary createOrganism(SRFOrganismInfo newOrganismInfo)
			throws CreateDSException, RenDSInternalException {
		try {
			RenSRFTaxon taxon = srfTaxonBS.createOrganism(newOrganismInfo);
			bciConfigBS.createOrganismTranslationForSRF(newOrganismInfo);

			String loggedInUser = sessionAuditBS.getLoggedInUsername();

			sessionAuditBS.addApplicationEntry(loggedInUser, ApplicationEventEnum.SRF_ORGANISM_CREATED, null, null , taxon.getName());
			// The summary is built before the encoding loop, from the taxon as created.
			SRFOrganismSummary organismSummary = createOrganismSummary(taxon);

			// One new encoding value is appended per non-default ORGANISM encoding type; e.g.
			// three types, one of them default, yield two new values.
			List<EncodingType> encodingTypes = encodingTypeBS.getEncodingTypesByClassification(HLSConfigTypeClassifierEnum.ORGANISM);
			for (EncodingType encodingType : encodingTypes) {
				if(encodingType.isDefaultEncoding()){
					// skip default encoding type
					continue;
				}
				OrganismEncodingValue organismEncodingValue = new OrganismEncodingValue();
				organismEncodingValue.setEncodingType(encodingType);
				// Each value maps the taxon's organism code and name to its external organism code
				// under that encoding type.
				organismEncodingValue.setBmxOrganismCode(taxon.getOrganismCode());
				organismEncodingValue.setEncodingSchemeOrganismName(taxon.getName());
				organismEncodingValue.setEncodingSchemeOrganismCode(taxon.getExternalOrganismCode());

				encodingType.getOrganismEncodingValues().add(organismEncodingValue);
			}

			return organismSummary;
		} catch (CreateBSException e) {
			throw new CreateDSException(e);
		} catch (RenSessionAuditBSException e) {
			throw new CreateDSException(e);
		}
	}

	/**
	 * The handle is cast to IDHandle, so a handle of another kind fails with ClassCastException,
	 * which the RuntimeException catch turns into RenDSInternalException.
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void deleteOrganism(BOHandle objectHandle) throws DeleteDSException, RenDSInternalException {
		try {
			RenSRFTaxon taxon = srfTaxonBS.getRenSRFTaxon(((IDHandle) objectHandle).getId());
			// The name is read before deletion so the audit entry can still name the removed
			// organism.
			String oldOrganismName = taxon.getName();
			srfTaxonBS.deleteOrganism(taxon);
			// The BCI translation is removed by organism code, which is still readable from the
			// deleted taxon object.
			bciConfigBS.deleteTranslationForOrganism(taxon.getOrganismCode());
			RenSessionAuditBS auditBS = sessionAuditBS;
			String loggedInUser = auditBS.getLoggedInUser();
			auditBS.addApplicationEntry(loggedInUser, ApplicationEventEnum.SRF_ORGANISM_DELETED,
					null, null, oldOrganismName);
		} catch (RenSessionAuditBSException e) {
			throw new DeleteDSException(e);
		} catch (DeleteBSException ubsex) {
			throw new DeleteDSException(ubsex);
		} catch (ReadBSException rbsfex) {
			// A failed lookup is reported as an invalid handle, with the handle's value in the
			// message.
			throw new DeleteDSException("orgHandle: " + objectHandle.getValue(),
					new SystemMessage(CommonSystemMessageCode.INVALID_OBJECT_HANDLE), rbsfex);
		}
		catch (RuntimeException rex) {
			throw new RenDSInternalException(rex);
		}
	}

	/**
	 * The audit label is built before deletion because the biopattern's card and barcode are read
	 * from the entity being removed. Runtime failures are not wrapped, and audit failures become
	 * RenDSInternalException.
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void deleteBiopattern(IDHandle objectHandle) throws DeleteDSException,
			RenDSInternalException {
		SRFBiopatternDA da = new SRFBiopatternDAImpl();
		RenSRFBiopattern biopattern = da.getById(objectHandle.getId());
		String temp = "(" + biopattern.getCardDefinition().getCardName() + ") "
				+ biopattern.getBarcode();
		srfBiopatternBS.deleteBiopattern(biopattern);
		RenSessionAuditBS auditBS = sessionAuditBS;
		String loggedInUser = auditBS.getLoggedInUsername();
		try {
			auditBS.addApplicationEntry(loggedInUser, ApplicationEventEnum.SRF_BIOPATTERN_DELETED,
					null, null, temp);
		} catch (RenSessionAuditBSException e) {
			throw new RenDSInternalException(e);
		}
	}

	/**
	 * Resolves the taxon and each listed biopattern id in array order; an empty array yields an
	 * empty list passed to the business service. The old and new association sets are diffed after
	 * the update to audit each removal and addition.
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void updateBiopatternList(IDHandle orgHandle, boolean isActive, IDHandle[] biopatternList) throws UpdateDSException,
		RenDSInternalException {
		SRFTaxonDA taxonDA = new SRFTaxonDAImpl();

		RenSRFTaxon taxon = taxonDA.getById(orgHandle.getId());
		List<RenSRFBiopattern> biopatterns = new ArrayList<RenSRFBiopattern>(biopatternList.length);
		SRFBiopatternDA biopatternDA = new SRFBiopatternDAImpl();
		for (IDHandle biopatternId: biopatternList) {
			biopatterns.add(biopatternDA.getById(biopatternId.getId()));
		}

		try {
			//Grabbing before list
			RenBiopatternArrayAuditAdapter oldBiopatterns = new RenBiopatternArrayAuditAdapter(taxon.getAssociatedBiopatterns());
			StatusEnum oldStatus = taxon.getStatus();
			srfTaxonBS.updateBiopatternList(taxon, isActive, biopatterns);

			RenBiopatternArrayAuditAdapter newBiopatterns = new RenBiopatternArrayAuditAdapter(taxon.getAssociatedBiopatterns());
			StatusEnum newStatus = taxon.getStatus();

			// Status is audited only if updateBiopatternList changed it.
			auditIfNeeded(ApplicationEventEnum.SRF_ORGANISM_MODIFIED, oldStatus.toString(),
					newStatus.toString(), taxon.getName());

			// Example: old {A, B} and new {B, C} give removed [A] and added [C]; B appears in both
			// and is not audited.
			List<RenSRFBiopattern> removedBiopatterns = oldBiopatterns.exclude(newBiopatterns);
			List<RenSRFBiopattern> addedBiopatterns = newBiopatterns.exclude(oldBiopatterns);

			RenSessionAuditBS auditBS = sessionAuditBS;
			String loggedInUser = auditBS.getLoggedInUsername();
			// Removed entries carry the "(card) barcode" label as old value and the taxon name as
			// comment; added entries below follow the same shape.
			for(RenSRFBiopattern biopattern : removedBiopatterns) {
				String temp = "(" + biopattern.getCardDefinition().getCardName() + ") "
						+ biopattern.getBarcode();
				auditBS.addApplicationEntry(loggedInUser, ApplicationEventEnum.SRF_BIOPATTERNS_REMOVED,
						temp, null, taxon.getName());
			}

			for(RenSRFBiopattern biopattern : addedBiopatterns) {
				String temp = "(" + biopattern.getCardDefinition().getCardName() + ") "
						+ biopattern.getBarcode();
				auditBS.addApplicationEntry(loggedInUser, ApplicationEventEnum.SRF_BIOPATTERNS_ADDED,
						temp, null, taxon.getName());
			}
		} catch (RenSessionAuditBSException e) {
			throw new UpdateDSException(e);
		} catch (UpdateBSException ubsex) {
			throw new UpdateDSException(ubsex);
		}
		catch (RuntimeException rex) {
			throw new RenDSInternalException(rex);
		}
	}

	/**
	 * Builds a map from card definition to summaries of biopatterns that belong to no organism. It
	 * then adds an empty list for each card type used by a taxon, so those card types appear even
	 * without unassociated biopatterns. Result order follows Hashtable key iteration and is
	 * unspecified.
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public SRFOrganismSummary[] getUnassociatedBiopatterns() throws ReadDSException,
			RenDSInternalException {
		try {
			// Keys depend on RenIDCardDefinition's equals and hashCode to group biopatterns
			// sharing a card type.
			Hashtable<RenIDCardDefinition, ArrayList<SRFBiopatternSummary>> summaryByCardDefHandle = new Hashtable<RenIDCardDefinition, ArrayList<SRFBiopatternSummary>>();
			addUnassociatedBiopatternsToCardDefMap(summaryByCardDefHandle);
			addSRFTaxonCardDefsToCardDefMap(summaryByCardDefHandle);
			return convertCardDefMapToSRFOrganismSummary(summaryByCardDefHandle);
		} catch (ReadBSException rbsex) {
			throw new ReadDSException(rbsex);
		} catch (HandleUnavailableException huex) {
			throw new RenDSInternalException(huex);
		}
		catch (RuntimeException rex) {
			throw new RenDSInternalException(rex);
		}
	}

    /**
     * Each map entry becomes one SRFOrganismSummary built from a card handle and that card's
     * biopattern array; empty lists give empty arrays.
     */
    private SRFOrganismSummary[] convertCardDefMapToSRFOrganismSummary(
            Hashtable<RenIDCardDefinition, ArrayList<SRFBiopatternSummary>> summaryByCardDefHandle) {
        ArrayList<SRFOrganismSummary> retVal = new ArrayList<SRFOrganismSummary>();

		for (RenIDCardDefinition cardDef : summaryByCardDefHandle.keySet()) {
			ArrayList<SRFBiopatternSummary> biopatterns = summaryByCardDefHandle.get(cardDef);
			SRFBiopatternSummary[] summaryArray = biopatterns
					.toArray(new SRFBiopatternSummary[0]);
			CardDefinitionHandle cardDefHandle = new CardDefinitionHandle(new IDHandle(
					RenIDCardDefinition.class.getName(), cardDef.getId()), cardDef.getCardName());

			SRFOrganismSummary orgSummary = new SRFOrganismSummary(cardDefHandle, summaryArray);
			retVal.add(orgSummary);
		}
		return retVal.toArray(new SRFOrganismSummary[0]);
    }

    /**
     * Only absent keys get a new empty list, so summaries already collected for a card type are
     * kept.
     */
    private void addSRFTaxonCardDefsToCardDefMap(
            Hashtable<RenIDCardDefinition, ArrayList<SRFBiopatternSummary>> summaryByCardDefHandle)
            throws ReadBSException {
        List<RenSRFTaxon> taxons = srfTaxonBS.getSRFTaxons();
		for (RenSRFTaxon taxon : taxons) {
			RenIDCardDefinition cardDef = taxon.getCardDefinition();

			if (!summaryByCardDefHandle.containsKey(cardDef)) {
				summaryByCardDefHandle.put(cardDef, new ArrayList<SRFBiopatternSummary>());
			}
		}
    }

    /**
     * Groups summaries by card definition, creating the list on the first occurrence; e.g. two
     * patterns on card X and one on Y give X:[2 summaries], Y:[1 summary].
     */
    private void addUnassociatedBiopatternsToCardDefMap(
            Hashtable<RenIDCardDefinition, ArrayList<SRFBiopatternSummary>> summaryByCardDefHandle)
            throws ReadBSException, HandleUnavailableException {
        List<RenSRFBiopattern> patterns = srfBiopatternBS.getUnassociatedBiopatterns();
		for (RenSRFBiopattern pattern : patterns) {
			SRFBiopatternSummary summary = createBiopatternSummary(pattern);
			RenIDCardDefinition cardDef = pattern.getCardDefinition();

			ArrayList<SRFBiopatternSummary> summaryList = summaryByCardDefHandle.get(cardDef);
			if (summaryList != null) {
				summaryList.add(summary);
			} else {
				summaryList = new ArrayList<SRFBiopatternSummary>();
				summaryList.add(summary);
				summaryByCardDefHandle.put(cardDef, summaryList);
			}
		}
    }

	/**
	 * One summary per taxon, each with its associated biopattern summaries and an isolate count
	 * lookup per taxon.
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public SRFOrganismSummary[] getAssociatedBiopatterns() throws ReadDSException,
			RenDSInternalException {
		try {
			ArrayList<SRFOrganismSummary> retVal = new ArrayList<SRFOrganismSummary>();

			List<RenSRFTaxon> taxons = srfTaxonBS.getSRFTaxons();
			for (RenSRFTaxon taxon : taxons) {
				SRFOrganismSummary orgSummary = createOrganismSummary(taxon);
				retVal.add(orgSummary);
			}
			return retVal.toArray(new SRFOrganismSummary[0]);
		} catch (ReadBSException rbsex) {
			throw new ReadDSException(rbsex);
		}
		catch (RuntimeException rex) {
			throw new RenDSInternalException(rex);
		}
	}

	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED )
	public SRFOrganismInfo getOrganismInfo(IDHandle orgHandle) throws ReadDSException,
			RenDSInternalException {
		try {

			SRFTaxonDA da = new SRFTaxonDAImpl();
			RenSRFTaxon taxon = da.getById(orgHandle.getId());
			// A missing taxon is reported as RenDSInternalException wrapping a
			// HandleUnavailableException that carries the id.
			if (taxon == null) {
				throw new RenDSInternalException(new HandleUnavailableException(
						"Unable to find SRF Taxon with ID " + orgHandle.getId()));
			}

			SRFOrganismInfo info = createOrganismInfo(taxon);
			return info;
		}
		catch (HandleUnavailableException huex) {
			throw new RenDSInternalException(huex);
		}
		catch (RuntimeException rex) {
			throw new RenDSInternalException(rex);
		}
	}

	/**
	 * No null check is made on the lookup result; runtime failures during conversion, including
	 * the IllegalStateException from date parsing, become RenDSInternalException.
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED )
	public SRFBiopatternInfo getBiopatternInfo(IDHandle bioHandle) throws ReadDSException,
			RenDSInternalException {
		try {
			SRFBiopatternDA da = new SRFBiopatternDAImpl();
			RenSRFBiopattern biopattern = da.getById(bioHandle.getId());
			return createBiopatternInfo(biopattern);
		}
		catch (RuntimeException rex) {
			throw new RenDSInternalException(rex);
		}
	}

	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public CardDefinitionHandle[] getSRFCardTypes() throws ReadDSException, RenDSInternalException {
		try {
			List<CardDefinitionHandle> handleList = new ArrayList<CardDefinitionHandle>();
			// The set merges card types used by biopatterns and by taxa, so a type used by both
			// yields a single handle; output order is unspecified.
			HashSet<RenIDCardDefinition> cardDefSet = new HashSet<RenIDCardDefinition>();

			cardDefSet.addAll(srfBiopatternBS.getSRFCardTypesUsedByBiopatterns());
			cardDefSet.addAll(srfTaxonBS.getSRFCardTypesUsedByTaxons());
			for (final RenIDCardDefinition renIDCardDefinition : cardDefSet) {
				handleList.add(createCardHandle(renIDCardDefinition));
			}
			return handleList.toArray(new CardDefinitionHandle[0]);
		} catch (ReadBSException rbsex) {
			throw new ReadDSException(rbsex);
		}
		catch (RuntimeException rex) {
			throw new RenDSInternalException(rex);
		}
	}

	/**
	 * Opens the "SRFOrganismReport" reporting session, extracts data with a query for the given
	 * organism code, and wraps the results in default renderer params. Any exception is logged as
	 * fatal and rethrown as RenDSInternalException.
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public RendererParams createSRFOrganismReport(String orgCode) throws RenDSInternalException {
		ReportingSession rptSession;
        ExtractionResults extractResults = null;
		try {
			IReporting rptBS = BSLookupUtil.getReportingBS();	
			rptSession = rptBS.getSession("SRFOrganismReport");
            extractResults = rptSession.getReportData(new SRFOrganismReportQuery(orgCode));
			DefaultRendererParams drp = new DefaultRendererParams(extractResults);
			return drp;
		} catch (Exception ruex) {
			logger.fatal("ds createSRFOrganismReport", "Error retrieving SRF organism data: ", ruex);
			throw new RenDSInternalException(ruex);
		}
	}
	
	/**
	 * The handle identifies the card definition by class name and id, and carries its card name
	 * for display.
	 */
	protected CardDefinitionHandle createCardHandle(RenIDCardDefinition idcarddef) {
		return new CardDefinitionHandle(new IDHandle(RenIDCardDefinition.class.getName(),
				idcarddef.getId()), idcarddef.getCardName());
	}

	/**
	 * The organism handle carries id, name and status; the boolean flag is true when at least one
	 * active isolate is linked to the organism code.
	 */
	protected SRFOrganismSummary createOrganismSummary(RenSRFTaxon taxon) {
		CardDefinitionHandle taxonCardHandle = createCardHandle(taxon.getCardDefinition());
		SRFOrganismHandle orgHandle = new SRFOrganismHandle(new IDHandle(RenSRFTaxon.class
				.getName(), taxon.getId()), taxon.getName(), taxon.getStatus());
		ArrayList<SRFBiopatternSummary> summaryList = new ArrayList<SRFBiopatternSummary>();
		List<RenSRFBiopattern> patterns = taxon.getAssociatedBiopatterns();
		for (RenSRFBiopattern pattern : patterns) {
			summaryList.add(createBiopatternSummary(pattern));
		}

		SRFBiopatternSummary[] summaryArray = summaryList.toArray(new SRFBiopatternSummary[0]);

		int count = isolateBS.getCountActiveIsolatesLinkedToSRFOrganism(taxon.getOrganismCode());

		return new SRFOrganismSummary(orgHandle, count > 0, taxonCardHandle, summaryArray);
	}

	/**
	 * Well numbers are sorted ascending, so the result array follows well order regardless of map
	 * order; e.g. keys {5, 1, 3} yield wells 1, 3, 5. Offline wells produce
	 * IDOfflineWellResultInfo; all others produce IDWellResultInfo.
	 */
	protected SRFBiopatternInfo createBiopatternInfo(RenSRFBiopattern biopattern) {
		ArrayList<IDWellResultInfo> resultList = new ArrayList<IDWellResultInfo>();
		Map<Integer, WellResult> wellResults = biopattern.getWellResults();
		Set<Integer> keySet = wellResults.keySet();
		List<Integer> usedWells = new ArrayList<Integer>();
		usedWells.addAll(keySet);
		Collections.sort(usedWells);
		// Walk the list
		for (Integer wellNumber : usedWells) {
			WellResult well = wellResults.get(wellNumber);
			IDWellResultInfo wellInfo = null;
			final BiochemicalResult biochemicalResult = well.getBiochemicalResult();
			if (well.isOffline()) {
				// Well numbers are narrowed to short for the value object.
				wellInfo = new IDOfflineWellResultInfo(biochemicalResult.getMnemo(), biochemicalResult.getName(),
													   well.getResult(), wellNumber.shortValue());
											} else {
				wellInfo = new IDWellResultInfo(biochemicalResult.getMnemo(), biochemicalResult.getName(),
												well.getResult(), wellNumber.shortValue());
			}
			resultList.add(wellInfo);
		}
		IDWellResultInfo[] wellInfoArray = resultList.toArray(new IDWellResultInfo[0]);
		logger.debug("createbio2", "complete with: " + wellInfoArray.length + " :IDWellResultInfo for card "
				+ biopattern.getAccessionID() + ":" + biopattern.getBarcode());

		IDHandle handle = new IDHandle(RenSRFBiopattern.class.getName(), biopattern
				.getId());
		LocalizedDate transferDate;
		try {
			// The stored transfer date is parsed back into a LocalizedDate; a ParseException
			// becomes an unchecked IllegalStateException naming the stored value.
			transferDate = new LocalizedDate(biopattern
					.getTransferDate());
		} catch (ParseException e) {
			throw new IllegalStateException("Unable to recreate a localized date from string "
					+ biopattern.getTransferDate());
		}
		return new SRFBiopatternInfo(handle, biopattern.getAccessionID(),
				biopattern.getBarcode(), biopattern.getBionumber(), biopattern
						.getColonyMorphologyComment(), biopattern.getComment(), biopattern
						.getCopiedBy(), biopattern.getGramStainReaction(), biopattern
						.getGramStainShape(), biopattern.getOriginalTaxonName(), transferDate, wellInfoArray);
	}

	/**
	 * The summary carries the biopattern's id handle, accession id, bionumber, original taxon name
	 * and a handle to its card definition.
	 */
	protected SRFBiopatternSummary createBiopatternSummary(RenSRFBiopattern pattern) {
		return new SRFBiopatternSummary(new IDHandle(RenSRFBiopattern.class.getName(), pattern
				.getId()), pattern.getAccessionID(), pattern.getBionumber(), pattern
				.getOriginalTaxonName(), new IDHandle(RenIDCardDefinition.class.getName(), pattern
				.getCardDefinition().getId()));
	}

	/**
	 * Besides building the info, this logs the taxon's biopattern count and looks up active
	 * isolates; the biopattern count is also passed to the info.
	 */
	protected SRFOrganismInfo createOrganismInfo(RenSRFTaxon taxon) throws ReadDSException,
			HandleUnavailableException {
		logger
				.debug("createOrg2", "complete organism : " + taxon.getOrganismCode() + ":"
						+ taxon.getName() + " has :"
						+ taxon.getAssociatedBiopatterns().size() + ": biopatterns");

		int count = isolateBS.getCountActiveIsolatesLinkedToSRFOrganism(taxon.getOrganismCode());

		return new SRFOrganismInfo(new IDHandle(RenSRFTaxon.class.getName(), taxon.getId()), taxon
				.getOrganismCode(), null, taxon.getName(), createCardHandle(taxon.getCardDefinition()),
				taxon.getComment(), count > 0, taxon.getStatus(), taxon.getAssociatedBiopatterns().size());
	}

	// Audit methods

	protected void auditIfNeeded(IDAssay idAssay, IsolateEventEnum event, String oldValue,
			String newValue, String comment) throws RenSessionAuditBSException {
		// Null-safe change check: both null writes nothing, exactly one null always audits, and
		// two strings are compared with equals; e.g. null to "x" is audited, "a" to "a" is not.
		if (oldValue == null && newValue == null) {
			return;
		}
		if (oldValue == null || newValue == null) {
			if (oldValue != newValue) {
				audit(idAssay, event, oldValue, newValue, comment);
			}
		} else { // Compare by value, not by reference
			if (!oldValue.equals(newValue)) {
				audit(idAssay, event, oldValue, newValue, comment);
			}
		}
	}

	/**
	 * Same comparison rule as the assay variant, but the entry is written as an application event.
	 */
	protected void auditIfNeeded(ApplicationEventEnum event, String oldValue,
			String newValue, String comment) throws RenSessionAuditBSException {
		if (oldValue == null && newValue == null) {
			return;
		}
		if (oldValue == null || newValue == null) {
			if (oldValue != newValue) {
				audit(event, oldValue, newValue, comment);
			}
		} else { 
			if (!oldValue.equals(newValue)) {
				audit(event, oldValue, newValue, comment);
			}
		}
	}

	/**
	 * Booleans are compared as "true"/"false" strings, so false to true is audited and true to
	 * true is not.
	 */
	protected void auditIfNeeded(IDAssay idAssay, IsolateEventEnum event, boolean oldValue,
			boolean newValue, String comment) throws RenSessionAuditBSException {
		auditIfNeeded(idAssay, event, Boolean.toString(oldValue), Boolean.toString(newValue),
				comment);
	}

	/**
	 * Assay entries are recorded against the logged-in user's id.
	 */
	protected void audit(IDAssay idAssay, IsolateEventEnum event, String oldValue,
			String newValue, String comment) throws RenSessionAuditBSException {
		RenSessionAuditBS auditBS = sessionAuditBS;
		String loggedInUserId = auditBS.getLoggedInUserId();
		auditBS.addAssayEntry(idAssay, loggedInUserId, event, oldValue, newValue, comment);
	}
	
	/**
	 * Application entries are recorded against the logged-in username.
	 */
	protected void audit(ApplicationEventEnum event, String oldValue,
			String newValue, String comment) throws RenSessionAuditBSException {
		RenSessionAuditBS auditBS = sessionAuditBS;
		String loggedInUser = auditBS.getLoggedInUsername();
		auditBS.addApplicationEntry(loggedInUser, event, oldValue, newValue, comment);
	}

	/**
	 * Writes one audit call covering several assays with the same event and values.
	 */
	protected void audit(IDAssay[] idAssays, IsolateEventEnum event, String oldValue,
			String newValue, String comment) throws RenSessionAuditBSException {
		RenSessionAuditBS auditBS = sessionAuditBS;
		String loggedInUserId = auditBS.getLoggedInUserId();
		auditBS.addAssayEntries(idAssays, loggedInUserId, event, oldValue, newValue, comment);
	}

	// Audit helpers
	private static class RenBiopatternArrayAuditAdapter {

		/**
		 * A private copy sorted by barcode, so the lists returned by exclude, and thus the audit
		 * entries, come out in barcode order.
		 */
		@SuppressWarnings("unchecked")
		private List<RenSRFBiopattern> biopatterns = new ArrayList();

		/**
		 * The argument must be non-null, since addAll is called on it; later changes to it do not
		 * affect this copy.
		 */
		public RenBiopatternArrayAuditAdapter(List<RenSRFBiopattern> biopatterns) {
			this.biopatterns.addAll(biopatterns);
			Collections.sort(this.biopatterns, new SRFBiopatternBarcodeComparator());
		}

		@SuppressWarnings("unchecked")
		public List<RenSRFBiopattern> getIntersection(RenBiopatternArrayAuditAdapter candidates) {
			List<RenSRFBiopattern> retval = new ArrayList();
			for (RenSRFBiopattern biopattern: biopatterns) {
				if (candidates.contains(biopattern)) {
					retval.add(biopattern);
				}
			}
			return retval;
		}

		@SuppressWarnings("unchecked")
		public List<RenSRFBiopattern> exclude(RenBiopatternArrayAuditAdapter toExclude) {
			List<RenSRFBiopattern> retval = new ArrayList();
			for (RenSRFBiopattern biopattern: biopatterns) {
				if (toExclude.contains(biopattern)) {
					continue;
				}
				retval.add(biopattern);
			}
			return retval;
		}

		/**
		 * Membership uses handlesMatch rather than List.contains.
		 */
		public boolean contains(RenSRFBiopattern candidate) {
			boolean retval = false;
			for (RenSRFBiopattern biopattern: biopatterns) {
				if (handlesMatch(biopattern, candidate)) {
					retval = true;
					break;
				}
			}
			return retval;
		}

		/**
		 * A null matches only another null; otherwise RenSRFBiopattern.equals decides.
		 */
		public static boolean handlesMatch(RenSRFBiopattern lhs, RenSRFBiopattern rhs) {
			if ((lhs == null) || (rhs == null)) {
				return (lhs == rhs);
			}

			boolean retval = lhs.equals(rhs);
			return retval;
		}
	}
	
	/**
	 * Setter injection points; each field stays null until its setter is called.
	 */
	public void setSrfBiopatternBS(SRFBiopatternBS srfBiopatternBS) {
		this.srfBiopatternBS = srfBiopatternBS;
	}

	public void setSrfTaxonBS(SRFTaxonBS srfTaxonBS) {
		this.srfTaxonBS = srfTaxonBS;
	}

	public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
		this.sessionAuditBS = sessionAuditBS;
	}

	public BciConfigBS getBciConfigBS() {
		return bciConfigBS;
	}

	public void setBciConfigBS(BciConfigBS bciConfigBS) {
		this.bciConfigBS = bciConfigBS;
	}

	public void setCardDefinitionBS(CardDefinitionBS cardDefinitionBS) {
		this.cardDefinitionBS = cardDefinitionBS;
	}

	/**
	 * Declared by an inherited type, as the override marks show; this setter and the next assign
	 * the isolate and encoding services.
	 */
	@Override
	public void setIsolateBS(IsolateBS isolateBS) {
		this.isolateBS = isolateBS;
	}

	@Override
	public void setEncodingTypeBS(EncodingTypeBS encodingBS) {
		this.encodingTypeBS = encodingBS;
	}

}
