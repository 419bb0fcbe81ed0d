/*
 * Removes one assay from its isolate. It ejects the card on the instrument, removes or marks the
 * assay in the database, and re-analyzes the isolate if it is still in the current Hibernate
 * session. The removal path depends on the getEnable21CFR setting. When the setting is on, rows
 * are kept and marked DELETED, and the assay is split onto a new isolate if the original has other
 * assays. When it is off, rows are deleted outright. Every path ends with a card-deleted
 * session-audit entry. All four collaborators are injected by setters and must be set before
 * deleteTest runs.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.enums.isolate.AnalysisTypeEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.AssayDA;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.Date;
import java.util.List;

/**
 * BS to support removing tests from isolates.
 */
public class AssayDeleter {

	private IsolateBS isolateBS;
	private AssayDA assayDA;
	private CardEjector cardEjector;
	private CommonLogger logger = new CommonLogger(AssayDeleter.class);
	private RenSessionAuditBS sessionAuditBS;

	public void deleteTest(final Assay assay) throws UpdateBSException,
	    ReadBSException, CreateBSException, DeleteBSException,
	    DataManagementCompositeException, RenSessionAuditBSException {
		logger.debug("deleteTest", "entered delete test");
		// The isolate and its accession number are captured before removal, because removal may
		// delete the isolate or move the assay onto another isolate.
		final Isolate oldIsolate = assay.getIsolate();
		String accessionNumber = oldIsolate.getAccessionNumber();

		cardEjector.ejectCard(assay);
		removeAssayFromDB(assay);

		// Session membership decides whether the isolate survived removal; only a surviving
		// isolate gets its organism reset or is re-analyzed.
		boolean existed = HibernateUtil.getCurrentSession().contains(oldIsolate);
		if (existed) {
			resetOrganism(oldIsolate, getCardType(assay));
			logger.debug("deleteTest", "isolate : " + accessionNumber + " not deleted, now reanalyzed");
		} else {
			logger.debug("deleteTest", "isolate : " + accessionNumber + " deleted, no reanalysis");
		}
	}

	protected CardTypeEnum getCardType(Assay assayBO) {
		return assayBO.getCardDefinition().getCardType();
	}

	/**
	 * Acts only when needsAnalysis holds. For an ID card the organism is cleared with CUSTOMER as
	 * its source. For other cards, if no AST assays remain and the origin is not ID, the organism
	 * is cleared with ID as its source. Otherwise an AST_AES analysis runs.
	 */
	public void resetOrganism(Isolate isolate, CardTypeEnum cardType)
	    throws UpdateBSException, ReadBSException, CreateBSException,
	    DataManagementCompositeException {
		if (needsAnalysis(isolate)) {
			if (cardType.equals(CardTypeEnum.ID)) {
				try {
					// Any exception from setOrganism is turned into an UpdateBSException carrying
					// the database-problem message.
					isolateBS.setOrganism(isolate, null, OrganismSourceEnum.CUSTOMER,
							"", "SERVER_BYPASS@!+&*", "SERVER_BYPASS@!+&*", false);
				} catch (Exception ex) {
					throw new UpdateBSException("resetOrganism()",
							new SystemMessage(CommonSystemMessageCode.DATABASE_PROBLEM));
				}
			} else if (!isolate.hasASTAssays()
			    && isolate.getOrgOrigin() != OrganismSourceEnum.ID) {
				try {
					isolateBS.setOrganism(isolate, null, OrganismSourceEnum.ID, "",
							"SERVER_BYPASS@!+&*", "SERVER_BYPASS@!+&*", false);
				} catch (Exception ex) {
					throw new UpdateBSException("resetOrganism()",
							new SystemMessage(CommonSystemMessageCode.DATABASE_PROBLEM));
				}
			} else {
				isolateBS.analyzeIsolate(AnalysisTypeEnum.AST_AES, isolate);
			}

			// With the setting on, an isolate whose state is NEEDS_REVIEW or later in enum order
			// gets a new lab report version.
			if (BSLookupUtil.getGeneralConfigBS().getEnable21CFR()
			    && isolate != null
			    && isolate.getState().compareTo(IsolateStateEnum.NEEDS_REVIEW) >= 0) {
				isolateBS.createLabReportVersion(isolate);
			}
		}
	}

	/**
	 * Example: an isolate with state below DELETED and two assays gives true. One with an empty
	 * assay list gives false, so nothing is re-analyzed.
	 */
	protected boolean needsAnalysis(Isolate isolate) {
		return isolate.getState().isLessThan(IsolateStateEnum.DELETED)
		    && isolate.getAssays().size() > 0;
	}

	protected void removeAssayFromDB(Assay assay) throws ReadBSException,
	    CreateBSException, UpdateBSException, DeleteBSException,
	    DataManagementCompositeException, RenSessionAuditBSException {
		final Isolate isolate = assay.getIsolate();

		// With the setting on, nothing is physically deleted here; the affected isolate and the
		// assay are both marked DELETED.
		if (BSLookupUtil.getGeneralConfigBS().getEnable21CFR()) {
			Isolate deletedIsolate = isolate;
			// With more than one assay, the deleted assay moves onto a newly created isolate so
			// the original keeps its other assays. With exactly one assay, the original isolate
			// itself is marked DELETED.
			if (isolate.getAssays().size() > 1) {

				removeAssayFromIsolate(assay);

				// create duplicate-isolate
				deletedIsolate = isolateBS.createIsolate(assay, isolate
						.getSpecimen(), isolate.getLabId(), isolate.getIsolateNum(),
						CassetteTypeEnum.REAL, isolate.getFinalDate(), isolate
								.isDuplicate());

				// set organism
				OrganismSourceEnum oldOrigin = isolate.getOrgOrigin();
				// Deleting an ID card gives the new isolate ID as its origin; otherwise the old
				// origin is kept.
				OrganismSourceEnum newOrigin = CardTypeEnum.ID.equals(getCardType(assay)) ? OrganismSourceEnum.ID
						: oldOrigin;

				deletedIsolate.setOrgOrigin(oldOrigin);
				TaxonResult taxonResult = isolate.getTaxon();
				deletedIsolate.setTaxon(taxonResult == null ? null : taxonResult
						.clone());
				// The clone is stored on the new isolate, but the taxon passes to setOrganism only
				// when the origin is unchanged. Example: an ID card deleted from a CUSTOMER-origin
				// isolate gives newOrigin ID, which differs from CUSTOMER, so null is passed.
				if (newOrigin != oldOrigin) {
					taxonResult = null;
				}

				try {
					isolateBS.setOrganism(deletedIsolate, taxonResult, newOrigin, "",
							"SERVER_BYPASS@!+&*", "SERVER_BYPASS@!+&*", false);
				} catch (Exception ex) {
					throw new UpdateBSException("removeAssayFromDB()",
							new SystemMessage(CommonSystemMessageCode.DATABASE_PROBLEM));
				}
			}
			isolateBS.updateState(deletedIsolate, IsolateStateEnum.DELETED);
			assay.setTestStatus(TestStatusEnum.DELETED);
		} else {
			if (isolate.getAssays().size() == 1) {
				// The barcode is read before deleteIsolate because it goes into the
				// isolate-deleted audit entry.
				final String barcode = isolate.getBarcodeIfSingleAssay();
				isolateBS.deleteIsolate(isolate);
				sessionAuditBS.addDeletedIsolateEntry(isolate.getAccessionNumber(),
						sessionAuditBS.getLoggedInUsername(),
						IsolateEventEnum.ISOLATE_DELETED, new Date(), barcode);
			} else {
				// The assay leaves the isolate's list before its row is deleted, then the isolate
				// is saved with its remaining assays.
				isolate.removeAssay(assay);
				assayDA.delete(assay);
				HibernateUtil.getCurrentSession().saveOrUpdate(isolate);
			}
		}
		// Written on every path, using the audited data of the assay and the original isolate.
		sessionAuditBS.addDeletedAssayEntry(sessionAuditBS
				.getAuditedAssayData(assay), isolate, sessionAuditBS
				.getLoggedInUsername(), IsolateEventEnum.CARD_DELETED, new Date());
	}

	/**
	 * Removes the assay from its isolate's list. If no assays remain, the isolate is deleted
	 * through deleteSingleIsolate. If exactly one remains and it is an IDAssay, the AES isolate
	 * info is cleared and the isolate is saved.
	 */
	public void removeAssayFromIsolate(Assay assay) throws ReadBSException,
	    CreateBSException, UpdateBSException, DeleteBSException,
	    DataManagementCompositeException {
		final Isolate isolate = assay.getIsolate();
		isolate.removeAssay(assay);
		List<Assay> assays = isolate.getAssays();
		if (assays.size() == 0) {
			isolateBS.deleteSingleIsolate(isolate);
		} else if (assays.size() == 1 && assays.get(0) instanceof IDAssay) {
			isolate.setAesIsolateInfo(null);
			HibernateUtil.getCurrentSession().save(isolate);
		}
	}

	public void setIsolateBS(IsolateBS isolateBS) {
		this.isolateBS = isolateBS;
	}

	public void setAssayDA(AssayDA assayDA) {
		this.assayDA = assayDA;
	}

	public void setCardEjector(CardEjector cardEjector) {
		this.cardEjector = cardEjector;
	}

	public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
		this.sessionAuditBS = sessionAuditBS;
	}
}
