/*
 * Updates an existing cassette from a CassetteInfo and validates candidate isolates, delegating
 * the real work to work objects from an injected factory. updateCassette loads the cassette by the
 * id in its summary handle and refuses COMPLETE cassettes. It then picks a definition strategy for
 * that cassette, initializes it with the work object, the finalize flag and a listener that posts
 * to the caller's queue, and asks it to build the result. SystemException failures are rethrown as
 * UpdateBSException or ReadBSException.
 */
package com.melvetor.ren.bs.cassette;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.bs.cassette.wo.BaseIsolateDefinitionWO;
import com.melvetor.ren.bs.cassette.wo.CassetteDefinitionStrategy;
import com.melvetor.ren.bs.cassette.wo.CassetteDefinitionWO;
import com.melvetor.ren.bs.cassette.wo.CassetteDefinitionWOFactory;
import com.melvetor.ren.bs.cassette.wo.MessagingIsolateChangeListener;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.value.cassette.BaseIsolateDefinition;
import com.melvetor.ren.common.value.cassette.CassetteInfo;
import com.melvetor.ren.common.value.cassette.CassetteSummary;
import com.melvetor.ren.common.value.messaging.IsolateMessage;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.cassette.CassetteDAImpl;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import fr.melvetor.pepito.fwk.bs.AbstractBS;

import java.util.concurrent.BlockingQueue;

/**
 * Cassette definition business service implementation class.
 *
 */
public class CassetteDefinitionBSImpl extends AbstractBS implements CassetteDefinitionBS {

	/**
	 * Builds the cassette and isolate work objects; must be set before either service method runs.
	 */
	protected CassetteDefinitionWOFactory cassetteDefinitionWOFactory;
	private CassetteDefinitionFactoryResolver cassetteDefinitionFactoryResolver;

	@Override
	public Cassette updateCassette(CassetteInfo cassetteInfo, boolean finalize, BlockingQueue<IsolateMessage> cassetteSaveStatusMsgQueue) throws UpdateBSException {
	    Cassette result = null;
	    try {
	    	CassetteSummary cassetteSummary	 = cassetteInfo.getCassetteSummary();
			IDHandle idHandle = cassetteSummary.getCassetteHandle();
			long id = idHandle.getId();
			// The cassette is read with a new data-access instance, so its current status is
			// checked rather than the one in cassetteInfo.
			Cassette cassette = new CassetteDAImpl().getById(id);
			// A COMPLETE cassette is rejected with the optimistic-lock warning message instead of
			// being redefined.
			if(cassette.getStatus().equals(CassetteStatusEnum.COMPLETE)){
				//if cassette is in COMPLETE state, then exit
				throw new UpdateBSException(new SystemMessage(RenSystemMessageCode.WARN_BCI_ISOLATE_OPTIMISTIC_LOCK_FAILURE));
			}
			CassetteDefinitionWO cassetteWO = cassetteDefinitionWOFactory.createCassetteDefinitionWO(cassetteInfo);
			// Isolate changes during definition are posted to the caller's queue through this
			// listener.
			MessagingIsolateChangeListener changeListener = new MessagingIsolateChangeListener(cassetteSaveStatusMsgQueue);
			//TODO Export to Factory
			CassetteDefinitionStrategy defStrategy  = cassetteDefinitionFactoryResolver.getCassetteDefinitionStrategy(cassette);
			// The strategy must be initialized with the work object, flag and listener before
			// defineCassetteFromCassetteWO is called.
			defStrategy.initializeDefinitionStrategy(cassetteWO,finalize,changeListener);
			result = defStrategy.defineCassetteFromCassetteWO();
		} catch (SystemException e) {
			throw new UpdateBSException(e);
		}
		return result;
	}

	@Override
	public void validateCandidateIsolate(BaseIsolateDefinition isolate) throws ReadBSException {
		BaseIsolateDefinitionWO isolateDefinitionWO;
		try {
			isolateDefinitionWO = cassetteDefinitionWOFactory.createIsolateDefinitionWO(isolate);
			// Validation runs on the work object wrapped around the isolate; any SystemException
			// becomes a ReadBSException.
			isolateDefinitionWO.validateCandidate();
		} catch (SystemException e) {
			throw new ReadBSException(e);
		}

	}

    public void setCassetteDefinitionFactoryResolver(CassetteDefinitionFactoryResolver cassetteDefinitionFactoryResolver) {
    	this.cassetteDefinitionFactoryResolver = cassetteDefinitionFactoryResolver;
	}

	public void setCassetteDefinitionWOFactory(CassetteDefinitionWOFactory cassetteDefinitionWOFactory) {
		this.cassetteDefinitionWOFactory = cassetteDefinitionWOFactory;
	}

}
