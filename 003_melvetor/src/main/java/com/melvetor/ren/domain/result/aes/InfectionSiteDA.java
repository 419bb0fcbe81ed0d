package com.melvetor.ren.domain.result.aes;

import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;
import com.melvetor.ren.domain.GenericDA;

/**
 * DAO interface definition for the infection site domain class.
 * 
 * 
 */
public interface InfectionSiteDA extends GenericDA<InfectionSite, Long> {

  /**
   * Look up the infection site data associated with the VO or, if not found, create a new domain
   * object.
   * 
   * @param infectionSiteVO
   * @return The InfectionSite that corresponds to the VO.
   */
  public InfectionSite findOrCreate (AtbgInfectionSiteVO infectionSiteVO);
  
  /**
   * Retrieves the active InfectionSite with the given name or, if none, the InfectionSite with the
   * given key, renamed to the given name.
   * 
   * @param name
   * @param key
   * @return infectionsite
   */
  public InfectionSite findInfectionSite(String name, String key);
}
