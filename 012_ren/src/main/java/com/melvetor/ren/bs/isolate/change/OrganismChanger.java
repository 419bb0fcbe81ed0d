/*
 * Sets an isolate's organism to the taxon chosen by a handle, and can also set the organism
 * origin, which for a download source also fixes the BCI organism host code. updateDB resolves the
 * taxon, fills the old and new organism and origin fields that auditChange reads, adjusts QC
 * special-organism analysis results, audits, stores the change through IsolateBS, then reloads the
 * isolate and restores its initial state. For QC isolates, a special result such as low
 * discrimination or slashline is replaced by its claimed or not-claimed counterpart to match the
 * new organism's claimed status. doAnalysis sends non-QC isolates whose analysis holds a
 * low-discrimination, slashline or NOSP taxon to a special-case action instead of the parent
 * analysis. Checked business exceptions become UpdateDSException, except excessive authentication,
 * which becomes AttemptLimitExceededDSException.
 */
package com.melvetor.ren.bs.isolate.change;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.exception.ExcessiveAuthenticationBSException;
import com.melvetor.ren.bs.exception.InvalidUserBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.exceptions.AttemptLimitExceededDSException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.common.value.isolate.DownloadOrganismRequest;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.bci.BciDownloadOrganism;
import com.melvetor.ren.domain.commonkb.KBOrganismDA;
import com.melvetor.ren.domain.commonkb.KBOrganismDAImpl;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.IDAnalysisResult;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.domain.result.TaxonResultConverter;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.Id;
import com.melvetor.ren.hibernate.KBHandle;

import fr.melvetor.pepito.fwk.exception.BOInvalidParameterException;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Implementation of isolate organism change
 */
public class OrganismChanger extends IsolateChanger
{

	/**
	 * The handle type decides the lookup path in updateDB; a null handle leaves the new taxon
	 * null.
	 */
	private Id organismHandle;
	/**
	 * Null keeps the isolate's current origin and clears the BCI host code.
	 */
	private OrganismSourceEnum orgOrigin = null; // new organism origin

	/**
	 * Filled in updateDB and read by auditChange, so auditChange must run after them.
	 */
	private String oldOrganism;
	private String newOrganism;
	private String oldOrigin;
	private String newOrigin;

	private KBOrganismDA organismDA = new KBOrganismDAImpl();

	public OrganismChanger()
	{
		// Built on a new empty Isolate with no utilities, so updateDB and auditChange cannot run
		// on an instance made this way.
		super(new Isolate(), null, null, null, null);
	}

	public OrganismChanger(BOHandle isolateHandle, Id organismHandle, String changeComment, String userName, String password, IsolateChangerUtils isolateChangerUtils)
	{
		// No origin is given, so the origin stays as it is and the BCI host code is cleared.
		this(isolateHandle, organismHandle, changeComment, userName, password, isolateChangerUtils, null);
	}

	/**
	 * Constructor
	 *
	 * @param isolateHandle isolate handle
	 * @param organismHandle organism handle
	 * @param changeComment comment
	 * @param userName
	 * @param password
	 * @param isolateChangerUtils isolate changer utils
	 * @param orgOrigin organism origin. NotNull for a change coming from a download source
	 */
	public OrganismChanger(BOHandle isolateHandle, Id organismHandle, String changeComment, String userName, String password, IsolateChangerUtils isolateChangerUtils, final OrganismSourceEnum orgOrigin)
	{
		super(isolateHandle, changeComment, userName, password, isolateChangerUtils);
		this.organismHandle = organismHandle;
		this.orgOrigin = orgOrigin;
	}

	/**
	 * Updates the database.
	 *
	 * @throws UpdateDSException
	 */
	@Override
	protected void updateDB() throws UpdateDSException, RenDSInternalException
	{
		try
		{
			TaxonResult resultTaxon = null;

			// For an ID handle, the taxon is looked for among the isolate's own analysis results
			// and slashline options; if none matches, the current taxon is kept.
			if ((organismHandle != null) && (organismHandle instanceof IDHandle))
			{
				final long organismHandleId = organismHandle.getId();
				resultTaxon = getTaxonResultOrClone(organismHandleId, this.isolateBO);
			}
			else if ((organismHandle != null) && (organismHandle instanceof KBHandle))
			{
				// A KB organism is converted into a new TaxonResult.
				KBOrganism kbOrg = organismDA.getById(organismHandle.getId());
				resultTaxon = new TaxonResultConverter().convertKBOrganismToTaxonResult(kbOrg);
			}
			else if (null != organismHandle)
			{
				throw new IllegalStateException("Invalid organismHandle in OrganismChanger updateDB handle=" + organismHandle);
			}

			// Empty strings stand in for missing taxa, so the audit shows "" rather than null.
			this.newOrganism = resultTaxon == null ? "" : resultTaxon.getName();
			this.oldOrganism = isolateBO.getTaxon() == null ? "" : isolateBO.getTaxon().getName();

			oldOrigin = isolateBO.getOrgOrigin() == null ? "" : isolateBO.getOrgOrigin().toString();
			// Example: an isolate with origin A and a null orgOrigin gives oldOrigin "A" and
			// newOrigin "A", so no origin is set and no origin audit is written.
			newOrigin = orgOrigin == null ? oldOrigin : orgOrigin.toString();
			final OrganismSourceEnum newOrgOrigin = orgOrigin == null ? isolateBO.getOrgOrigin() : orgOrigin;

			if (!oldOrigin.equals(newOrigin))
			{
				// Reached only when orgOrigin is non-null, because a null orgOrigin makes
				// newOrigin equal to oldOrigin.
				isolateBO.setOrgOrigin(orgOrigin);
			}

			// Adjusts the ID assay's special results before the isolate is stored below.
			manageIDQCSpecialOrganismState(resultTaxon);

			// auditChange also sets organismSource and organismUpdateTime on isolateBO, so these
			// are set before the isolate is passed to setOrganismDontCopyTaxon.
			auditChange();

			// A download-source origin with a resolved taxon must match a BCI download organism,
			// whose code becomes the host code; if there is no match, an IllegalStateException
			// stops the change before the store.
			if ((orgOrigin != null) && orgOrigin.isDownloadSource() && (resultTaxon != null))
			{
				final String code = resultTaxon.getOrganismCode();
				final DownloadOrganismRequest request = new DownloadOrganismRequest(this.isolateBO, code, newOrgOrigin);
				final BciDownloadOrganism organism = getIsolateChangerUtils().getBciDownloadOrganismBS().getBciDownloadOrganismByRequest(request);
				if (organism != null)
				{
					this.isolateBO.setBciOrganismHostCode(organism.getOrganismCode());
				}
				else
				{
					throw new IllegalStateException("Did not found download organism for " + request.toString());
				}
			}
			else
			{
				// Any other origin, a null origin, or a null taxon clears the host code.
				isolateBO.clearBciOrganismHostCode();
			}

			getIsolateChangerUtils().getIsolateBS().setOrganismDontCopyTaxon(isolateBO, resultTaxon, changeComment, userName, password, false);

			// The isolate is reloaded by id, so the rest of this method and the caller work on the
			// stored copy.
			isolateBO = getIsolateChangerUtils().getIsolateDA().getById(isolateBO.getId());

			// The state is put back to initialIsolateState if storing the change altered it.
			if (isolateBO.getState() != initialIsolateState)
			{
				isolateBO.setState(initialIsolateState);
			}
		}
		catch (UpdateBSException exXb)
		{
			throw new UpdateDSException(exXb);
		}
		catch (InvalidUserBSException exIu)
		{
			// Only the local system message is kept, not the exception itself.
			throw new UpdateDSException(exIu.getLocalSystemMessage());
		}
		catch (ReadBSException exRd)
		{
			throw new UpdateDSException(exRd);
		}
		catch (CreateBSException exCr)
		{
			throw new UpdateDSException(exCr);
		}
		catch (DataManagementCompositeException exDm)
		{
			throw new UpdateDSException(exDm);
		}
		catch (ExcessiveAuthenticationBSException exEa)
		{
			// Excessive authentication gets its own exception type so that callers can tell the
			// attempt limit apart from an update failure.
			throw new AttemptLimitExceededDSException(exEa.getLocalSystemMessage());
		}
	}

	/**
	 * A non-blank userName takes priority over the logged-in user. One Date is shared by the
	 * update time and both audit entries. The origin entry is written only when the origin text
	 * changed, while the organism entry is always written, even when the old and new names are
	 * equal.
	 */
	protected void auditChange() throws RenDSInternalException
	{
		try
		{
			RenSessionAuditBS renSessionAuditBS = getIsolateChangerUtils().getSessionAuditBS();
			final boolean hasUserName = (userName != null) && (userName.trim().length() > 0);
			final String auditUser = hasUserName ? userName : renSessionAuditBS.getLoggedInUsername();
			final Date date = new Date();
			this.isolateBO.setOrganismSource(auditUser);
			this.isolateBO.setOrganismUpdateTime(date);
			if (!newOrigin.equals(oldOrigin))
			{
				renSessionAuditBS.addIsolateEntry(isolateBO, auditUser, IsolateEventEnum.ISOLATE_ORGANISM_ORIGIN_UPDATED, date, oldOrigin, newOrigin, changeComment);
			}
			renSessionAuditBS.addIsolateEntry(isolateBO, auditUser, IsolateEventEnum.ISOLATE_ORGANISM_UPDATED, date, oldOrganism, newOrganism, changeComment);
		}
		catch (RenSessionAuditBSException es)
		{
			throw new RenDSInternalException(es);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.melvetor.ren.bs.isolate.change.IsolateChanger#getIsolateFieldChangeEvent()
	 */
	@Override
	protected IsolateEventEnum getIsolateFieldChangeEvent()
	{
		return IsolateEventEnum.ISOLATE_ORGANISM_UPDATED;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.bs.isolate.change.IsolateChanger#doAnalysis(com.melvetor.ren.domain.isolate.Isolate)
	 */
	@Override
	protected void doAnalysis(Isolate isolateBO) throws UpdateBSException, ReadBSException, CreateBSException, DataManagementCompositeException
	{
		// Special-case isolates skip the parent analysis completely and only get the special
		// post-final actions.
		if (!isSpecialCase(isolateBO))
		{
			super.doAnalysis(isolateBO);
		}
		else
		{
			getIsolateChangerUtils().getIsolateBS().executePostFinalActionsSpecialCase(isolateBO);
		}
	}

	/**
	 * QC isolates and isolates without an ID assay are never special. The method returns true at
	 * the first analysis result whose taxon is low-discrimination, slashline, or has organism code
	 * NOSP.
	 */
	protected boolean isSpecialCase(Isolate iso)
	{
		if ((iso != null) && (!iso.isQCIsolate()) && (iso.getIdAssay() != null))
		{
			final List<IDAnalysisResult> results = iso.getIdAssay().getResult().getAnalysisResults();
			for (IDAnalysisResult as : results)
			{
				final TaxonResult tr = as.getResultTaxon();
				if (tr.isLowDiscrim() || tr.isSlashline() || "NOSP".equals(tr.getOrganismCode()))
				{
					logger.info("isSpecialCase", "isolate : " + iso.getAccessionNumber() + ".organism= " + tr.getOrganismCode() + " is a special case, only do AST-AES final analysis.");
					// end of method when true is find the first time
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Gets the taxon result from an isolate using it's organismHandleId if one exists. In case when we are switching to a slashline option and we still want to keep the same slashline result we clone
	 * the existing slashline option from the list
	 *
	 * @param organismHandleId organism handle
	 * @param isolateBO the isolate
	 * @return the taxon result or it's clone
	 * @throws RenDSInternalException
	 */
	protected TaxonResult getTaxonResultOrClone(long organismHandleId, Isolate isolateBO) throws RenDSInternalException
	{
		if ((isolateBO.getIdAssay() != null) && (isolateBO.getIdAssay().getResult() != null))
		{
			// The first analysis result whose taxon, or one of whose slashline options, has the
			// handle's id wins. A clone is returned rather than the assay's own object.
			List<IDAnalysisResult> analysisResults = isolateBO.getIdAssay().getResult().getAnalysisResults();
			// There can be more analysisResults in slash line case
			for (IDAnalysisResult analysisResult : analysisResults)
			{
				TaxonResult resultTaxon = analysisResult.getResultTaxon();
				TaxonResult slashLineOption = findTaxonResultSlashlineOption(resultTaxon, organismHandleId);
				if (slashLineOption != null)
				{
					return slashLineOption.clone();
				}
			}
		}
		// With no match, or no ID assay result, the current taxon is returned, so the organism
		// name stays the same.
		return isolateBO.getTaxon();
	}

	/**
	 * Slashline options are checked before the taxon itself, by id equality; the result is null
	 * when neither matches.
	 */
	private TaxonResult findTaxonResultSlashlineOption(TaxonResult resultTaxon, long organismHandleId)
	{
		Set<TaxonResult> slashlines = resultTaxon.getSlashlineTaxonOptions();
		for (TaxonResult slashline : slashlines)
		{
			if (organismHandleId == slashline.getId())
			{
				return slashline;
			}
		}
		if (organismHandleId == resultTaxon.getId())
		{
			return resultTaxon;
		}
		return null;
	}

	/**
	 * Method that enables the manage QC special organism states among possibilities : SLNC/SLSH,LOWD/LDNC on IDAssay(s) for the same Isolate
	 *
	 * @param resultTaxon the taxon of the new organism
	 */
	private void manageIDQCSpecialOrganismState(final TaxonResult resultTaxon)
	{

		// Only QC isolates with an ID assay take part; for all others the analysis results are
		// left unchanged.
		if (isolateBO.isQCIsolate() && (isolateBO.getIdAssay() != null))
		{
			// Old isolate organism was to be a Special organism.
			final IDAnalysisResult oldSpecialResult = findOldSpecialResult();
			// The ID assay service decides whether the new taxon is claimed for this assay; a null
			// taxon is passed on as it is.
			final boolean newClaimedStat = getIsolateChangerUtils().getIdAssayBS().getClaimedStatusForAnOrganism(isolateBO.getIdAssay(), resultTaxon);
			manageState(newClaimedStat, oldSpecialResult);
		}

	}

	/**
	 * Method to find the old special result
	 *
	 * @return the old special result
	 */
	private IDAnalysisResult findOldSpecialResult()
	{
		IDAnalysisResult specialResult = null;

		// Repeats the QC and ID assay check so the method can be called on its own; it returns
		// null otherwise.
		if (isolateBO.isQCIsolate() && (isolateBO.getIdAssay() != null))
		{

			final List<IDAnalysisResult> analysisResults = isolateBO.getIdAssay().getResult().getAnalysisResults();

			// There can be more analysisResults in slash line case, for here we pass only the special result.(In special case only one
			// analysisResult)
			for (IDAnalysisResult analysisResult : analysisResults)
			{
				final String orgCode = analysisResult.getResultTaxon().getOrganismCode();
				// Matching ignores case, and the first matching result is returned.
				if ((orgCode.equalsIgnoreCase("LDNC") || orgCode.equalsIgnoreCase("SLNC"))
						|| (orgCode.equalsIgnoreCase("SLSH") || orgCode.equalsIgnoreCase("LOWD")))
				{
					specialResult = analysisResult;
					return specialResult;
				}
			}
		}

		return specialResult;
	}

	/**
	 * A claimed new organism turns LDNC into LOWD and SLNC into SLSH, while a not-claimed one
	 * turns LOWD into LDNC and SLSH into SLNC. Example: an old SLSH result with newClaimedStatus
	 * false becomes SLNC. A null old result, or a code that already fits, leaves the results
	 * unchanged.
	 */
	protected void manageState(boolean newClaimedStatus, final IDAnalysisResult oldSpecialResult)
	{

		if (newClaimedStatus)
		{
			// Change to a claimed organism.
			if (isOldSpecialLowDiscrimNotClaimed(oldSpecialResult))
			{
				removeOldAndAddNewSpecialOrganism(oldSpecialResult, "LOWD");
			}
			else if (isOldSpecialSlashLineNotClaimed(oldSpecialResult))
			{
				removeOldAndAddNewSpecialOrganism(oldSpecialResult, "SLSH");
			}
		}
		else
		{ // Change to a non claimed organism.
			if (isOldSpecialClaimed(oldSpecialResult))
			{
				if (isOldSpecialLowDiscrim(oldSpecialResult))
				{
					removeOldAndAddNewSpecialOrganism(oldSpecialResult, "LDNC");
				}
				else if (isOldSpecialSlashLine(oldSpecialResult))
				{
					removeOldAndAddNewSpecialOrganism(oldSpecialResult, "SLNC");
				}
			}
		}
	}

	/**
	 * LOWD and SLSH are the claimed special codes; LDNC and SLNC are their not-claimed
	 * counterparts.
	 */
	private boolean isOldSpecialClaimed(final IDAnalysisResult oldSpecialResult)
	{
		return ((oldSpecialResult != null) && (oldSpecialResult.getResultTaxon().getOrganismCode().equalsIgnoreCase("LOWD") || oldSpecialResult.getResultTaxon()
				.getOrganismCode().equalsIgnoreCase("SLSH")));
	}

	private boolean isOldSpecialLowDiscrim(final IDAnalysisResult oldSpecialResult)
	{
		return ((oldSpecialResult != null) && oldSpecialResult.getResultTaxon().getOrganismCode().equalsIgnoreCase("LOWD"));
	}

	private boolean isOldSpecialLowDiscrimNotClaimed(final IDAnalysisResult oldSpecialResult)
	{
		return ((oldSpecialResult != null) && oldSpecialResult.getResultTaxon().getOrganismCode().equalsIgnoreCase("LDNC"));
	}

	private boolean isOldSpecialSlashLine(final IDAnalysisResult oldSpecialResult)
	{
		return ((oldSpecialResult != null) && oldSpecialResult.getResultTaxon().getOrganismCode().equalsIgnoreCase("SLSH"));
	}

	private boolean isOldSpecialSlashLineNotClaimed(final IDAnalysisResult oldSpecialResult)
	{
		return ((oldSpecialResult != null) && oldSpecialResult.getResultTaxon().getOrganismCode().equalsIgnoreCase("SLNC"));
	}

	/**
	 * Both steps act on the same ID assay result: the special result with the new code is created
	 * first, then oldSpecialResult is removed from that result.
	 */
	private void removeOldAndAddNewSpecialOrganism(final IDAnalysisResult oldSpecialResult, String mnemo)
	{

		// Add a new special organism associated to the organism
		addSpecialOrganism(mnemo);

		// Remove the previous special organism
		isolateBO.getIdAssay().getResult().removeAnalysisResult(oldSpecialResult);

	}

	private void addSpecialOrganism(String mnemo)
	{
		// Messages come from the first analysis result, read before the old special result is
		// removed.
		final List<String> organismMessages = isolateBO.getIdAssay().getResult().getAnalysisResults().get(0).getOrgMessages();

		try
		{
			// The new special organism is created inside the assay result with the messages of the
			// first analysis result and the given code.
			getIsolateChangerUtils().getIdAssayBS().createSpecialOrganism(isolateBO.getIdAssay().getResult(), organismMessages, mnemo);
		}
		catch (BOInvalidParameterException e)
		{

			// The exception is rethrown so the change aborts without a matching special result.
			throw new IllegalStateException(e);
		}

	}
}
