package com.melvetor.ren.ds.extcomm;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.config.GeneralConfigInfo;
import com.melvetor.ren.ds.bci.BciMessageManagerDS;
import com.melvetor.ren.ds.fmlait.FmlaItMessageManagerDS;
import com.melvetor.ren.ds.hls.HlsMessageManagerDS;

import org.springframework.transaction.annotation.Transactional;

/**
 * Class used for enabling/disabling all external communications.
 */
public class ExternalCommunicationDSImpl extends RenBaseBS 
    implements ExternalCommunicationDS {
    
    /**
     * The active strategy; null until started and again after stop.
     */
    private ExternalCommunicationsStrategy commStrategy;
    
    private BciMessageManagerDS bciMessageManagerDS;
    private FmlaItMessageManagerDS fmlaItMessageManagerDS;
    private HlsMessageManagerDS hlsMessageManagerDS;

    /**
     * Starts all communication functionality required to be running with any of the LIS Servers
     * @param config holder for the parameters 
     * @throws RenDSInternalException on startup and internal error
     * @throws ReadDSException on error reading data
     */
    @Override
    @Transactional
    public void startExternalCommunications(GeneralConfigInfo config) 
        throws RenDSInternalException, ReadDSException {

            // A strategy is picked only when none is set. After a start, a changed option has no
            // effect until stop clears the strategy.
            setCommOption(config.getExtCommunicationOption());
            
            getCommStrategy().startCommunications(config);        
        }

    protected void setCommOption(ExtCommunicationOptionEnum extCommOption) {
        if (getCommStrategy() == null) {
            
            switch (extCommOption.getNumericValue()) {
            // 1 selects BCI, 2 FMLAIt and 3 HLS. The cast needs the injected manager to implement
            // ExternalCommunicationsStrategy, otherwise it throws ClassCastException.
            case 1: setCommStrategy((ExternalCommunicationsStrategy) getBciMessageManagerDS());
                break;
            case 2: setCommStrategy((ExternalCommunicationsStrategy) getFmlaItMessageManagerDS());
                break;
            case 3: setCommStrategy((ExternalCommunicationsStrategy) getHlsMessageManagerDS());
                break;
            // Any other numeric value leaves the strategy unset.
            default:
                break;
        }
        }
    }
    
    /**
     * Stops all communication functionality required to be running with any of the LIS Servers
     */
    @Override
    public void stopExternalCommunications() {
        if (getCommStrategy() != null) {
            getCommStrategy().stopCommunications();
            // Cleared so that the next start picks the strategy again from its config.
            setCommStrategy(null);
        }
    }

    /**
     * @return the bciMessageManagerDS
     */
    public BciMessageManagerDS getBciMessageManagerDS() {
        return bciMessageManagerDS;
    }

    /**
     * @param bciMessageManagerDS the bciMessageManagerDS to set
     */
    public void setBciMessageManagerDS(BciMessageManagerDS bciMessageManagerDS) {
        this.bciMessageManagerDS = bciMessageManagerDS;
    }

    /**
     * @return the fmlaItMessageManagerDS
     */
    public FmlaItMessageManagerDS getFmlaItMessageManagerDS() {
        return fmlaItMessageManagerDS;
    }

    /**
     * @param fmlaItMessageManagerDS the fmlaItMessageManagerDS to set
     */
    public void setFmlaItMessageManagerDS(
        FmlaItMessageManagerDS fmlaItMessageManagerDS) {
        this.fmlaItMessageManagerDS = fmlaItMessageManagerDS;
    }

    /**
     * @return the hlsMessageManagerDS
     */
    public HlsMessageManagerDS getHlsMessageManagerDS() {
        return hlsMessageManagerDS;
    }

    /**
     * @param hlsUploadMessageManagerDS the hlsMessageManagerDS to set
     */
    public void setHlsMessageManagerDS(HlsMessageManagerDS hlsUploadMessageManagerDS) {
        this.hlsMessageManagerDS = hlsUploadMessageManagerDS;
    }
    
    /**
     * @return the commStrategy
     */
    @Override
    public ExternalCommunicationsStrategy getCommStrategy() {
        return commStrategy;
    }

    /**
     * @param commStrategy the commStrategy to set
     */
    protected void setCommStrategy(ExternalCommunicationsStrategy commStrategy) {
        this.commStrategy = commStrategy;
    }

    /**
     * Gets the current external communication mode.
     * @return the external communication mode.
     */
    @Override
    public ExtCommunicationOptionEnum getExternalCommunicationMode() {
        // Needs a strategy, so it is meaningful only between start and stop.
        return getCommStrategy().getExternalCommunicationMode();
    }

}
