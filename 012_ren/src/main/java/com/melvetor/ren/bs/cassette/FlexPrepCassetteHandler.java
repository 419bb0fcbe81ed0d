package com.melvetor.ren.bs.cassette;

import com.melvetor.common.exception.SystemException;
import com.melvetor.ren.domain.cassette.Cassette;

import java.util.logging.Logger;

/**
 * Handler for the cassette loading in the FlexPrep workflow.
 */
public class FlexPrepCassetteHandler extends AbstractCassetteHandler {
    
    private static Logger logger = Logger.getLogger(FlexPrepCassetteHandler.class.getName());
    
    private VirtualCassetteMatchingStrategy virtualCassetteMatchingStrategy;
    private NewVirtualCassetteBS flexPrepCassetteBS;

    @Override
    public void finalizeCassetteLoading(Cassette cassette) throws SystemException {
        // The creation date is dereferenced here, so a cassette without one throws before
        // reconciliation starts. The date is logged both formatted and as epoch milliseconds.
        logger.info("Finalizing cassette " + cassette.getCassetteNumber() + " , "
        + "Source: " + cassette.getSource() + " , " + cassette.getCreationDate() + " (" + cassette.getCreationDate().getTime() +") ");
        // Both collaborators come only from the setters and must be injected before the first
        // call.
        flexPrepCassetteBS.reconcileWithVirtualCassette(cassette, virtualCassetteMatchingStrategy);
    }

    /**
     * Sets the virtual cassette matching strategy.
     * 
     * @param virtualCassetteMatchingStrategy the virtual cassette matching strategy
     */
    public void setVirtualCassetteMatchingStrategy(VirtualCassetteMatchingStrategy virtualCassetteMatchingStrategy) {
        this.virtualCassetteMatchingStrategy = virtualCassetteMatchingStrategy;
    }

    /**
     * Sets the flex prep cassette BS.
     * 
     * @param flexPrepCassetteBS the flex prep cassette BS
     */
    public void setFlexPrepCassetteBS(NewVirtualCassetteBS flexPrepCassetteBS) {
        this.flexPrepCassetteBS = flexPrepCassetteBS;
    }
    
}
