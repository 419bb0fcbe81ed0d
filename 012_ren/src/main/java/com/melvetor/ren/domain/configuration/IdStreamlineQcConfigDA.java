/*
 * Data-access contract for quality control configuration records, which lists them all or fetches
 * one by card product id.
 */
package com.melvetor.ren.domain.configuration;

import com.melvetor.ren.domain.GenericDA;

public interface IdStreamlineQcConfigDA extends GenericDA<IdStreamlineQcConfig, Long> {

  IdStreamlineQcConfig[] getIdStreamlineQcConfigs();
  IdStreamlineQcConfig getIdStreamlineQcConfigByCardCode(String cardcode);

}
