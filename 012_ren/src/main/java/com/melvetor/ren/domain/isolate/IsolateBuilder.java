/*
 * Collects isolate attributes through chained setter calls; build() then creates an Isolate from
 * them, saves it in the current Hibernate session, links the optional assay, specimen and taxon,
 * and saves it again. The QC flag and configuration come from the constructor, and the product
 * version is read from that configuration only when build runs. When a specimen is set, an audit
 * service must be supplied through auditBS before build, because linking the specimen writes an
 * ISOLATE_MODIFIED audit entry. The builder keeps its values after build, so a second build call
 * creates another isolate from the same data.
 */
package com.melvetor.ren.domain.isolate;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.impl.RenSessionAuditUtilities;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.enums.id.IDConfidenceMessagesEnum;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A builder class for creating and persisting new isolates.
 */
public class IsolateBuilder {

	private static final Logger LOGGER = Logger.getLogger(IsolateBuilder.class.getName());

	/**
	 * Read only by getVersion to fill the isolate's create version.
	 */
	private GeneralConfigBS generalConfigBS;
	/**
	 * Set only through auditBS and used only when a specimen is linked.
	 */
	private RenSessionAuditBS sessionAuditBS;

	private Assay assay;
	private Specimen specimen;
	private TaxonResult taxon;

	/**
	 * initialize copies these values onto the new isolate as they are; any that were never set
	 * arrive as false or null.
	 */
	private boolean isQc;
	private boolean committed;
	private Date finalDate;
	private String isolateNum;
	private String labId;
	private CassetteTypeEnum type;
	private String bioNumber;
	private String pctProbability;
	private IDConfidenceMessagesEnum confidence;
	private boolean duplicate;
	private Float mcFarland;
	private String selectedBreakpointCategory;

	/**
	 * IsolateBuilder constructor
	 * @param isQcIsolate - TRUE if this is a QC isolate
	 * @param config - GeneralConfigBS
	 */
	public IsolateBuilder(boolean isQcIsolate, GeneralConfigBS config) {
		this.isQc = isQcIsolate;
		this.generalConfigBS = config;
	}

	public Isolate build() {

		// create a new Isolate
		final Isolate isolate = initialize();
		// The first save comes before any association, so the specimen save and the audit entry in
		// associate refer to an isolate the session already holds. The second save then records
		// the links made afterwards.
		HibernateUtil.getCurrentSession().saveOrUpdate(isolate);

		// assoiciate objects
		associate(isolate, assay);
		associate(isolate, specimen);
		associate(isolate, taxon);

		// save isolate again
		HibernateUtil.getCurrentSession().saveOrUpdate(isolate);

		// The level check avoids building the message strings when FINE logging is off; the
		// specimen part reads either "non-null." or "null.".
		if (LOGGER.isLoggable(Level.FINE)) {
			final String assayString = assay == null ? "<null>" : assay.getBarCode();
			final String specimenString = ((isolate.getSpecimen() != null) ? "non-" : "") + "null.";
			LOGGER.fine("created isolate for assay : " + assayString + " labid : " + isolate.getLabId() + ".  Specimen is " + specimenString);
		}

		return isolate;
	}

	public IsolateBuilder assay(Assay assay) {
		this.assay = assay;
		return this;
	}

	public IsolateBuilder cassetteType(CassetteTypeEnum cassetteType) {
		this.type = cassetteType;
		return this;
	}

	public IsolateBuilder committed(boolean isCommitted) {
		this.committed = isCommitted;
		return this;
	}

	public IsolateBuilder finalDate(Date finalDate) {
		this.finalDate = finalDate;
		return this;
	}

	public IsolateBuilder specimen(Specimen specimen) {
		this.specimen = specimen;
		return this;
	}

	public IsolateBuilder taxon(TaxonResult taxonResult) {
		this.taxon = taxonResult;
		return this;
	}

	public IsolateBuilder bioNumber(String bioNumber) {
		this.bioNumber = bioNumber;
		return this;
	}

	public IsolateBuilder confidenceLevel(IDConfidenceMessagesEnum confidenceLevel) {
		this.confidence = confidenceLevel;
		return this;
	}

	public IsolateBuilder pctProbability(String pctProbability) {
		this.pctProbability = pctProbability;
		return this;
	}

	public IsolateBuilder isolateNumber(String isolateNumber) {
		this.isolateNum = isolateNumber;
		return this;
	}

	public IsolateBuilder labId(String labId) {
		this.labId = labId;
		return this;
	}

	/**
	 * Builds the unsaved Isolate from the collected values only, leaving persistence and linking
	 * to build; subclasses can override it.
	 */
	protected Isolate initialize() {
		final Isolate isolate = new Isolate();

		isolate.setCreateVersion(getVersion());
		isolate.setQCIsolate(isQc);
		isolate.setCommitted(committed);
		isolate.setFinalDate(finalDate);

		isolate.setIsolateNum(isolateNum);
		isolate.setLabId(labId);
		isolate.setType(type);

		isolate.setBioNumber(bioNumber);
		isolate.setPctProbability(pctProbability);
		isolate.setConfidenceLevel(confidence);

		isolate.setDuplicate(duplicate);
		isolate.setMcFarlandValue(mcFarland);

		isolate.setSelectedBreakpointCategory(selectedBreakpointCategory);

		return isolate;
	}

	/**
	 * Returns an empty string instead of failing when the configuration cannot be read, so build
	 * still completes without a version.
	 */
	protected String getVersion() {
		String version = "";
		try {
			version = generalConfigBS.getProductVersionData().getVersion();
		} catch (final ReadBSException e) {
			LOGGER.warning("Unable to determine product version");
		}
		return version;
	}

	/**
	 * A null assay is skipped, so the isolate gets no assay added.
	 */
	protected void associate(final Isolate isolate, final Assay assay) {
		if (assay != null) {
			isolate.addAssay(assay);
		}
	}

	/**
	 * The link is made from the specimen side, and the specimen is saved before the audit entry is
	 * written. An audit failure is rethrown unchecked with the specimen's lab id, which stops
	 * build.
	 */
	protected void associate(final Isolate isolate, final Specimen specimen) {
		if (specimen != null) {
			specimen.addIsolate(isolate);
			HibernateUtil.getCurrentSession().saveOrUpdate(specimen);
			try {
				final Isolate[] isolates = {isolate};
				sessionAuditBS.addIsolateEntries(isolates, sessionAuditBS.getLoggedInUserId(), IsolateEventEnum.ISOLATE_MODIFIED, null, RenSessionAuditUtilities.getSpecimenAuditLabel(specimen), null);
			} catch (final RenSessionAuditBSException e) {
				throw new RuntimeSystemException("Failed to audit isolate and specimen association (" + specimen.getLabId() + ")", e);
			}
		}
	}

	/**
	 * There is no null check here: the taxon is set as given, including null.
	 */
	protected void associate(final Isolate isolate, final TaxonResult taxon) {
		isolate.setTaxon(taxon);
	}

	public IsolateBuilder duplicate(boolean duplicate) {
		this.duplicate = duplicate;
		return this;
	}

	public IsolateBuilder mcFarland(Float mcFarland) {
		this.mcFarland = mcFarland;
		return this;
	}

	/**
	 * Stores the enum's key string rather than the enum itself; a null argument keeps whatever
	 * category was chosen before.
	 */
	public IsolateBuilder selectedBreakpointCategory(InfectionSiteEnum breakpointCategory) {
		if (breakpointCategory != null) {
			this.selectedBreakpointCategory = breakpointCategory.getKey();
		}
		return this;
	}

	public IsolateBuilder auditBS(RenSessionAuditBS auditBS) {
		this.sessionAuditBS = auditBS;
		return this;
	}

}
