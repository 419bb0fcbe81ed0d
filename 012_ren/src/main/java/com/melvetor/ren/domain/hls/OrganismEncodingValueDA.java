package com.melvetor.ren.domain.hls;

import com.melvetor.ren.domain.GenericDA;

import java.util.List;

/**
 * Customer specific organism code encoding.
 * 
 *
 */
public interface OrganismEncodingValueDA extends GenericDA<OrganismEncodingValue, Long> {

  /**
   * Sets the deletion flag of all unmarked mappings whose BMX organism code has a REN_KB
   * translation.
   */
  void removeObsoleteOrganismEncodingValues(boolean markedForDeleted);

  /**
   * gets all the translations.
   * 
   * @param markedForDeleted
   *          value
   * @return the list of translations.
   */
  List<OrganismEncodingValue> getAllOrganismEncodingValues(boolean markedForDeleted);

  /**
   * Get the organism mapping for Active Scheme
   * @return List of organism mappings for Active Scheme
   */
  List<OrganismEncodingValue> getActiveSchemeOrganismEncodingValues();

  /**
   * Get Organism mapping for Active scheme for updation of TestRequest Value 
   * @param bmxCode - BmxCode of mapping to be returned which is mapped to this BmxCode in active scheme
   * @return - the first encoding value mapping for a bmx code in active scheme, or null
   */
  OrganismEncodingValue getActiveSchemeOrganismEncodingValueByBMXCode(String bmxCode);
  
  /**
   * Get Organism mapping for Active scheme for updation of TestRequest Value 
   * @param bmxCode - Encoding value of mapping to be returned which is mapped to this TestValue code in active scheme
   * @return OrganismEncodingValue for TestRequestType with given Value
   * 
   */
  OrganismEncodingValue getActiveSchemeOrganismEncodingValueByEncodingSchemeCode(String bmxCode);

  /**
   * Remove marked For Delete Translations
   * @return int - Number of marked for Delete records which were actually deleted from database
   */
  int removeMarkedForDeleted();
}
