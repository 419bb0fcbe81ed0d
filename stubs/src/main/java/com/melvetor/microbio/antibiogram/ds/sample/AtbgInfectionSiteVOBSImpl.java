// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): the infection sites, held in memory.
package com.melvetor.microbio.antibiogram.ds.sample;

import com.melvetor.common.exception.DSException;
import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The infection sites the stand-in expert system is configured with; the default site is the
 * first one marked "other".
 */
public class AtbgInfectionSiteVOBSImpl implements AtbgInfectionSiteVOBS {

    private final List<AtbgInfectionSiteVO> sites;

    public AtbgInfectionSiteVOBSImpl(List<AtbgInfectionSiteVO> sites) {
        this.sites = new ArrayList<AtbgInfectionSiteVO>(sites);
    }

    @Override
    public List<AtbgInfectionSiteVO> getInfectionSiteList() {
        return new ArrayList<AtbgInfectionSiteVO>(sites);
    }

    @Override
    public AtbgInfectionSiteVO getInfectionSite(int key) throws DSException {
        for (AtbgInfectionSiteVO site : sites) {
            if (site.getKey() == key) {
                return site;
            }
        }
        throw new DSException("No infection site has the key " + key);
    }

    @Override
    public AtbgInfectionSiteVO getDefaultInfectionSite() throws DSException {
        for (AtbgInfectionSiteVO site : sites) {
            if (site.isOther()) {
                return site;
            }
        }
        throw new DSException("No default infection site is configured");
    }
}
