/*
 * Provides BCI mode as an external-communications strategy. startCommunications and
 * stopCommunications delegate to startBciMode and stopBciMode, which drive the data management BS
 * and the download message manager in mirror order. Start enables data management before the
 * consumer is launched, and stop halts the consumer before data management is stopped.
 */
package com.melvetor.ren.ds.bci;

import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.bci.DataManagementBS;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.value.config.GeneralConfigInfo;
import com.melvetor.ren.ds.extcomm.ExternalCommunicationsStrategy;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * This class implements the functionality of the BciMessageManagerDS interface. 
 */
public class BciMessageManagerDSImpl extends RenBaseBS implements ExternalCommunicationsStrategy, BciMessageManagerDS {

    private BciDownloadMessageManager bciDownloadMessageManager;
    private DataManagementBS dataManagementBS;
    
   /**
    * Configure the DataManagement AP in VITEK for the BCI service.
    */
    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = { Exception.class })
    public void startBciMode() {
        this.dataManagementBS.startBci();
        // If startBci throws, this line is not reached, so the consumer is never started for a
        // failed data management start.
        this.bciDownloadMessageManager.startMessageConsumer();
    }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void stopBciMode() {
		// The consumer is released before data management stops, the reverse of the order in
		// startBciMode. Unlike startBciMode, this method carries no @Transactional.
		this.bciDownloadMessageManager.stopMessageConsumer();
		this.dataManagementBS.stopBci();
	}

	public void setBciDownloadMessageManager(BciDownloadMessageManager bciDownloadMessageManager) {
		this.bciDownloadMessageManager = bciDownloadMessageManager;
	}

	public void setDataManagementBS(DataManagementBS dataManagementBS) {
		this.dataManagementBS = dataManagementBS;
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public void startCommunications(GeneralConfigInfo info) {
        // The GeneralConfigInfo argument is not read; BCI mode starts the same way for any
        // configuration.
        startBciMode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stopCommunications() {
        stopBciMode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ExtCommunicationOptionEnum getExternalCommunicationMode() {        
        return ExtCommunicationOptionEnum.OPTION_BCI;
    }
}
