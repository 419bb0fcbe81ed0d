package com.melvetor.ren.bs.bci;

/**
 * A listener interested in BCI configuration changes.
 */
public interface BciConfigChangeListener {

    /**
     * A configuration item for BCI was changed.
     * @param event the configuration change
     */
    void configurationChanged(BciConfigurationChangeEvent event);

}
