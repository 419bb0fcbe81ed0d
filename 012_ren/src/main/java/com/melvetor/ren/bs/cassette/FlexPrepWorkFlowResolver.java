package com.melvetor.ren.bs.cassette;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.enums.InstrumentTypeEnum;
import com.melvetor.ren.common.enums.cassette.CassetteSourceEnum;
import com.melvetor.ren.domain.cassette.Cassette;

/**
 * Utilitary class to determine if a loaded cassette belongs to the FlexPrep workflow.
 */
public class FlexPrepWorkFlowResolver {
    
    private static final CommonLogger logger = new CommonLogger(CassetteHandlerFactory.class);

    private CassetteHandler v2cFlexPrepCassetteHandler;
    private CassetteHandler vt2FlexPrepCassetteHandler;
    
    private CassetteMatchingStrategy v2cCassetteMatchingStrategy;
    private CassetteMatchingStrategy vt2CassetteMatchingStrategy;

    /**
     * Gets the cassette handler based on instrument type.
     * 
     * @param cassette The cassette loading.
     * @return the cassette handler for the instrument type.
     */
    public CassetteHandler getFlexPrepCassetteHandler(Cassette cassette) {
        // Every instrument type other than COMPACT, including a null type, selects the VT2
        // handler. The chosen handler must be injected, because a null one fails in the log call
        // below.
        final CassetteHandler cassetteHandler = isVitek2CompactCassette(cassette) ?
                v2cFlexPrepCassetteHandler : vt2FlexPrepCassetteHandler;
    
        logger.debug("getFlexPrepCassetteHandler", cassetteHandler.getClass().getName() + " is being used.");
        return cassetteHandler;        
    }
    
    /**
     * Verifies if the cassette was from a Vitek2 compact.
     * 
     * @param cassette The cassette loading.
     * @return true, if the cassette loading was from a Vitek2 compact.
     */
    private boolean isVitek2CompactCassette(Cassette cassette) {
        // Instrument and classification must be non-null. A missing one throws rather than falling
        // back to the VT2 path.
        final InstrumentTypeEnum instrumentType = cassette.getInstrument().getClassification().getType();
        return InstrumentTypeEnum.COMPACT.equals(instrumentType);
    }

    /**
     * Determine if the cassette loading is associated with Flex Prep Workflow.
     * 
     * @param cassette The cassette loading to be validated.
     * @return true, if the cassette loading is associated with Flex Prep Workflow, false otherwise.
     */
    public boolean isFlexPrepFlow(Cassette cassette) {
        boolean flexPrepWorkflow = false;
        
        // Uses the same COMPACT test as the handler choice, so for a given cassette the matching
        // strategy and the handler come from the same instrument family.
        CassetteMatchingStrategy cassetteMatchingStrategy = findMatchingStrategy(cassette);
        Cassette matchedVirtualCassette = cassetteMatchingStrategy.findBestMatch(cassette);

        // Only a matched virtual cassette whose source is WEBSCS marks the FlexPrep flow. No
        // match, or a match from any other source, yields false.
        if ((matchedVirtualCassette != null) && (CassetteSourceEnum.WEBSCS == matchedVirtualCassette.getSource())) {
            flexPrepWorkflow = true;
        }
        
        return flexPrepWorkflow;
    }
    
    /**
     *  Find a specific cassette matching strategy based on Instrument Type.
     */
    private CassetteMatchingStrategy findMatchingStrategy(Cassette cassette) {
        return isVitek2CompactCassette(cassette) ? v2cCassetteMatchingStrategy : vt2CassetteMatchingStrategy;
    }
    
    /**
     * Sets the v2 c flex prep cassette handler.
     *
     * @param v2cFlexPrepCassetteHandler the new v2 c flex prep cassette handler
     */
    public void setV2cFlexPrepCassetteHandler(
            CassetteHandler v2cFlexPrepCassetteHandler) {
        this.v2cFlexPrepCassetteHandler = v2cFlexPrepCassetteHandler;
    }

    /**
     * Sets the vt 2 flex prep cassette handler.
     *
     * @param vt2FlexPrepCassetteHandler the new vt 2 flex prep cassette handler
     */
    public void setVt2FlexPrepCassetteHandler(
            CassetteHandler vt2FlexPrepCassetteHandler) {
        this.vt2FlexPrepCassetteHandler = vt2FlexPrepCassetteHandler;
    }

    /**
     * Sets the v2 c cassette matching strategy.
     *
     * @param v2cCassetteMatchingStrategy the new v2 c cassette matching strategy
     */
    public void setV2cCassetteMatchingStrategy(
            CassetteMatchingStrategy v2cCassetteMatchingStrategy) {
        this.v2cCassetteMatchingStrategy = v2cCassetteMatchingStrategy;
    }

    /**
     * Sets the vt 2 cassette matching strategy.
     *
     * @param vt2CassetteMatchingStrategy the new vt 2 cassette matching strategy
     */
    public void setVt2CassetteMatchingStrategy(
            CassetteMatchingStrategy vt2CassetteMatchingStrategy) {
        this.vt2CassetteMatchingStrategy = vt2CassetteMatchingStrategy;
    }
    
}
