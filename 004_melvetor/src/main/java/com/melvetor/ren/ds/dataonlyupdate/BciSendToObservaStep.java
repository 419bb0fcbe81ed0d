/*
 * Update step that asks the BciConfigDS stored in configProperties under "bci_config_ds" to sync
 * its data with OBSERVA.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.ren.ds.bci.BciConfigDS;

import java.io.File;
import java.util.Map;

/**
 * Update step implementation for synchronizing Vitek BCI configuration data with OBSERVA.
 * 
 */
public class BciSendToObservaStep extends DataOnlyUpdateAbstractStep {

  /**
   * {@inheritDoc}
   */
  @Override
  protected void performUpdate(File updateFile, Map<String, Object> configProperties, Map<String, Object> stepResults) throws DataOnlyUpdateStepException {
    try {
      BciConfigDS bciConfigDS = (BciConfigDS) configProperties.get("bci_config_ds");
      bciConfigDS.syncWithObserva();
    } catch (Exception e) {
      // Any Exception is wrapped with a fixed message, including one caused by a missing or
      // wrongly typed configProperties entry; Errors pass through unwrapped.
      throw new DataOnlyUpdateStepException("Sending updated knowledge to OBSERVA failed.", e);
    }
  }
}
