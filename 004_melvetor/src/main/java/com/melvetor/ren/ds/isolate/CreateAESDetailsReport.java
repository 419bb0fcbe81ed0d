/*
 * Builds the renderer parameters for an AES details report on one isolate, loading the isolate at
 * the version the handle carries. When that version is stale or the isolate was deleted, the
 * printLatestVersion flag chooses between failing with an optimistic-lock exception and carrying
 * on with a user message. Active isolates are extracted directly. Inactive isolates that still
 * hold an AES detail report are extracted and then adjusted. Inactive isolates without one yield
 * an empty report. Every other checked or runtime failure comes out as RenDSInternalException.
 */
package com.melvetor.ren.ds.isolate;

import com.melvetor.common.exception.CreateDSException;
import com.melvetor.common.exception.IsolateOptimisticLockException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.pepito.value.HandleUnavailableException;
import com.melvetor.common.pepito.value.ObjectNotFoundException;
import com.melvetor.common.reporting.bs.IReporting;
import com.melvetor.common.reporting.extractor.DefaultExtractionResults;
import com.melvetor.common.reporting.extractor.ExtractionResults;
import com.melvetor.common.reporting.renderer.DefaultRendererParams;
import com.melvetor.ren.bs.assay.DeletedIsolateException;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.assay.LabReportUtilities;
import com.melvetor.ren.bs.assay.StaleIsolateException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.reporting.AESDetailReportInfo;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import com.melvetor.ren.reporting.extractor.AESDetailsReportExtractor;
import com.melvetor.ren.reporting.extractor.query.ResultReportQuery;

/**
 * Controller class for creating an AES Details Report
 */
public class CreateAESDetailsReport 
{
	private IReporting reportingBS;

	private IsolateBS isolateBS;

	private IsolateNotifierUserHelper isolateNotifierUserHelper;

	/**
	 * Created in the constructor; setExtractor can replace it before createReport is called.
	 */
	private AESDetailsReportExtractor extractor;

	private LabReportUtilities reportUtil = new LabReportUtilities();

	public CreateAESDetailsReport(IsolateBS isolateBS, IReporting reportingBSIn, IsolateNotifierUserHelper isolateNotifierUserHelper) {
		this.isolateBS = isolateBS;
		this.reportingBS = reportingBSIn;

		this.isolateNotifierUserHelper = isolateNotifierUserHelper;

		extractor = new AESDetailsReportExtractor();
	}


	/**
	 * The result holds a message, report parameters, or both, depending on which branch below is
	 * taken.
	 */
	public ReportCreationResult createReport( IsolateChildIDHandle isolateHandle, boolean printLatestVersion )
			throws CreateDSException, RenDSInternalException, IsolateOptimisticLockException {
		try {

			ReportCreationResult result = new ReportCreationResult();

			Isolate isolate = null;

			try {
				isolate = isolateBS.getIsolate(isolateHandle.getId(), isolateHandle.getIsolateVersion() );
			} catch ( StaleIsolateException e ) {

				SystemMessage staleMessage = isolateNotifierUserHelper.buildStaleDataMessage( e.getIsolateLastVersionedBy() );
				// A stale read fails unless the caller asked for the latest version; in that case
				// the stale message is kept and the isolate is reloaded without a version check.
				if ( !printLatestVersion ) {

					throw new IsolateOptimisticLockException( staleMessage, e );
				}

				result.setMessage( staleMessage );
				isolate = isolateBS.getIsolate(isolateHandle.getId() );
			} catch ( DeletedIsolateException e ) {

				SystemMessage deletedMessage = isolateNotifierUserHelper.buildDeletedMessage( e.getIsolateLastVersionedBy() );
				// For a deleted isolate with printLatestVersion set, the result carries only the
				// message and no report parameters are set.
				if ( printLatestVersion ) {

					result.setMessage( deletedMessage );

					return result;
				} else {

					throw new IsolateOptimisticLockException( deletedMessage );
				}
			}

			DefaultRendererParams drp = new DefaultRendererParams( getExtractionResults( isolate ) );
			result.setReportParms( drp );

			return result;
		} catch (ObjectNotFoundException e) {
			throw new RenDSInternalException(e);

		} catch (HandleUnavailableException e) {
			throw new RenDSInternalException(e);

		} catch ( IsolateOptimisticLockException e ) {
			throw e;
		} catch (Exception e) {
			throw new RenDSInternalException(e);
		}
	}

	private ExtractionResults getExtractionResults( Isolate isolate ) throws Exception {
		// Only inactive isolates go through the archived-or-deleted split below.
		if (isolate.isActive()) {
			return getExtractionResultsFromIsolate(isolate);
		} else {
			return getExtractionResultsInactive(isolate);
		}
	}

	private ExtractionResults getExtractionResultsInactive(Isolate isolate) throws Exception {
		ExtractionResults extractResults;
		// A non-null AES detail report marks an archived isolate, which is extracted like an
		// active one and then passed to LabReportUtilities for inactive-state changes.
		if (isolate.getAesDetailReport() != null) // Archived
		{
			extractResults = getExtractionResultsFromIsolate(isolate);
			reportUtil.updateExtractionResultsForInactiveIsolate(isolate, extractResults);
		} else // Deleted
		{
			// A deleted isolate gets a blank AESDetailReportInfo, so the renderer still receives
			// extraction results.
			AESDetailReportInfo info = new AESDetailReportInfo();
			extractResults = new DefaultExtractionResults(info);
		}
		return extractResults;
	}

	private ExtractionResults getExtractionResultsFromIsolate(Isolate isolate)
			throws Exception {
		return new DefaultExtractionResults(extractor.doExtraction(new ResultReportQuery(isolate)));
	}

	public IsolateBS getIsolateBS() {
		return isolateBS;
	}

	public void setIsolateBS(IsolateBS isolateBS) {
		this.isolateBS = isolateBS;
	}

	public void setExtractor(AESDetailsReportExtractor extractor) {
		this.extractor = extractor;
	}

}
