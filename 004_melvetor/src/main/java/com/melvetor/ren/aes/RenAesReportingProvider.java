/*
 * Supplies the facility name for reporting by reading the general configuration through an
 * injected GeneralConfigDS, and falls back to null when no configuration exists or the read fails.
 */
package com.melvetor.ren.aes;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.microbio.antibiogram.ds.reporting.ReportingProvider;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.config.GeneralConfigInfo;
import com.melvetor.ren.ds.config.GeneralConfigDS;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.beans.factory.annotation.Autowired;

public class RenAesReportingProvider implements ReportingProvider {

  private static final Logger LOGGER = Logger.getLogger(RenAesReportingProvider.class.getName());

  @Autowired
  private GeneralConfigDS generalConfigDS;

  @Override
  public String getFacilityName() {
    String facilityName = null;
    try {
      GeneralConfigInfo generalConfigInfo = generalConfigDS.getGeneralConfigData();
      // A null configuration gives a null name here instead of a NullPointerException.
      facilityName = generalConfigInfo != null ? generalConfigInfo.getFacilityName() : null;
    } catch (RenDSInternalException | ReadDSException e) {
      // Read failures are logged as warnings and swallowed, so callers get null instead of an
      // exception.
      LOGGER.log(Level.WARNING, "An error occurred while retrieving facility name", e);
    }
    return facilityName;
  }
}
