package com.melvetor.ren.ds.astmaintenance;

import com.melvetor.common.exception.DSInternalException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.SystemException;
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

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.List;

/**
 * Data service for AST card definitions. A definition is built in a fixed order: createSession
 * with the first barcode, then updateSession once per further barcode, then commitSession. Nothing
 * is written to the database before commitSession.
 */
public interface ASTMaintenanceDS extends BS
{
    /**
     * Gets all defined AST card specs.
     *
     * @return
     * 			Array of AST Card Definitions
     */
    ASTCardDefinition[] getASTCardDefs() throws DSInternalException;

    /**
     * Getter for lean card def list.
     *
     * @return the list of ASTCardDefinitionBase
     */
    List<ASTCardDefinitionBase> getASTCardBaseDefs() throws DSInternalException;

    /**
     * Allows user to unregister an AST card definition.
     *
     * @param cardCode
     * 			- card to unregister
     * @throws CardDefInUseException 
     */
    void unregisterASTCardDefinition(String cardCode) throws ASTCardDefNotFoundException, CardDefInUseException, SystemException, DSInternalException;

    /**
     * Gets an AST Card Definition instance.
     *
     * @param cardCode
     * 			- card for which to get spec
     * @return ASTCardDefinition
     * 			The card specification data
     * @throws SystemException 
     * @throws ASTCardDefNotFoundException 
     */
    ASTCardDefinition getASTCardDef(String cardCode) throws ASTCardDefNotFoundException, SystemException, DSInternalException;

    /**
     * Provides the starting position for the AST card definition
     * process.  The first barcode is obtained, processed, and used
     * to determine the card in use.
     *
     * @param initialBarcode
     * @return ASTCardDefinitionSession
     * @throws CardDefInUseException
     * @throws BarcodeNotFirstException 
     * @throws InvalidBarcodeException 
     * @throws SystemException 
     */
    ASTCardDefinitionSession createSession(String initialBarcode) throws InvalidBarcodeException, BarcodeNotFirstException, CardDefInUseException, SystemException, DSInternalException;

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
     * @throws BarcodeOutOfOrderException 
     * @throws InvalidBarcodeException 
     * @throws SystemException 
     */
    ASTCardDefinitionSession updateSession(ASTCardDefinitionSession currentSession, String barcode) throws SystemException, InvalidBarcodeException, BarcodeOutOfOrderException, DSInternalException;

    /**
     * Methods that actually writes the AST card definition to the database.
     *
     * @param loginID
     * @param completedSession
     * @return generated ASTCardDefinition instance
     * @throws SessionIncompleteException 
     */
    ASTCardDefinition commitSession(String loginID, ASTCardDefinitionSession completedSession) throws SystemException, SessionIncompleteException, DSInternalException;

    /**
     * Method to determine whether the given card definition
     * is in use.
     *
     * @param cardCode
     * @throws SystemException 
     * @throws ASTCardDefNotFoundException 
     */
    boolean isCardDefinitionInUse(String cardCode) throws ASTCardDefNotFoundException, SystemException, DSInternalException;

    /**
     * Writes an audit record for the given card definition, indicating
     * that a new card has been defined in the system.
     *
     * @param cardType
     */
    void auditNewCardDefinition(String cardType) throws DSInternalException;
    
    /**
     * Causes all valid cardmap data to be re-broadcast.
     *
     * @throws SystemException 
     */
    void broadcastAllCardmaps() throws SystemException;

    /**
     * Returns the instrument's physical support information for cardmaps.
     */
    InstrumentSupportInfo getCardmapInstrumentSupportInfo() throws RenDSInternalException, ReadDSException;

    /**
     * Reports whether requestedNb new cardmaps can be added.
     */
    InstrumentSupportInfo getNewCardmapAvailability(int requestedNb) throws RenDSInternalException, ReadDSException;
    
    /**
     * Broadcasts a flush message for the cardmaps of the given card type. It declares only
     * SystemException.
     */
    void broadcastFlushCardmapsMessage(String cardType) throws SystemException;
}
