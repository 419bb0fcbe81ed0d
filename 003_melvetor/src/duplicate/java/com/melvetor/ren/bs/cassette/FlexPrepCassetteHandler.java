package com.melvetor.ren.bs.cassette;

import com.melvetor.common.exception.SystemException;
import com.melvetor.ren.domain.cassette.Cassette;

import java.util.logging.Logger;

/**  This is a Handler for interacting with VirtualCassette records created by the FlexPrep process.
 *    
 *   When a cassette is loaded, it is reconciled with its matching FlexPrep virtual cassette.
 */

public class FlexPrepCassetteHandler extends AbstractCassetteHandler {
	
    private static Logger logger = Logger.getLogger(FlexPrepCassetteHandler.class.getName());
	
	private VirtualCassetteMatchingStrategy virtualCassetteMatchingStrategy;
	
	private NewVirtualCassetteBS flexPrepCassetteBS;
	
    
    /**
     * Logs the cassette identity, then reconciles it against its matching virtual cassette. Both
     * setters must have been called before this runs.
     */
    public void finalizeCassetteLoading(Cassette cassette) throws SystemException {
    
    	// The creation date is dereferenced, so a cassette without one throws NullPointerException
    	// before reconciliation starts. The millisecond value lets log entries be compared
    	// exactly.
    	logger.info("Finalizing cassette " 
    			+ cassette.getCassetteNumber() 
    			+ " , Source: " 
    			+ cassette.getSource()  
				+ " , " 
				+ cassette.getCreationDate()
				+ " (" 
				+ cassette.getCreationDate().getTime()
				+ ") " );

    	flexPrepCassetteBS.reconcileWithVirtualCassette(cassette,virtualCassetteMatchingStrategy);
    }
    
    

	public void setVirtualCassetteMatchingStrategy(VirtualCassetteMatchingStrategy virtualCassetteMatchingStrategy) {
		this.virtualCassetteMatchingStrategy = virtualCassetteMatchingStrategy;
	}



	public void setFlexPrepCassetteBS(NewVirtualCassetteBS flexPrepCassetteBS){
		
		this.flexPrepCassetteBS = flexPrepCassetteBS;
		
	}
	
	

}
