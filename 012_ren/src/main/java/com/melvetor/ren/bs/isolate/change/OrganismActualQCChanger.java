/*
 * Replaces the ID analysis result of a QC isolate with the organism that a handle points to, and
 * records the change of short name. updateDB reads the current short name, resolves the handle to
 * a TaxonResult, audits, and only then stores the new result through the quality control service.
 * The old and new short names pass from updateDB to auditChange through fields, so auditChange is
 * only meaningful after both are set. A handle that cannot be found becomes an UpdateDSException
 * that carries the isolate id.
 */
package com.melvetor.ren.bs.isolate.change;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.pepito.value.ObjectNotFoundException;
import com.melvetor.common.pepito.value.bs.ValueObjectBS;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.assay.IDAssayBS;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.commonkb.KBOrganismDA;
import com.melvetor.ren.domain.commonkb.KBOrganismDAImpl;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.IDAnalysisResult;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.domain.result.TaxonResultConverter;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.Id;
import com.melvetor.ren.hibernate.KBHandle;

import java.util.List;

public class OrganismActualQCChanger extends IsolateChanger
{

	/**
	 * Either an IDHandle, resolved through the ID assay service, or a KBHandle, resolved through
	 * organismDA; any other type is rejected.
	 */
	private Id organismHandle;
	private String oldShortName;
	private String newShortName;

	/**
	 * Used only for KBHandle lookups.
	 */
	private KBOrganismDA organismDA = new KBOrganismDAImpl();

	public OrganismActualQCChanger(BOHandle isolateHandle, Id organismHandle, IsolateChangerUtils utils)
	{
		// No comment, user name or password is given to the parent; the audit below uses the
		// logged-in user and an empty comment.
		super(isolateHandle, null, null, null, utils);
		this.organismHandle = organismHandle;
	}

	@Override
	protected void updateDB() throws UpdateDSException, RenDSInternalException
	{
		TaxonResult taxonBO;
		try
		{
			// Read before the new result is stored; reading it afterwards would audit the new name
			// as the old one.
			this.oldShortName = getAnalysisShortNameFromQCIsolate(isolateBO, getIsolateChangerUtils().getIdAssayBS(), getIsolateChangerUtils().getIsolateBS());
			taxonBO = getTaxonBOFromOrganismHandle(organismHandle, getIsolateChangerUtils().getValueObjectBS());
			this.newShortName = taxonBO.getShortName();
			// The audit runs before the store, so an audit failure throws RenDSInternalException
			// and the QC result is left unchanged.
			auditChange();
			getIsolateChangerUtils().getQualityControlBS().setIDQCAnalysisResult(isolateBO, taxonBO);
		}
		catch (ObjectNotFoundException ex)
		{
			throw new UpdateDSException("isolate handle: " + isolateBO.getId(), new SystemMessage(CommonSystemMessageCode.INVALID_OBJECT_HANDLE), ex);
		}
		catch (UpdateBSException ex)
		{
			throw new UpdateDSException(ex);
		}
	}

	protected void auditChange() throws RenDSInternalException
	{
		RenSessionAuditBS renAuditBS = getIsolateChangerUtils().getSessionAuditBS();
		try
		{
			// Unlike the organism and offline-test audits, no timestamp is passed here.
			renAuditBS.addIsolateEntry(isolateBO, renAuditBS.getLoggedInUsername(), IsolateEventEnum.ISOLATE_ORGANISM_UPDATED, oldShortName, newShortName, "");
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
		// TODO NEW IsolateEventEnum value ?
		return IsolateEventEnum.ISOLATE_ORGANISM_UPDATED;
	}

	/**
	 * @return the short name of the analysis call of the isolate's ID assay, or an empty string if there is no analysis result.
	 */
	protected String getAnalysisShortNameFromQCIsolate(Isolate isolate, IDAssayBS newIDAssayBS, IsolateBS newIsolateBS)
	{
		IDAssay assayBO = isolate.getIdAssay();
		List<IDAnalysisResult> analysisResults = assayBO.getResult().getAnalysisResults();
		String oldShortName = "";
		if ((analysisResults != null) && !analysisResults.isEmpty() && (analysisResults.get(0) != null))
		{
			// The choice among several analysis results is left to the QC isolate populator; this
			// method only checks that the list is non-empty and that its first element is
			// non-null.
			TaxonResult analysisCall = getIsolateChangerUtils().getQcIsolateVOPopulator().getAnalysisCall(analysisResults);
			oldShortName = analysisCall.getShortName();
		}
		return oldShortName;
	}

	/**
	 * Returns the taxon business object given its handle. Handles both ID and KB handles.
	 *
	 * @param organismHandle the organism handle
	 * @param voBS the value object bs
	 * @return the taxon result
	 * @throws ObjectNotFoundException if object was not found
	 */
	protected TaxonResult getTaxonBOFromOrganismHandle(Id organismHandle, ValueObjectBS voBS) throws ObjectNotFoundException
	{
		TaxonResult taxonResult = null;
		// A null handle falls through every branch and returns null.
		if ((organismHandle != null) && (organismHandle instanceof IDHandle))
		{
			taxonResult = getIsolateChangerUtils().getIdAssayBS().getTaxonResultById(organismHandle.getId());
		}
		else if ((organismHandle != null) && (organismHandle instanceof KBHandle))
		{
			// A KB organism is not a TaxonResult itself, so it is converted with
			// TaxonResultConverter.
			KBOrganism kbOrganism = organismDA.getById(((KBHandle) organismHandle).getId());
			TaxonResultConverter converter = new TaxonResultConverter();
			taxonResult = converter.convertKBOrganismToTaxonResult(kbOrganism);
		}
		else if (organismHandle != null)
		{
			throw new IllegalStateException("Received a bad organism handle type=(" + organismHandle + ")");
		}
		return taxonResult;
	}

}
