/*
 * Business service contract for reading, listing and unregistering AST card definitions, and for
 * creating new ones through a barcode session. A session is started from the first barcode,
 * updated one barcode at a time, and committed under a card code. Committing can fail with
 * SessionIncompleteException. Broadcast and audit operations cover the work after a definition
 * changes.
 */
package com.melvetor.ren.bs.astmaintenance;

import com.melvetor.common.exception.SystemException;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.common.exceptions.ASTCardDefNotFoundException;
import com.melvetor.ren.common.exceptions.BarcodeNotFirstException;
import com.melvetor.ren.common.exceptions.BarcodeOutOfOrderException;
import com.melvetor.ren.common.exceptions.CardDefInUseException;
import com.melvetor.ren.common.exceptions.InvalidBarcodeException;
import com.melvetor.ren.common.exceptions.SessionIncompleteException;
import com.melvetor.ren.common.value.astmaintenance.ASTCardDefinition;
import com.melvetor.ren.common.value.astmaintenance.ASTCardDefinitionBase;
import com.melvetor.ren.common.value.astmaintenance.ASTCardDefinitionSession;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.List;

public interface ASTCardMaintenanceBS extends BS {
	
	ASTCardDefinition getASTCardDef(String cardCode) throws ASTCardDefNotFoundException, SystemException;
	
	ASTCardDefinition getASTCardDefinition(RenASTCardDefinition renCardDefinition);
	
	ASTCardDefinition[] getASTCardDefs();
	
	List<ASTCardDefinitionBase> getASTCardBaseDefs();
	
	/**
	 * Declares CardDefInUseException, so removal can be refused for a definition that is in use,
	 * as well as for an unknown card code.
	 */
	void unregisterASTCardDefinition(String cardCode) throws ASTCardDefNotFoundException, CardDefInUseException, SystemException;

	/**
	 * Declares CardDefInUseException alongside the barcode errors, so a first barcode naming an
	 * existing card can be refused here.
	 */
	ASTCardDefinitionSession createSession(String initialBarcode) throws InvalidBarcodeException, BarcodeNotFirstException, CardDefInUseException, SystemException;

	/**
	 * Returns a session, so callers should use the returned value rather than assume the one
	 * passed in was changed in place.
	 */
	ASTCardDefinitionSession updateSession(ASTCardDefinitionSession session, String barcode) throws SystemException, InvalidBarcodeException, BarcodeOutOfOrderException;
	
	/**
	 * Declares SessionIncompleteException, so committing can fail for a session that has not
	 * received all its barcodes.
	 */
	ASTCardDefinition commitSession(String cardCode, ASTCardDefinitionSession session) throws SystemException, SessionIncompleteException;
	
	boolean isCardDefinitionInUse(String cardCode) throws ASTCardDefNotFoundException, SystemException;
	
	/**
	 * Flush cardmaps for the other avatars
	 * 
	 * @param cardCode
	 */
	public void broadcastFlushCardmapsMessage(String cardCode) throws SystemException;
	
	public void broadcastAllCardmaps() throws SystemException;
	
	public void auditNewCardDefinition(String cardCode) throws RenSessionAuditBSException;
}
