/*
 * Builds one combined list of card definition value objects for the settings layer. It first asks
 * the card definition service for identification definitions, using a call that leaves out the SRF
 * definition, and then asks it for the AST definitions. Each definition is converted through the
 * BO-to-VO adapter. Both collaborators arrive through setters and must be set before
 * getAllCardDefinitions runs, or the first dereference throws.
 */
package com.melvetor.ren.ds.settings;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.bs.cassette.mapping.BOToVOAdapter;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.disposable.CardDefinitionInfo;
import com.melvetor.ren.id.RenIDCardDefinition;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 *  Loads all Card Definitions
 */
public class SettingsCardDefinitionLoaderImpl implements SettingsCardDefinitionLoader {
	
	private static final CommonLogger logger = new CommonLogger(SettingsCardDefinitionLoaderImpl.class);	
	
    private BOToVOAdapter boToVo;
    
    // Business service references
    private CardDefinitionBS cardDefinitionBS;

	/**
	 * The result keeps every identification entry first, in array order, followed by every AST
	 * entry; empty arrays just add nothing, so the list can be empty but is never null.
	 */
	public List getAllCardDefinitions() throws ReadDSException, RenDSInternalException { 
	    List resultList = new LinkedList();
        CardDefinitionInfo defInfo = null;
        
        try {
	        // get the Identification Definitions
            // use method excluding SRF def. <srfCardDefBarCode>
            RenIDCardDefinition[] idCardDefs = cardDefinitionBS.getAllNonSRFIDCardDefinitions();
            for (int i = 0; i < idCardDefs.length; i++) {
                RenIDCardDefinition cardDef = idCardDefs[i];
                defInfo = boToVo.getCardDefInfo(cardDef);
                resultList.add(defInfo);
            }

            // get the AST Definitions
            RenASTCardDefinition[] astCardDefs = cardDefinitionBS.getASTCardDefinitions();
            for (int i = 0; i < astCardDefs.length; i++) {
                defInfo = boToVo.getCardDefInfo(astCardDefs[i]);
                resultList.add(defInfo);
            }

            return resultList;
        }
        catch (RuntimeException ruex) {
            logger.fatal("getCardDefinitionInfo", "Error retrieving CardDefinitionInfo", ruex);
            throw new RenDSInternalException(ruex);            
        }
   }
	
    public void setBoToVo(BOToVOAdapter boToVo) {
        this.boToVo = boToVo;
    }

    public void setCardDefinitionBS(CardDefinitionBS cardDefinitionBS) {
        this.cardDefinitionBS = cardDefinitionBS;
    }
		
}
