/*
 * Redefines an existing cassette from client-supplied CassetteInfo and validates candidate
 * isolates. updateCassette loads the stored cassette using the id in the summary's handle and
 * refuses it if it is already COMPLETE. It then wraps the info in a work object from the injected
 * factory and asks the resolver for a definition strategy based on the stored cassette. Finally it
 * initializes and runs that strategy with a listener that posts status messages to the caller's
 * queue. A SystemException is rethrown as UpdateBSException or ReadBSException, and both
 * collaborators are set through setters before use.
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

public class CassetteDefinitionBSImpl extends AbstractBS implements CassetteDefinitionBS {

    protected CassetteDefinitionWOFactory cassetteDefinitionWOFactory;
    
    private CassetteDefinitionFactoryResolver cassetteDefinitionFactoryResolver;

    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.cassette.CassetteDefinitionBS#updateCassette(com.melvetor.ren.common.value.cassette.CassetteInfo, boolean, java.util.concurrent.BlockingQueue)
     */
    @Override
    public Cassette updateCassette(CassetteInfo cassetteInfo, boolean finish, BlockingQueue<IsolateMessage> cassetteSaveStatusMsgQueue) throws UpdateBSException{
        try{
	        CassetteSummary cassetteSummary = cassetteInfo.getCassetteSummary();
	        IDHandle idHandle = cassetteSummary.getCassetteHandle();
	        long id = idHandle.getId();
	        
	        // A fresh data-access instance is built on each call instead of being injected.
	        Cassette cassette = new CassetteDAImpl().getById(id);
	        
            // A cassette that is already COMPLETE is reported as an optimistic lock failure, so a
            // finished cassette is never redefined.
            if (cassette.getStatus().equals(CassetteStatusEnum.COMPLETE)) {
                throw new UpdateBSException(new SystemMessage(RenSystemMessageCode.WARN_BCI_ISOLATE_OPTIMISTIC_LOCK_FAILURE));
            }
            
	        CassetteDefinitionWO cassetteWO = cassetteDefinitionWOFactory.createCassetteDefinitionWO(cassetteInfo);

            // The listener wraps the caller's queue, so isolate save-status messages reach the
            // caller while the definition runs.
            MessagingIsolateChangeListener changeListener = new MessagingIsolateChangeListener(cassetteSaveStatusMsgQueue);
            
            // The choice depends on the stored cassette, not on the incoming info. A WEBSCS source
            // gets the flex-prep strategy, and any other source gets the default one, each
            // obtained from its ObjectFactory.
            CassetteDefinitionStrategy defStrategy = cassetteDefinitionFactoryResolver.getCassetteDefinitionStrategy(cassette);
            Cassette result = null;
            // Initialization must come before defineCassetteFromCassetteWO, which works on the
            // work object, finish flag and listener supplied here.
            defStrategy.initializeDefinitionStrategy(cassetteWO, finish, changeListener);
            result = defStrategy.defineCassetteFromCassetteWO();

            return result;
            
        }catch(SystemException e){
            throw new UpdateBSException(e);
        }
    }

    /**
     * @throws ReadBSException 
     * @see com.melvetor.ren.bs.cassette.CassetteDefinitionBS#validateCandidateIsolate(BaseIsolateDefinition isolate)
     */
    public void validateCandidateIsolate(BaseIsolateDefinition isolate) throws ReadBSException{
        try{
            // A SystemException from building the work object or from validateCandidate is
            // rethrown as ReadBSException.
            BaseIsolateDefinitionWO isolateDefinitionWO = cassetteDefinitionWOFactory.createIsolateDefinitionWO(isolate);
            isolateDefinitionWO.validateCandidate();
        }catch(SystemException e) {
            throw new ReadBSException(e);
        }
    }

    /**
     * @param cassetteDefinitionFactoryResolver the cassetteDefinitionFactoryResolver to set
     */
    public void setCassetteDefinitionFactoryResolver(CassetteDefinitionFactoryResolver cassetteDefinitionFactoryResolver) {
        this.cassetteDefinitionFactoryResolver = cassetteDefinitionFactoryResolver;
    }

    /**
     * @param cassetteDefinitionWOFactory the cassetteDefinitionWOFactory to set
     */
    public void setCassetteDefinitionWOFactory(CassetteDefinitionWOFactory cassetteDefinitionWOFactory) {
        this.cassetteDefinitionWOFactory = cassetteDefinitionWOFactory;
    }
    
}
