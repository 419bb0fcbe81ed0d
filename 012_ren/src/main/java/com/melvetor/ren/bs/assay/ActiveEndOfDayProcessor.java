package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.exception.ValidationException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.reporting.bs.IReporting;
import com.melvetor.common.reporting.extractor.ExtractionResults;
import com.melvetor.common.reporting.session.ReportingSession;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.testrequest.TestRequestBS;
import com.melvetor.ren.common.enums.ArchiveStateEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.SystemUserEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.domain.IsolateSessionAuditEntry;
import com.melvetor.ren.domain.Patient;
import com.melvetor.ren.domain.Reading;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.TestRequest;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.report.AesDetailReport;
import com.melvetor.ren.domain.report.CardDetailReport;
import com.melvetor.ren.domain.result.AssayResult;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.reporting.converters.AESDetailReportInfoConverter;
import com.melvetor.ren.reporting.converters.AbstractConverterInterface;
import com.melvetor.ren.reporting.converters.QCASTCardDetailsConverter;
import com.melvetor.ren.reporting.converters.QCIDCardDetailsConverter;
import com.melvetor.ren.reporting.converters.ReportReadingException;
import com.melvetor.ren.reporting.extractor.query.CardDetailsReportQuery;

import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import org.hibernate.Session;

/**
 * Decides, per isolate, whether to keep it as an inactive record or delete it. The decision
 * depends on configuration and isolate type. isolateBS, generalConfigBS, testRequestBS and
 * isolateVOPopulator are injected through setters and must be set before use.
 */
public class ActiveEndOfDayProcessor {

	protected final static CommonLogger logger = new CommonLogger(ActiveEndOfDayProcessor.class);

	/** IsolateBS. */
	private IsolateBS isolateBS;

	/** IsolateVOPopulator. */
	private IsolateVOPopulator isolateVOPopulator;

	private GeneralConfigBS generalConfigBS;

	private TestRequestBS testRequestBS;

	protected ClearDownloadIsolate clrIsolate = new ClearDownloadIsolate();

	private AESDetailReportInfoConverter aesDetailReportInfoConverter = new AESDetailReportInfoConverter();

	private QCASTCardDetailsConverter astCardConverter = new QCASTCardDetailsConverter();

	private QCIDCardDetailsConverter idCardConverter = new QCIDCardDetailsConverter();

	/**
	 * Decide to delete an isolate (aka "Archive") or deActivate/remove from GUI (based on the configuration).
	 * 
	 * @param isolate the isolaten to be archived or made inactive.
	 * @throws BSException on error.
	 */
	public void handleIsolate(Isolate isolate) throws BSException {
		// Download information is cleared in both real and virtual even when makeInactive leaves
		// the isolate active. That happens for an unapproved non-qualified isolate or one with an
		// open test request.
		if (shouldMakeInactive(isolate) == true) {
			makeInactive(isolate);
			// now clear the isolateBCI download information once the isolate has been made inactive
			clrIsolate.clearDownloadedIsolateInReal(isolate);
			clrIsolate.clearDownloadedIsolateInVirtual(isolate);
		} else {
			deleteIsolate(isolate);
		}
	}

/**
	 * Decide to delete an isolate (aka "Archive").
	 *
	 * @param isolate the isolaten to be archived or made inactive.
	 */
	public void deleteIsolate(Isolate isolate) throws BSException {
		logger.info("Archiving isolate " + isolate);
		// Any non-expired test request blocks the delete. The isolate is then left untouched, not
		// deactivated instead.
		if (this.isActiveTestRequestExists(isolate) == false) {
			isolateBS.deleteForUser(isolate, SystemUserEnum.SYSTEM_USER.toString());
		} else {
			logger.debug("deleteIsolate()",
					"ActiveEndOfDayProcessor for isolate not deleting ths isolateID: " + isolate.getId()
							+ " since active test request found");
		}
	}

	/**
	 * Stops at the first non-expired request. An isolate with no test requests gives false.
	 */
	private boolean isActiveTestRequestExists(Isolate isolate) {
		boolean exists = false;
		List<TestRequest> testRequests = testRequestBS.getAllUndecoratedTestRequestByIsolate(isolate);
		for (TestRequest testRequest : testRequests) {
			if (testRequestBS.isTestRequestExpired(testRequest) == false) {
				exists = true;
				break;
			}
		}
		return exists;
	}

	/**
	 * Decide if we should make an isolate inactive (aka "deactivate") or delete (aka "archive") based on application configuration and
	 * isolate type.
	 * 
	 * @param isolate a non null Isolate.
	 * @return true if the isolate should be made inactive instead of deleted.
	 */
	public boolean shouldMakeInactive(Isolate isolate) {
		logger.fine("Making deactivate/delete decision based on:");
		logger.fine("Long Term Storage: " + generalConfigBS.getEnableLongTermStorage());
		logger.fine("21 CRF: " + generalConfigBS.getEnable21CFR());
		logger.fine("QC Isolate: " + isolate.isQCIsolate());
		logger.fine("Qualified isolate: " + isolate.isQualified());
		// State may be null here. makeInactive leaves such isolates active unless qualified and non-QC.
		logger.fine("Isolate State: " + (isolate.getState() == null ? "none" : isolate.getState().getCode()));
		// Any one condition chooses deactivation. For example, a qualified non-QC isolate with 21
		// CFR on is deactivated. The same isolate with 21 CFR off, long term storage off and state
		// not DELETED is deleted.
		return isLongTermStorageEnabledForIsolate(isolate) || isolate.isQCIsolate() || IsolateStateEnum.DELETED.equals(isolate.getState()) || isDeactivateForQualifiedIsolate(isolate);
	}

	private boolean isLongTermStorageEnabledForIsolate(Isolate isolate) {
		return generalConfigBS.getEnableLongTermStorage() && !isolate.isQualified();
	}

	private boolean isDeactivateForQualifiedIsolate(Isolate isolate) {
		return isolate.isQualified() && generalConfigBS.getEnable21CFR();
	}

	/**
	 * Updates the reports of the isolate and, when it is qualified and not QC or at least approved, makes it inactive.
	 * 
	 * @param isolate the isolate to make inactive.
	 * @throws BSException on error.
	 * @throws ReadBSException on error.
	 */
	public void makeInactive(Isolate isolate) throws BSException, ReadBSException {

		// Reports are regenerated before the state check, so they are updated even when the
		// isolate stays active.
		updateReports(isolate);

		// Qualified non-QC isolates always pass, and the short-circuit keeps getState() from being
		// read for them. Every other isolate needs a non-null state at or beyond APPROVED.
		if ((isolate.isQualified() && !isolate.isQCIsolate()) || (isolate.getState() != null && !isolate.getState().isLessThan(IsolateStateEnum.APPROVED))) {

			setInactiveState(isolate);

			logger.info("Isolate " + isolate + " is now inactive and ready for archive.");

		} else {
			logger.info("Did not make isolate inactive " + isolate);
		}
	}

	/**
	 * Updates the lab, AES detail and (for QC isolates) card detail reports.
	 * 
	 * @param isolate the isolate whose reports are updated.
	 * @throws UpdateBSException on error.
	 * @throws ReadBSException on error.
	 */
	private void updateReports(Isolate isolate) throws UpdateBSException, ReadBSException {
		/** update lab report */
		/** Conditionally update the various report references based on isolate type */
		updateLabReports(isolate);
		// Creates a new AES report only when the isolate has AST assays.
		updateAesDetailReport(isolate);
		if (isolate.isQCIsolate()) {
			// Card detail reports exist only for QC isolates. updateCardDetailReport rejects any
			// other isolate.
			updateCardDetailReport(isolate);
		}
	}

	/**
	 * Deactivates the isolate unless it still has active test requests.
	 * 
	 * @param isolate the isolate to deactivate.
	 */
	private void setInactiveState(Isolate isolate) {

		// Second guard against open test requests. When it returns, the reports from updateReports
		// are already saved, but the isolate keeps its active flag and archive state.
		if (this.isActiveTestRequestExists(isolate) == true) {
			logger.info("setInactiveState()",
					"ActiveEndOfDayProcessor for isolate not setting isolateID: " + isolate.getId()
							+ " as inactive since there are associated active test requests found ");
			return;
		}

		/** deactivate isolate and move it to the correct state to be archived. */
		isolate.setActive(false);
		// READY marks the isolate for the later archive step.
		isolate.setArchiveState(ArchiveStateEnum.READY);

		/**
		 * once the isolate has been made inactive, clear the bci downloaded information.
		 * 
		 */
		isolateBS.clearBciDownloadInformation(isolate);
		// After this, the original specimen no longer lists the isolate. The isolate hangs off a
		// copied specimen under a copied patient.
		moveIsolateToCopyOfSpecimen(isolate);
		// Audit entries are deactivated together with the isolate.
		for (IsolateSessionAuditEntry audit : isolate.getIsolateAuditEntryList()) {
			audit.setActive(false);
		}

		conditionalClearReadings(isolate);

		logger.info("Moving the isolate " + isolate);

		/** only create an offload audit entry when one is desired. */
		if (isolate.isQCIsolate() || generalConfigBS.getEnable21CFR() || generalConfigBS.getEnableDemographics()) {
			isolateVOPopulator.addOffloadAuditEntryToInactivedIsolate(isolate);
		}
	}

	private void conditionalClearReadings(Isolate isolate) {
		// Boolean.getBoolean reads a JVM system property. Readings are cleared only when the JVM
		// runs with -DREN.endOfDay.deleteInactiveIsolateReadings=true; otherwise they are kept.
		if (!Boolean.getBoolean("REN.endOfDay.deleteInactiveIsolateReadings")) {
			return;
		}

		// QC isolates keep their readings.
		if (isolate.isQCIsolate()) {
			return;
		}

		List<Assay> assays = isolate.getAssays();
		if (assays == null || assays.size() < 1) {
			return;
		}

		for (Assay assay : assays) {
			AssayResult result = assay.getResult();
			if (result == null) {
				continue;
			}

			List<Reading> readings = result.getReadings();
			if (readings == null || readings.size() < 1) {
				continue;
			}

			// Empties each result's reading list in place. Null assays lists, null results and
			// empty lists are skipped.
			readings.clear();
		}
	}

	/**
	 * Creates and saves an AES detail report for an isolate with AST assays.
	 * 
	 * @param isolate the isolate to attach the report to.
	 * @throws ReadBSException on error.
	 */
	private void updateAesDetailReport(Isolate isolate) throws ReadBSException {
		// No AST assays means no new report, and any existing AES report on the isolate stays as
		// it is.
		if (isolate.hasASTAssays() == false) {
			return;
		}
		AesDetailReport report = new AesDetailReport();
		IReporting rptBS = BSLookupUtil.getReportingBS();
		ReportingSession rptSession = rptBS.getSession("AESDetailReport");

		report.setReportDate(new Date());

		// Used when the product version data or its version string is null.
		String currentVersion = "00.00";

		if ((generalConfigBS.getProductVersionData() != null) && (generalConfigBS.getProductVersionData().getVersion() != null)) {
			currentVersion = generalConfigBS.getProductVersionData().getVersion();
		}

		// A null general configuration is treated as breakpoint category disabled.
		if ((generalConfigBS.getGeneralConfiguration() != null) && generalConfigBS.getGeneralConfiguration().isEnableBreakpointCategory()) {
			report.setData("<productVersion><string>" + currentVersion + "</string></productVersion><breakpointCategory>true</breakpointCategory>");
		} else {
			report.setData("<productVersion><string>" + currentVersion + "</string></productVersion>");
		}

		report.setRendererVersion(rptSession.getCurrentRendererVersion());
		report.setReportingSessionName(rptSession.getRendererName());
		report.setCreatedBy("System");
		// Saved in the current Hibernate session before being attached to the isolate.
		HibernateUtil.getCurrentSession().save(report);
		isolate.setAesDetailReport(report);
	}

	protected ReportingSession getReportingSession(String sessionName) {
		IReporting reportingBS = BSLookupUtil.getReportingBS();
		ReportingSession reportingSession = reportingBS.getSession(sessionName);
		return reportingSession;
	}

	protected void updateCardDetailReport(Isolate isolate) throws UpdateBSException {
		try {
			// This exception is caught below and rethrown as UpdateBSException.
			if (!isolate.isQCIsolate()) {
				throw new IllegalStateException("should not attempt to update card detail report for non-QC isolate");
			}
			Assay assay = isolate.getAssay();
			String sessionName = null;
			boolean isId = false;
			if (assay instanceof IDAssay) {
				sessionName = "QCIDCardDetailsReport";
				isId = true;
			} else if (assay instanceof ASTAssay) {
				sessionName = "QCASTCardDetailsReport";
			}

			ReportingSession rptSession = this.getReportingSession(sessionName);

			ExtractionResults extractResults = rptSession.getReportData(new CardDetailsReportQuery(assay));

			// Every assay that is not an IDAssay gets the AST converter.
			AbstractConverterInterface converter = null;
			if (isId) {
				converter = idCardConverter;
			} else {
				converter = astCardConverter;
			}

			String bodyXML = null;
			try {
				bodyXML = converter.VOtoXML((AbstractValueObject) (extractResults.getData()));
			} catch (ReportReadingException e) {
				// Caught again by the outer catch, so callers only ever see UpdateBSException.
				throw new ValidationException("Unable to convert report to xml for assay " + assay.getId());
			}

			CardDetailReport report = new CardDetailReport();
			report.setReportDate(new Date());
			report.setData(bodyXML);
			report.setRendererVersion(rptSession.getCurrentRendererVersion());
			report.setReportingSessionName(sessionName);
			report.setCreatedBy("System");
			HibernateUtil.getCurrentSession().save(report);
			isolate.setCardDetailReport(report);
		} catch (Exception e) {
			throw new UpdateBSException("Unable to generate CardDetail Report from handle : " + isolate.getId(), new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), e);
		}

	}

	/**
	 * An isolate without a specimen is left where it is.
	 */
	private void moveIsolateToCopyOfSpecimen(Isolate isolate) {
		Session session = HibernateUtil.getCurrentSession();
		Specimen oldSpecimen = isolate.getSpecimen();
		if (oldSpecimen != null) {
			Specimen specimenCopy = new Specimen(oldSpecimen);
			Patient patientCopy = new Patient(oldSpecimen.getPatient());
			patientCopy.addSpecimen(specimenCopy);
			// The patient copy is saved with the specimen copy attached before the isolate is
			// moved from the old specimen to the copy.
			session.save(patientCopy);
			oldSpecimen.removeIsolate(isolate);
			specimenCopy.addIsolate(isolate);
		}
	}

	/**
	 * Creates a new lab report version for the isolate.
	 * 
	 * @param isolate the isolate whose lab report is updated.
	 * @throws UpdateBSException on error.
	 */
	protected void updateLabReports(Isolate isolate) throws UpdateBSException {
		try {
			// Rewrapped so the method only declares UpdateBSException.
			isolateBS.createLabReportVersion(isolate);
		} catch (CreateBSException ex) {
			throw new UpdateBSException(ex);
		}
		logger.log(Level.FINE, "Completed execueting updateLabReports() method. The isolate version is :" + isolate.getVersion());
	}

	/**
	 * setGeneralConfigBS.
	 * 
	 * @param generalConfigBS the generalConfigBS to set
	 */
	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}

	/**
	 * {@link ActiveEndOfDayProcessor#isolateBS}.
	 * 
	 * @param isolateBS the isolateBS to set.
	 */
	public void setIsolateBS(IsolateBS isolateBS) {
		this.isolateBS = isolateBS;
	}

	/**
	 * {@link ActiveEndOfDayProcessor#isolateVOPopulator}.
	 * 
	 * @param isolateVOPopulator the isolateVOPopulator to set.
	 */
	public void setIsolateVOPopulator(IsolateVOPopulator isolateVOPopulator) {
		this.isolateVOPopulator = isolateVOPopulator;
	}

	/**
	 * {@link #clrIsolate}
	 * 
	 * @param clrIsolate the clrIsolate to set
	 */
	public void setClrIsolate(ClearDownloadIsolate clrIsolate) {
		this.clrIsolate = clrIsolate;
	}

	/**
	 * @param aesDetailReportInfoConverter the aesDetailReportInfoConverter to set
	 */
	public void setAesDetailReportInfoConverter(AESDetailReportInfoConverter aesDetailReportInfoConverter) {
		this.aesDetailReportInfoConverter = aesDetailReportInfoConverter;
	}

	public void setAstCardConverter(QCASTCardDetailsConverter astCardConverter) {
		this.astCardConverter = astCardConverter;
	}

	public void setIdCardConverter(QCIDCardDetailsConverter idCardConverter) {
		this.idCardConverter = idCardConverter;
	}

	public void setTestRequestBS(TestRequestBS testRequestBS) {
		this.testRequestBS = testRequestBS;
	}
}
