package com.melvetor.ren.domain.hls;

import com.melvetor.ren.domain.GenericDA;

import java.util.List;

/**
 * Customer specific antibiotic drug code encoding.
 * 
 *
 */
public interface AntibioticEncodingValueDA extends GenericDA<AntibioticEncodingValue, Long> {

  /**
   * Sets the deletion flag of all unmarked mappings whose BMX drug code has an unmarked REN_KB
   * translation.
   */
  void removeObsoleteAntibioticEncodingValues (boolean markedForDeletion);

  /**
   * gets all the translations.
   * 
   * @param markedForDeleted
   *          value
   * @return the list of translations.
   */
  List<AntibioticEncodingValue> getAllAntibioticEncodingValues(boolean markedForDeleted);

  /**
   * Get the drug mapping for Active Scheme
   * @return List of drug mappings for Active Scheme
   */
  List<AntibioticEncodingValue> getActiveSchemeAntibioticEncodingValues();

  /**
   * Remove marked For Delete Translations
   * @return int - Number of marked for Delete records which were actually deleted from database
   */
  int removeMarkedFoDeleted();
}
