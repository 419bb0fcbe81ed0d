/*
 * Decides whether a loaded cassette belongs to the FlexPrep workflow and supplies the handler for
 * it. Both decisions branch on the same test: cassettes whose instrument type is COMPACT use the
 * v2c strategy and handler, and all others use the vt2 ones. isFlexPrepFlow asks the chosen
 * matching strategy for its best virtual match and accepts it only when that match came from
 * WEBSCS. All four collaborators arrive through setters and must be set before either public
 * method is called.
 */
package com.melvetor.ren.bs.cassette;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.enums.InstrumentTypeEnum;
import com.melvetor.ren.common.enums.cassette.CassetteSourceEnum;
import com.melvetor.ren.domain.cassette.Cassette;

/**  Resolves whether a cassette follows the FlexPrep workflow and which handler serves it.
 *    FlexPrepCassetteHandlers handle orders from WebSCS
 */


public class FlexPrepWorkFlowResolver {

	 private final static CommonLogger logger = new CommonLogger(CassetteHandlerFactory.class);
	
	private CassetteHandler v2cFlexPrepCassetteHandler;
	private CassetteHandler vt2FlexPrepCassetteHandler;
	
	private CassetteMatchingStrategy v2cCassetteMatchingStrategy;
	private CassetteMatchingStrategy vt2CassetteMatchingStrategy;
	
	public boolean isFlexPrepFlow(Cassette cassette){
		
		boolean flexPrepWorkflow = false;
		
		CassetteMatchingStrategy cassetteMatchingStrategy = findMatchingStrategy(cassette);
		
		// A null result means no virtual cassette matched; the check below treats that as not
		// FlexPrep instead of failing.
		Cassette matchedVirtualCassette = cassetteMatchingStrategy.findBestMatch(cassette);
		
		// A match from any other source, or no match at all, leaves the result false.
		if ( (matchedVirtualCassette != null)
				&& 
				 (CassetteSourceEnum.WEBSCS == matchedVirtualCassette.getSource())){
 
			flexPrepWorkflow = true;
			
		}
		
		return flexPrepWorkflow;
	}
	
	
	public CassetteHandler getFlexPrepCassetteHandler(Cassette cassette) {
		
		// The choice depends only on instrument type and does not re-run the match, so a handler
		// is returned even for a cassette that isFlexPrepFlow would reject.
		CassetteHandler cassetteHandler = isVitek2CompactCassette(cassette) ? v2cFlexPrepCassetteHandler : vt2FlexPrepCassetteHandler;

		logger.debug("getFlexPrepCassetteHandler", cassetteHandler.getClass().getName() + " is being used.");

        return cassetteHandler;
    }

    
    
    private boolean isVitek2CompactCassette(Cassette cassette) {
    	
    	// The cassette must carry an instrument with a classification, or this chain throws
    	// NullPointerException.
    	InstrumentTypeEnum instrumentType = cassette.getInstrument().getClassification().getType();
    	
    	return InstrumentTypeEnum.COMPACT.equals(instrumentType);
    }
    
    

    private CassetteMatchingStrategy findMatchingStrategy(Cassette cassette) {

    	CassetteMatchingStrategy cassetteMatchingStrategy = isVitek2CompactCassette(cassette) ? v2cCassetteMatchingStrategy : vt2CassetteMatchingStrategy;

    	return cassetteMatchingStrategy;
    }
    

	public void setV2cFlexPrepCassetteHandler(CassetteHandler v2cFlexPrepCassetteHandler){
		
		this.v2cFlexPrepCassetteHandler = v2cFlexPrepCassetteHandler;
		
	}
	

	public void setVt2FlexPrepCassetteHandler(CassetteHandler vt2FlexPrepCassetteHandler){
		
		this.vt2FlexPrepCassetteHandler = vt2FlexPrepCassetteHandler;
		
	}
	
	
	public void setV2cCassetteMatchingStrategy(CassetteMatchingStrategy v2cCassetteMatchingStrategy){
		
		this.v2cCassetteMatchingStrategy = v2cCassetteMatchingStrategy;
		
	}
	
	
	public void setVt2CassetteMatchingStrategy(CassetteMatchingStrategy vt2CassetteMatchingStrategy){
		
		this.vt2CassetteMatchingStrategy = vt2CassetteMatchingStrategy;
		
	}
	
	
	
}
