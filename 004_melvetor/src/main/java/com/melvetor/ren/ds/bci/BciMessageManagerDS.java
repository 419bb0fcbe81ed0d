package com.melvetor.ren.ds.bci;

import fr.melvetor.pepito.fwk.bs.BS;

/**
 * Starts and stops the BCI mode.
 */
public interface BciMessageManagerDS extends BS {

    
    /**
    * Start BCI data management and the BCI download message consumer.
    */
    void startBciMode();

    /**
     * Stop the BCI download message consumer and BCI data management.
     */
    void stopBciMode();
	
}
