// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): the value-object service of infection sites.
package com.melvetor.microbio.antibiogram.ds.sample;

import com.melvetor.common.exception.DSException;
import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;

import java.util.List;

/**
 * The infection sites, among them the default ("other") one.
 */
public interface AtbgInfectionSiteVOBS {

    List<AtbgInfectionSiteVO> getInfectionSiteList() throws DSException;

    /**
     * @throws DSException when no site has the key
     */
    AtbgInfectionSiteVO getInfectionSite(int key) throws DSException;

    /**
     * @throws DSException when there is no default site
     */
    AtbgInfectionSiteVO getDefaultInfectionSite() throws DSException;
}
