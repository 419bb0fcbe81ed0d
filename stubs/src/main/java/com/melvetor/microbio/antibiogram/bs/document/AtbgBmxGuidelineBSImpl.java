// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): the guideline service over the in-memory breakpoint sets.
package com.melvetor.microbio.antibiogram.bs.document;

import com.melvetor.common.exception.DSException;
import com.melvetor.microbio.antibiogram.bo.AtbgBreakpointCode;
import com.melvetor.microbio.antibiogram.ds.breakpoint.AtbgBreakpointSetVOBSImpl;
import com.melvetor.microbio.antibiogram.ds.common.reagent.AtbgDrugVOBS;
import com.melvetor.microbio.antibiogram.ds.sample.AtbgInfectionSiteVOBS;
import com.melvetor.microbio.antibiogram.exception.AtbgObjectNotFoundException;
import com.melvetor.microbio.antibiogram.vo.breakpoint.AtbgBreakpointSetVO;
import com.melvetor.microbio.antibiogram.vo.common.reagent.AtbgDrugVO;
import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The guideline service of the stand-in expert system: reads the breakpoint sets, drugs and
 * infection sites it is configured with.
 */
public class AtbgBmxGuidelineBSImpl implements AtbgBmxGuidelineBS {

    private final AtbgBreakpointSetVOBSImpl breakpointSets;
    private final AtbgDrugVOBS drugs;
    private final AtbgInfectionSiteVOBS infectionSites;

    public AtbgBmxGuidelineBSImpl(AtbgBreakpointSetVOBSImpl breakpointSets, AtbgDrugVOBS drugs,
            AtbgInfectionSiteVOBS infectionSites) {
        this.breakpointSets = breakpointSets;
        this.drugs = drugs;
        this.infectionSites = infectionSites;
    }

    @Override
    public List<AtbgBreakpointCode> getNonDefaultInfectionSiteBreakpoints(int guidelineKey) {
        List<AtbgBreakpointCode> codes = new ArrayList<AtbgBreakpointCode>();
        try {
            for (AtbgBreakpointSetVO set : breakpointSets.getBreakpointSetList(guidelineKey)) {
                AtbgInfectionSiteVO site = infectionSites.getInfectionSite(set.getInfectionSiteId().getId());
                if (!site.isOther()) {
                    AtbgDrugVO drug = findDrug(set.getDrugId().getId());
                    AtbgBreakpointCode code = new AtbgBreakpointCode(drug.getMnemo(), drug.getName(), site.getName(),
                            String.valueOf(site.getKey()));
                    if (!codes.contains(code)) {
                        codes.add(code);
                    }
                }
            }
        } catch (DSException e) {
            throw new AtbgObjectNotFoundException("A breakpoint set of guideline " + guidelineKey
                    + " names an unknown infection site", e);
        }
        return codes;
    }

    private AtbgDrugVO findDrug(int key) throws DSException {
        for (AtbgDrugVO drug : drugs.getDrugs().getDrugList()) {
            if (drug.getKey() == key) {
                return drug;
            }
        }
        throw new AtbgObjectNotFoundException("No drug has the key " + key);
    }
}
