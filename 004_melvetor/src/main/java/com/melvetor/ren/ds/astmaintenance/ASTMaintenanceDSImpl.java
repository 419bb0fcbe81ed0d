package com.melvetor.ren.ds.astmaintenance;

import com.melvetor.common.exception.DSInternalException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.ren.bs.aes.AESBS;
import com.melvetor.ren.bs.ast.ASTKnowledgeBaseBS;
import com.melvetor.ren.bs.astmaintenance.ASTCardMaintenanceBS;
import com.melvetor.ren.bs.organism.OrganismBS;
import com.melvetor.ren.common.exceptions.ASTCardDefNotFoundException;
import com.melvetor.ren.common.exceptions.BarcodeNotFirstException;
import com.melvetor.ren.common.exceptions.BarcodeOutOfOrderException;
import com.melvetor.ren.common.exceptions.CardDefInUseException;
import com.melvetor.ren.common.exceptions.InvalidBarcodeException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.exceptions.SessionIncompleteException;
import com.melvetor.ren.common.value.astmaintenance.ASTCardDefinition;
import com.melvetor.ren.common.value.astmaintenance.ASTCardDefinitionBase;
import com.melvetor.ren.common.value.astmaintenance.ASTCardDefinitionSession;
import com.melvetor.ren.common.value.instrument.message.InstrumentSupportInfo;
import com.melvetor.ren.ds.instrument.InstrumentLocalDS;

import fr.melvetor.pepito.fwk.bs.AbstractBS;

import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Card Maintenance Data Service.  Implements transaction process for
 * defining and updating ASTCards.
 */
public class ASTMaintenanceDSImpl extends AbstractBS implements ASTMaintenanceDS
{
    /**
     * Every card maintenance call is delegated to this bean. It is assigned only through its
     * setter, so it must be injected before any method runs.
     */
    private ASTCardMaintenanceBS astCardMaintenanceBS;
    private OrganismBS organismBS;
    private ASTKnowledgeBaseBS astKnowledgeBaseBS;
    /**
     * Used only by the two cardmap support queries. Their exceptions are not wrapped.
     */
    private InstrumentLocalDS instrumentDS;
    private AESBS aesBS;
       
    /**
     * Gets an AST Card Definition instance.
     *
     * @param cardCode
     * 			- card for which to get spec
     * @return ASTCardDefinition
     * 			The card specification data
     * @throws SystemException
     */
    @Transactional(readOnly=true,propagation=Propagation.REQUIRED)
    public ASTCardDefinition getASTCardDef(String cardCode) throws ASTCardDefNotFoundException, SystemException
    {
        // This wrapping is repeated in each delegating method. RuntimeException and Error from the
        // BS are rethrown as DSInternalException with the original as cause. The checked business
        // exceptions pass through unchanged.
        try {
        	return astCardMaintenanceBS.getASTCardDef(cardCode);
        } catch (RuntimeException e) {
            throw new DSInternalException(e);
        } catch (Error e) {
        	// Error is caught as well, so JVM errors also reach the caller as DSInternalException.
        	throw new DSInternalException(e);
        }
    }

    /**
     * Gets all defined AST card specs.
     *
     * @return
     * 			Array of AST Card Definitions
     */
    @Transactional(readOnly=true,propagation=Propagation.REQUIRED)
    public ASTCardDefinition[] getASTCardDefs() throws DSInternalException
    {
    	// A read-only transaction that joins the caller's transaction when one exists (REQUIRED).
    	try {
    		return astCardMaintenanceBS.getASTCardDefs();
    	} catch (RuntimeException e) {
            throw new DSInternalException(e);
        } catch (Error e) {
        	throw new DSInternalException(e);
        }
    }

    /**
     * Getter for lean card def list.
     *
     * @return the list of ASTCardDefinitionBase
     */
    @Transactional(readOnly=true,propagation=Propagation.REQUIRED)
    public List<ASTCardDefinitionBase> getASTCardBaseDefs() throws DSInternalException {
    	try {
    		return astCardMaintenanceBS.getASTCardBaseDefs();
    	} catch (RuntimeException e) {
            throw new DSInternalException(e);
        } catch (Error e) {
        	throw new DSInternalException(e);
        }
    }
    
    /**
     * Allows user to unregister an AST card definition.
     *
     * @param cardCode
     * 			- card to unregister
     * @throws SystemException 
     * @throws CardDefInUseException 
     */
    @Transactional(readOnly=false,propagation=Propagation.REQUIRED,rollbackFor=Exception.class)
    public void unregisterASTCardDefinition(String cardCode) throws ASTCardDefNotFoundException, CardDefInUseException, SystemException
    {
        // rollbackFor=Exception.class rolls the transaction back on checked exceptions too, such
        // as CardDefInUseException. Spring's default would commit on them.
        try {
        	astCardMaintenanceBS.unregisterASTCardDefinition(cardCode);
        } catch (RuntimeException e) {
            throw new DSInternalException(e);
        } catch (Error e) {
        	throw new DSInternalException(e);
        }
    }

    /**
     * Not wrapped, so runtime failures propagate as they are. Without rollbackFor, Spring's
     * default applies: a thrown SystemException does not roll back, unless it is unchecked.
     */
    @Transactional(readOnly=false)
    public void broadcastFlushCardmapsMessage(String cardCode) throws SystemException {
        astCardMaintenanceBS.broadcastFlushCardmapsMessage(cardCode);
    }
    
    /**
     * @throws SystemException 
     */
    @Transactional(readOnly=false)
    public void broadcastAllCardmaps() throws SystemException
    {
        // Same transaction and exception behaviour as broadcastFlushCardmapsMessage.
        astCardMaintenanceBS.broadcastAllCardmaps();
    }

    /**
     * Provides the starting position for the AST card definition
     * process.  The first barcode is obtained, processed, and used
     * to determine the card in use.
     *
     * @param initialBarcode
     * @return ASTCardDefinitionSession
     * @throws SystemException 
     * @throws CardDefInUseException 
     * @throws BarcodeNotFirstException 
     * @throws InvalidBarcodeException 
     */
    @Transactional(readOnly=false,propagation=Propagation.REQUIRED,rollbackFor=Exception.class)
    public ASTCardDefinitionSession createSession(String initialBarcode) throws InvalidBarcodeException, BarcodeNotFirstException, CardDefInUseException, SystemException
    {
        // The first barcode determines the card. Invalid, not-first, and in-use barcodes are
        // reported as separate checked exceptions, and any of them rolls back.
        try {
        	return astCardMaintenanceBS.createSession(initialBarcode);
        } catch (RuntimeException e) {
            throw new DSInternalException(e);
        } catch (Error e) {
        	throw new DSInternalException(e);
        }
    }

    /**
     * DS layer method to process a given barcode.  An intermediate
     * ASTCardDefinitionSession instance is returned, allowing subsequent
     * calls to this method for any further barcodes scanned off of the
     * card.
     * <p>
     * This intermediate ASTCardDefinitionSession object is saved to the
     * database by commitSession.
     *
     * @param currentSession
     * @param barcode
     * @return ASTCardDefinitionSession
     * @throws SystemException 
     * @throws BarcodeOutOfOrderException 
     * @throws InvalidBarcodeException 
     */
    @Transactional(readOnly=false,propagation=Propagation.REQUIRED,rollbackFor=Exception.class)
    public ASTCardDefinitionSession updateSession(ASTCardDefinitionSession currentSession, String barcode) throws SystemException, InvalidBarcodeException, BarcodeOutOfOrderException
    {
        // Each scanned barcode runs in its own transaction unless the caller already has one. The
        // returned session must be passed in the next call.
        try {
        	return astCardMaintenanceBS.updateSession(currentSession, barcode);
        } catch (RuntimeException e) {
            throw new DSInternalException(e);
        } catch (Error e) {
        	throw new DSInternalException(e);
        }
    }

    /**
     * Methods that actually writes the AST card definition to the database.
     *
     * @param loginID
     * @param completedSession
     * @return generated ASTCardDefinition instance
     * @throws CardDefInUseException 
     * @throws SystemException 
     * @throws SessionIncompleteException 
     */
    @Transactional(readOnly=false,propagation=Propagation.REQUIRED,rollbackFor=Exception.class)
    public ASTCardDefinition commitSession(String loginID, ASTCardDefinitionSession completedSession) throws SystemException, SessionIncompleteException, CardDefInUseException
    {
        try {
        	// loginID is handed to the BS together with the finished session. A
        	// SessionIncompleteException rolls back the whole write.
        	return astCardMaintenanceBS.commitSession(loginID, completedSession);
        } catch (RuntimeException e) {
            throw new DSInternalException(e);
        } catch (Error e) {
        	throw new DSInternalException(e);
        }
    }

    /**
     * Method to determine whether the given card definition
     * is in use.
     *
     * @param cardCode
     * @throws SystemException 
     * @throws ASTCardDefNotFoundException 
     */
    @Transactional(readOnly=true,propagation=Propagation.REQUIRED)
    public boolean isCardDefinitionInUse(String cardCode) throws ASTCardDefNotFoundException, SystemException, DSInternalException
    {
    	try {
    		return astCardMaintenanceBS.isCardDefinitionInUse(cardCode);
    	} catch (RuntimeException e) {
            throw new DSInternalException(e);
        } catch (Error e) {
        	throw new DSInternalException(e);
        }
    }

    /**
     * Writes an audit record for the given card definition, indicating
     * that a new card has been defined in the system.
     *
     * @param cardType
     */
    @Override
    public void auditNewCardDefinition(String cardType) throws DSInternalException {
        // This method carries no @Transactional of its own. It catches every Exception, checked
        // ones included, but not Error.
        try {
        	astCardMaintenanceBS.auditNewCardDefinition(cardType);
        } catch (Exception e) {
        	throw new DSInternalException(e);
        }
    }
    	
    /**
     * Both cardmap queries go straight to instrumentDS with no wrapping.
     */
    @Override
    @Transactional(readOnly=true,propagation=Propagation.REQUIRED)
    public InstrumentSupportInfo getCardmapInstrumentSupportInfo() throws RenDSInternalException, ReadDSException {
        return instrumentDS.getCardPhysicalSupportInfo();
    }

    @Override
    @Transactional(readOnly=true,propagation=Propagation.REQUIRED)
    public InstrumentSupportInfo getNewCardmapAvailability(int requestedNb) throws RenDSInternalException, ReadDSException {
        return instrumentDS.getNewCardmapAvailability(requestedNb);
     }

    /**
     * @param astCardMaintenanceBS the astCardMaintenanceBS to set
     */
    public void setAstCardMaintenanceBS(ASTCardMaintenanceBS astCardMaintenanceBS)
    {
        // The setters are for dependency injection. None of them checks for null.
        this.astCardMaintenanceBS = astCardMaintenanceBS;
    }

    /**
     * @param organismBS the organismBS to set
     */
    public void setOrganismBS(OrganismBS organismBS)
    {
        this.organismBS = organismBS;
    }

    /**
     * @param astKnowledgeBaseBS the astKnowledgeBaseBS to set
     */
    public void setAstKnowledgeBaseBS(ASTKnowledgeBaseBS astKnowledgeBaseBS)
    {
        this.astKnowledgeBaseBS = astKnowledgeBaseBS;
    }

    public void setInstrumentDS(InstrumentLocalDS instrumentDS) {
        this.instrumentDS = instrumentDS;
    }

    /**
     * @param aesBS the aesBS to set
     */
    public void setAesBS(AESBS aesBS)
    {
        this.aesBS = aesBS;
    }
}
