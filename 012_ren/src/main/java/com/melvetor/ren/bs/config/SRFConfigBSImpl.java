/*
 * Reads and sets the SRF analysis flag held on the single configuration instance, and when the
 * flag is turned on makes sure each non-SRF ID card definition has an SRF counterpart. An update
 * first asks the violation service whether the user may change configuration, then writes the
 * flag, then clones card definitions, so the injected violation and card-definition services must
 * be set before an update. The two data-access objects start with default implementations that the
 * setters can replace.
 */
package com.melvetor.ren.bs.config;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.bs.srf.IDKBIdentifierProviderImpl;
import com.melvetor.ren.bs.violation.ViolationBS;
import com.melvetor.ren.domain.IDConfigurationDA;
import com.melvetor.ren.domain.IDConfigurationDAImpl;
import com.melvetor.ren.domain.id.RenIDCardDefinitionDA;
import com.melvetor.ren.domain.id.RenIDCardDefinitionDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.RenIDCardDefinition;
import com.melvetor.ren.share.message.RenSystemMessageCode;

public class SRFConfigBSImpl implements
		SRFConfigBS {

    private static final CommonLogger logger = new CommonLogger(SRFConfigBSImpl.class);

    private ViolationBS violationBS;
    private CardDefinitionBS cardDefinitionBS;
    private IDConfigurationDA idConfigDA = new IDConfigurationDAImpl();
    private RenIDCardDefinitionDA renIDCardDefinitionDA = new RenIDCardDefinitionDAImpl();
    
    @Override
    public boolean getEnableSRFAnalysis() throws ReadBSException {
        return idConfigDA.getSingleInstance().isEnableSRFAnalysis();
    }
    
    @Override
    public void updateSRFEnabled(boolean srfEnabled) throws UpdateBSException {
        // An UpdateBSException, such as the not-authorized one, leaves unchanged; any
        // SystemException becomes an UpdateBSException carrying the SRF mode update failure
        // message.
        try {
            if (!violationBS.isUserAuthorized()) {
                logger.warning("isUserAuthorized", "User is not Supervisor");
                throw new UpdateBSException("User is not Supervisor and is not authorized to update Config",
                           new SystemMessage(RenSystemMessageCode.CONFIG_USER_NOT_AUTHORIZED_ERROR));
            }
        	idConfigDA.getSingleInstance().setEnableSRFAnalysis(srfEnabled);
        	// Only enabling clones; turning the flag off leaves existing SRF card definitions in
        	// place.
        	if(srfEnabled) {
        		cloneIdCardDefinitionsForSrf();
        	}
        } catch (UpdateBSException e) {
        	throw e;
        }
        catch (SystemException se) {
            throw new UpdateBSException("Error in updateSRFEnabled",
                    new SystemMessage(RenSystemMessageCode.ID_CONFIG_UPDATE_SRF_MODE_FAILURE), se);
        }
    }

    public void cloneIdCardDefinitionsForSrf() {
    	RenIDCardDefinition[] allNonSRFIDCardDefinitions = cardDefinitionBS.getAllNonSRFIDCardDefinitions();
    	for(RenIDCardDefinition renIDCardDefinition : allNonSRFIDCardDefinitions) {
    		// A card definition already stored under the SRF card code means the clone exists, so
    		// calling this again, for instance on a second enable, adds no duplicates.
    		RenIDCardDefinition srfCardDef = renIDCardDefinitionDA.getByCardCode(renIDCardDefinition.getSRFCardCode());
    		if(srfCardDef == null) {
    			RenIDCardDefinition srfClone =  renIDCardDefinition.createSRFClone(new IDKBIdentifierProviderImpl());
    			// The clone is saved through the current Hibernate session, so this must run where
    			// a current session is available.
    			HibernateUtil.getCurrentSession().saveOrUpdate(srfClone);
    		}
    	}
    }
    
    public void setViolationBS(ViolationBS violationBS) {
        this.violationBS = violationBS;
    }
    
    public void setCardDefinitionBS(CardDefinitionBS cardDefinitionBS) {
        this.cardDefinitionBS = cardDefinitionBS;
    }
    
    public void setIdConfigDA(IDConfigurationDA idConfigDA) {
    	this.idConfigDA = idConfigDA;
    }
    
    public void setRenIDCardDefinitionDA(RenIDCardDefinitionDA renIDCardDefinitionDA) {
    	this.renIDCardDefinitionDA = renIDCardDefinitionDA;
    }
}
