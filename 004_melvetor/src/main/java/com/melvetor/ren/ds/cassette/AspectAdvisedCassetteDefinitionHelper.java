/*
 * Saves a cassette through the cassette definition service and returns its id. For a cassette that
 * comes back COMPLETE, it also asks the HL7 upload manager to query each isolate that lacks an
 * expected test request. Unchecked exceptions and Errors from the save are rewrapped as
 * DSInternalException. createCassetteInfo loads a cassette by id through a new data-access object
 * and converts it with the injected populator. Collaborators arrive through setters.
 */
package com.melvetor.ren.ds.cassette;

import com.melvetor.common.exception.DSInternalException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.cassette.CassetteDefinitionBS;
import com.melvetor.ren.bs.cassette.CassetteVOPopulator;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.hls.HlsUploadMessageManagerBS;
import com.melvetor.ren.bs.testrequest.TestRequestBS;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.value.cassette.CassetteInfo;
import com.melvetor.ren.common.value.cassette.UpdateCassetteRequest;
import com.melvetor.ren.common.value.messaging.IsolateMessage;
import com.melvetor.ren.domain.TestRequest;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.cassette.CassetteDA;
import com.melvetor.ren.domain.cassette.CassetteDAImpl;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.aop.TimedExecution;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;

/**
 * This class is intended for use with the Spring Aspect Oriented programming features.
 */
public class AspectAdvisedCassetteDefinitionHelper implements CassetteDefinitionHelper {

	private CommonLogger logger = new CommonLogger(getClass());

	private CassetteDefinitionBS cassetteDefinitionBS;

	private HlsUploadMessageManagerBS hlsUploadMessageManagerBS;

	private CassetteVOPopulator cassetteVOPopulator;

	private TestRequestBS testRequestBS;

	private GeneralConfigBS generalConfigBS;

	/**
	 * The request's cassette info, its updates-complete flag and the status queue all pass
	 * straight to the definition service. Checked SystemException propagates unwrapped, and the
	 * finally log runs on success and failure alike.
	 */
	@Override
	@TimedExecution
	public long updateCassetteInfo(final UpdateCassetteRequest request, final BlockingQueue<IsolateMessage> cassetteSaveStatusMsgQueue)
			throws DSInternalException, SystemException {
		try {
			logger.debug("updateCassetteInfo()", "Starting cassette update");

			Cassette cassette = cassetteDefinitionBS.updateCassette(request.getCassetteInfo(), request.isUpdatesComplete(), cassetteSaveStatusMsgQueue);
			Collection<Isolate> isolates = cassette.getIsolates();

			// The order check uses the saved cassette's isolates, so it must follow the update.
			// Any other status returns the id at once.
			if (CassetteStatusEnum.COMPLETE.equals(cassette.getStatus())) {
				checkForTestOrders(isolates);
			}
			return cassette.getId();
		} catch (RuntimeException e) {
			throw new DSInternalException(e);
		} catch (Error e) {
			throw new DSInternalException(e);
		} finally {
			logger.debug("updateCassetteInfo()", "Completed cassette update");
		}
	}

	/**
	 * For each isolate, the AST request is looked up only if AST assays exist, and the ID request
	 * only if an ID assay exists. If either expected request is missing, one query is sent per
	 * isolate, so an isolate missing both still triggers a single query and an isolate with no
	 * assays triggers none.
	 */
	private void checkForTestOrders(Collection<Isolate> isolates) {

		// If not HL7 option don't do this -- because
		// queryBySpecimenIdIsolateNumber is part of the HL message
		// infrastructure.
		if (generalConfigBS.getGeneralConfiguration().getExtCommunicationOption() != ExtCommunicationOptionEnum.OPTION_HL7) {
			return;
		}

		for (Isolate isolate : isolates) {
			boolean astTestOrderNeeded = false;
			boolean idTestOrderNeeded = false;

			List<ASTAssay> astAssays = isolate.getAstAssays();
			if (astAssays.size() > 0) {
				TestRequest astTestRequest = testRequestBS.getAstTestRequestBySpecimenIdIsolateId(isolate);
				if (astTestRequest == null) {
					astTestOrderNeeded = true;
				}
			}
			IDAssay idAssay = isolate.getIdAssay();
			if (idAssay != null) {
				TestRequest idTestRequest = testRequestBS.getIdTestRequestBySpecimenIdIsolateId(isolate);
				if (idTestRequest == null) {
					idTestOrderNeeded = true;
				}
			}

			if (astTestOrderNeeded || idTestOrderNeeded) {
				hlsUploadMessageManagerBS.queryBySpecimenIdIsolateNumber(isolate.getLabId(), isolate.getIsolateNum());
			}
		}
	}

	/**
	 * Creates a new CassetteDAImpl on every call instead of using an injected one, and casts
	 * getById's result to Cassette before populating the value object.
	 */
	@Override
	public CassetteInfo createCassetteInfo(final long cassetteId) {
		CassetteDA cassetteDA = new CassetteDAImpl();
		Cassette cassette = (Cassette) cassetteDA.getById(cassetteId);
		CassetteInfo result = cassetteVOPopulator.createCassetteInfo(cassette);
		return result;
	}

	public void setCassetteDefinitionBS(final CassetteDefinitionBS cassetteDefinitionBS) {
		this.cassetteDefinitionBS = cassetteDefinitionBS;
	}

	@Override
	public void setCassetteVOPopulator(final CassetteVOPopulator cassetteVOPopulator) {
		this.cassetteVOPopulator = cassetteVOPopulator;
	}

	public void setHlsUploadMessageManagerBS(final HlsUploadMessageManagerBS hlsUploadMessageManagerBS) {
		this.hlsUploadMessageManagerBS = hlsUploadMessageManagerBS;
	}

	public void setTestRequestBS(TestRequestBS testRequestBS) {
		this.testRequestBS = testRequestBS;
	}

	public void setGeneralConfigBS(final GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}

	/**
	 * Exposes the injected upload manager, which is null until its setter runs.
	 */
	public HlsUploadMessageManagerBS getHlsUploadMessageManagerBS() {
		return this.hlsUploadMessageManagerBS;
	}

}
