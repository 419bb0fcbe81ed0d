/*
 * Builds QC display value objects for isolates by delegating to the injected QCIsolateVOPopulator.
 * Single isolates are loaded through IsolateBS by their handle. Cumulative QC reports query
 * IsolateDA directly with the report filters and convert each isolate found. Business-layer
 * exceptions are rewrapped as DS-level exceptions at each public entry point. IsolateBS and the
 * populator come from setters, while the data-access object is created in place.
 */
package com.melvetor.ren.ds.isolate;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.assay.QCIsolateVOPopulator;
import com.melvetor.ren.bs.exception.RetrievalBSException;
import com.melvetor.ren.common.enums.QCReportType;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.isolate.QCIsolateInfo;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.IsolateDA;
import com.melvetor.ren.domain.isolate.IsolateDAImpl;
import com.melvetor.ren.hibernate.IDHandle;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QCIsolateHelper {

	private static final CommonLogger logger = new CommonLogger(
			QCIsolateHelper.class);

	private IsolateBS isolateBS;

	/**
	 * Created directly instead of injected, so none of the setters below replaces it.
	 */
	private IsolateDA isolateDA = new IsolateDAImpl();

	private QCIsolateVOPopulator qcIsolateVOPopulator;


	public QCIsolateInfo getQCIsolateInfo(BOHandle qcIsolateHandle) throws
			RenDSInternalException {

		QCIsolateInfo qcIsolateInfo = null;

		try {
			//can now be a non-qc isolate
			Isolate isolateBO = isolateBS.getIsolate(IDHandle
					.getId(qcIsolateHandle));
			// Passes true for addIDOfflineResultsAsWells, as the cumulative query below also does.
			qcIsolateInfo = this.createQCDisplayVO(isolateBO, true);
		} catch (SystemException ex) {
			throw new RenDSInternalException(ex);
		} catch (RuntimeException ruex) {
			// Unchecked failures are logged at fatal level and then wrapped, just as checked
			// failures are.
			logger.fatal("setOrganism",
					"Error changing organism on Isolate", ruex);
			throw new RenDSInternalException(ruex);
		}

		return qcIsolateInfo;

	}
	/**
	 * Any BSException from the populator is rethrown as a RetrievalBSException.
	 */
	public QCIsolateInfo createQCDisplayVO(Isolate isolate,
			boolean addIDOfflineResultsAsWells) throws RetrievalBSException {
		QCIsolateInfo info = null;
		try {
			info =  qcIsolateVOPopulator.createQCDisplayVO(isolate, addIDOfflineResultsAsWells);
		} catch (BSException ex) {
			throw new RetrievalBSException(ex);
		}
		return info;
	}

	public QCIsolateInfo[] getCumulativeQCByQuery(Date startDate, Date endDate,
							String cardType, String refID, String lotNumber,
							boolean showOnlyDeviations,
							boolean withoutCertificateOnly,
							QCReportType reportType)
			throws RenDSInternalException, ReadDSException {

		// Every filter value is logged at fine level; reportType.toString() is called here, so
		// reportType must be non-null.
		logger.fine("DS: cumulative QC called with parameters: startDate=" +
				startDate
				+ " endDate=" + endDate + " " + "cardType=" + cardType +
				" refId=" + refID + " lotNum=" + lotNumber +
				" showDevsOnly=" + showOnlyDeviations + "woCert=" +
				withoutCertificateOnly + "reportType=" + reportType
				.toString());
		List<Isolate> isolates = isolateDA.getCumulativeQCIsolates(startDate,
				endDate, cardType, refID, lotNumber, showOnlyDeviations, withoutCertificateOnly, reportType);

		// A null list from the query is treated as empty, giving a zero-length array instead of
		// null.
		if (isolates == null) {
			logger.info("received a null array back from subsystem");
			isolates = new ArrayList<Isolate>();
		}

		// The array is sized from the list and filled in list order, so index i holds the i-th
		// isolate; for example, three isolates fill indexes 0, 1 and 2.
		QCIsolateInfo guiVOs[] = new QCIsolateInfo[isolates.size()];
		int i = 0;
		try {
			for (Isolate isolate : isolates) {
				guiVOs[i++] = qcIsolateVOPopulator.createQCDisplayVO(isolate, true);
			}
		}
		catch (BSException ex) {
			// Any populator failure aborts the whole conversion, and no partial array is returned.
			throw new ReadDSException(ex);
		}

		logger.fine("returning an array of GUI vo's with length " + guiVOs.length);
		return guiVOs;
	}

	/**
	 * The handle must resolve to an existing isolate, because the result is used without a null
	 * check.
	 */
	public boolean isQCIsolate(BOHandle isolateHandle){
		Isolate isolateBO = isolateBS.getIsolate(IDHandle
				.getId(isolateHandle));
		return isolateBO.isQCIsolate();
	}


	//SPRING IOC METHODS
	public IsolateBS getIsolateBS() {
		return isolateBS;
	}

	public void setIsolateBS(IsolateBS isolateBS) {
		this.isolateBS = isolateBS;
	}

	public void setQcIsolateVOPopulator(
			QCIsolateVOPopulator qcIsolateVOPopulator) {
		this.qcIsolateVOPopulator = qcIsolateVOPopulator;
	}
}
