/*
 * Replaces the shipment on the assay of a QC isolate and records the change in the session audit.
 * setShipment checks its inputs, then looks up the isolate and the shipment through the injected
 * business services. It hands off to setShipmentInsideTxn, which reads the old and new receive
 * dates and formats both with formatDate. That method then swaps the shipment on the assay and
 * writes one audit entry holding the two date strings. All three services are injected by setters
 * and must be set before setShipment is called.
 */
package com.melvetor.ren.ds.isolate;

import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.i18n.IDateTime;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.qc.QualityControlBS;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.qc.ShipmentData;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.Shipment;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.IDHandle;

import java.util.Date;

public class ModifyShipment {

	private final static CommonLogger logger = new CommonLogger(
			ModifyShipment.class.getName());
	private RenSessionAuditBS sessionAuditBS;
	private IsolateBS isolateBS;
	private QualityControlBS qualityControlBS;


	public void setShipment(BOHandle isolateHandle, ShipmentData shipmentData)
			throws RenDSInternalException, UpdateDSException {
		try {
			// Check that we have anything to set.
			if (isolateHandle == null || shipmentData==null) {
				// A null handle or null shipment data fails with the generic internal error, not
				// with a not-found exception.
				throw new UpdateDSException(new SystemMessage(
						CommonSystemMessageCode.INTERNAL_ERROR));
			}


			// Retrieve the isolate from the database.
			Isolate isolate = isolateBS.getIsolate(IDHandle
					.getId(isolateHandle));
			if (isolate == null) {
				// A missing isolate is reported as an internal fault, with the handle included in
				// the message.
				throw new RenDSInternalException(new Throwable(
						"Isolate Not Found in Database. IsolateHandle =  "
								+ isolateHandle));
			}

			// Check that this is a qc isolate.
			if (!isolate.isQCIsolate()) {
				// Non-QC isolates are rejected with the same generic internal error as null input.
				throw new UpdateDSException(new SystemMessage(
						CommonSystemMessageCode.INTERNAL_ERROR));
			}

			// Retrieve the shipment we are setting on the assay.
			Shipment shipment = qualityControlBS.getShipmentById(shipmentData.getId());
			if (shipment == null) {
				throw new RenDSInternalException(new Throwable(
						"Shipment not found in database. Shipment id =  " + shipmentData.getId()));
			}

			// Retrieve the assay.
			Assay assay = isolate.getAssay();
			// The assay is the one reached through isolate.getAssay(), and the isolate itself is
			// passed on as the subject of the audit entry.
			setShipmentInsideTxn(shipment, assay, isolate);

		} catch (RenSessionAuditBSException auditEx) {
			// Audit failures are rewrapped as internal errors, while an UpdateDSException raised
			// inside setShipmentInsideTxn passes through unchanged.
			throw new RenDSInternalException(auditEx);
		}
	}


	/**
	 * This method is protected, so a subclass can change how dates appear in the audit entry; by
	 * default it uses the shared localized date format.
	 */
	protected String formatDate(Date date) {
		String result = IDateTime
				.localizeDate(date);
		return result;
	}


	private void setShipmentInsideTxn(Shipment newShipment, Assay assay,
			Isolate isolateBO) throws RenSessionAuditBSException,
			UpdateDSException {
		// The value stays empty when the assay had no shipment before, or when its shipment had no
		// receive date, so the audit shows an empty old value in both cases.
		String oldReceivedDateStr = "";
		if (assay.getShipment() != null) {
			Shipment oldShipment = assay.getShipment();
			Date oldReceivedDate = oldShipment.getReceiveDate();
			if (oldReceivedDate != null) {
				oldReceivedDateStr = formatDate(oldReceivedDate);
			}
		}

		Date newReceivedDate = newShipment.getReceiveDate();
		// This check runs before assay.setShipment, so a new shipment without a receive date
		// leaves the assay unchanged and writes no audit entry.
		if(newReceivedDate==null){
			logger.info("setShipmentInsideTxn internal error: null date for new received date");
			throw new UpdateDSException(new SystemMessage(
					CommonSystemMessageCode.INTERNAL_ERROR));
		}
		String newReceivedDateStr = formatDate(newReceivedDate);

		// Set the new shipment on the assay.
		assay.setShipment(newShipment);

		// The audit entry carries the current time, the logged-in user, the old and new receive
		// date strings, and an empty final argument.
		sessionAuditBS.addIsolateEntry(isolateBO, sessionAuditBS
				.getLoggedInUsername(),
				IsolateEventEnum.ISOLATE_SHIPMENT_RECEIVED_DATE_UPDATED,
				new Date(), oldReceivedDateStr, newReceivedDateStr, "");
	}


	// SPRING SETTERS

	public void setIsolateBS(IsolateBS isolateBS) {
		this.isolateBS = isolateBS;
	}


	public void setQualityControlBS(QualityControlBS qualityControlBS) {
		this.qualityControlBS = qualityControlBS;
	}

	public void setSessionAuditBS(RenSessionAuditBS bs) {
		this.sessionAuditBS = bs;
	}
}
