/*
 * Converts BioART domain values (antibiotics, organisms, interpretations and formulation strings)
 * to config info objects and back. Each converter builds new target objects and copies a fixed
 * subset of fields. The only input objects that are reused are stored FormulationCardInfo entries.
 * Drug conversion finds the stored card info for a drug's mnemo, then maps each formulation string
 * to its matching stored entry or to a new one.
 */
package com.melvetor.ren.ds.bioart.factory;

import com.melvetor.ren.bioart.values.BioARTAntibiotic;
import com.melvetor.ren.bioart.values.BioARTInterpretation;
import com.melvetor.ren.common.value.config.VitekDrugInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTInterpretationInfo;
import com.melvetor.ren.common.value.config.bioart.DrugFormulationCardInfo;
import com.melvetor.ren.common.value.config.bioart.FormulationCardInfo;
import com.melvetor.ren.common.value.organism.TaxonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for BioART common data structures transformation
 */
public class BioARTInfoArrayUtil {

    /**
     * Fills array slot i from the i-th drug, setting drug info from the mnemo and full name and
     * copying the id. A null allDrugFormulationCardInfos makes every formulation new. Example:
     * formulations ["a", "b"], with a stored entry for the mnemo that holds only "a", give [that
     * stored "a" object, new FormulationCardInfo("b")].
     */
    protected DrugFormulationCardInfo[] convertBioARTAntibioticListToDrugFormulationCardInfoArray(List<BioARTAntibiotic> drugs, List<DrugFormulationCardInfo> allDrugFormulationCardInfos) {
        DrugFormulationCardInfo[] drugFormulationCardInfos = new DrugFormulationCardInfo[drugs.size()];

        int i = 0;
        for (BioARTAntibiotic drug : drugs) {
            VitekDrugInfo drugInfo = new VitekDrugInfo(drug.getDrugMnemo(), drug.getDrugFullName());
            DrugFormulationCardInfo drugFormulationCardInfo = new DrugFormulationCardInfo(drugInfo);
            drugFormulationCardInfo.setId(drug.getId());

            // This is null when no stored entry has this mnemo, and the formulation step then
            // makes all-new entries.
            DrugFormulationCardInfo formulationsWithCards = getDrugFormulationCardInfo(drug.getDrugMnemo(), allDrugFormulationCardInfos);
            drugFormulationCardInfo.setFormulationCardInfos(convertStringListToFormulationInfoList(drug.getFormulations(), formulationsWithCards));

            drugFormulationCardInfos[i] = drugFormulationCardInfo;

            i++;
        }

        return drugFormulationCardInfos;
    }

    /**
     * Returns the first entry whose drug code equals drugMnemo, so any later duplicates are never
     * returned. A null list or no match gives null. drugMnemo must not be null, since equals is
     * called on it.
     */
    protected DrugFormulationCardInfo getDrugFormulationCardInfo(String drugMnemo, List<DrugFormulationCardInfo> drugFormulationCardInfos) {
        if (drugFormulationCardInfos != null) {
            for (DrugFormulationCardInfo drugFormulationCardInfo : drugFormulationCardInfos) {
                if (drugMnemo.equals(drugFormulationCardInfo.getDrugInfo().getDrugCode())) {
                    return drugFormulationCardInfo;
                }
            }
        }
        return null;
    }

    /**
     * Elements of the raw list must be BioARTAntibiotic, or the cast throws ClassCastException.
     * Only the mnemo and full name are copied.
     */
    protected VitekDrugInfo[] convertToAntibioticInfos(List drugs) {
        VitekDrugInfo[] drugInfos = new VitekDrugInfo[drugs.size()];

        for (int i = 0; i < drugs.size(); i++) {
            BioARTAntibiotic drug = (BioARTAntibiotic) drugs.get(i);
            VitekDrugInfo drugInfo = new VitekDrugInfo(drug.getDrugMnemo(), drug.getDrugFullName());
            drugInfos[i] = drugInfo;
        }

        return drugInfos;
    }

    /**
     * Elements must be TaxonInfo. Each is copied into a fresh object, so changing the result
     * leaves the input's objects as they were.
     */
    protected TaxonInfo[] convertToOrganismInfos(List orgs) {
        TaxonInfo[] orgInfos = new TaxonInfo[orgs.size()];

        for (int i = 0; i < orgInfos.length; i++) {
            TaxonInfo org = (TaxonInfo) orgs.get(i);

            TaxonInfo orgInfo = new TaxonInfo();

            orgInfo.setMnemo(org.getMnemo());
            orgInfo.setName(org.getName());

            orgInfos[i] = orgInfo;
        }

        return orgInfos;
    }

    /**
     * Elements must be BioARTInterpretation, and only the interpretation value is copied.
     */
    protected BioARTInterpretationInfo[] convertToInterpretationInfos(List interpretationCodes) {
        BioARTInterpretationInfo[] interpInfos = new BioARTInterpretationInfo[interpretationCodes.size()];

        for (int i = 0; i < interpretationCodes.size(); i++) {
            BioARTInterpretation interp = (BioARTInterpretation) interpretationCodes.get(i);
            BioARTInterpretationInfo interpInfo = new BioARTInterpretationInfo();
            interpInfo.setInterpretation(interp.getInterpretation());

            interpInfos[i] = interpInfo;
        }

        return interpInfos;
    }

    /**
     * Turns the array into a presized ArrayList of fresh copies that hold the mnemo and name.
     */
    protected ArrayList<TaxonInfo> convertOrgArrayListToArray(TaxonInfo[] orgs) {
        ArrayList<TaxonInfo> orgList = new ArrayList(orgs.length);

        for (int i = 0; i < orgs.length; i++) {
            TaxonInfo sourceOrg = orgs[i];
            TaxonInfo org = new TaxonInfo();
            org.setMnemo(sourceOrg.getMnemo());
            org.setName(sourceOrg.getName());
            orgList.add(org);
        }

        return orgList;
    }

    /**
     * Copies only the drug code and name, so the resulting antibiotics have no id or formulations
     * set here.
     */
    protected ArrayList convertDrugInfoArrayToAntibioticList(VitekDrugInfo[] drugs) {
        ArrayList drugList = new ArrayList(drugs.length);

        for (int i = 0; i < drugs.length; i++) {
            VitekDrugInfo sourceDrug = drugs[i];
            BioARTAntibiotic drug = new BioARTAntibiotic(sourceDrug.getDrugCode(), sourceDrug.getDrugName());
            drugList.add(drug);
        }

        return drugList;
    }

    /**
     * Reverses the first method: the id is copied, and formulation objects shrink to their
     * strings, dropping any other data they hold.
     */
    protected List<BioARTAntibiotic> convertDrugFormulationInfoArrayToBioARTAntibioticList(DrugFormulationCardInfo[] drugFormulationCardInfos) {
        List<BioARTAntibiotic> drugList = new ArrayList<BioARTAntibiotic>(drugFormulationCardInfos.length);

        for (DrugFormulationCardInfo drugFormulationCardInfo : drugFormulationCardInfos) {
            BioARTAntibiotic drug = new BioARTAntibiotic(drugFormulationCardInfo.getDrugInfo().getDrugCode(), drugFormulationCardInfo.getDrugInfo().getDrugName());
            drug.setId(drugFormulationCardInfo.getId());
            drug.setFormulations(convertFormulationInfoListToStringList(drugFormulationCardInfo.getFormulations()));
            drugList.add(drug);
        }

        return drugList;
    }

    /**
     * A null array gives an empty list, not null.
     */
    protected List<BioARTInterpretation> convertInterpretationInfoArrayToInterpretationList(BioARTInterpretationInfo[] interpretations) {
        List<BioARTInterpretation> interps = new ArrayList();

        if (interpretations != null) {
            for (int i = 0; i < interpretations.length; i++) {
                BioARTInterpretationInfo info = interpretations[i];
                interps.add(new BioARTInterpretation(info.getInterpretation()));
            }
        }

        return interps;
    }

    /**
     * Keeps input order, and null input gives an empty list.
     */
    protected List<String> convertFormulationInfoListToStringList(List<FormulationCardInfo> formulationInfos) {
        List<String> formulationList = new ArrayList<String>();

        if (formulationInfos != null) {
            for (FormulationCardInfo formulationCardInfo : formulationInfos) {
                formulationList.add(formulationCardInfo.getFormulation());
            }
        }

        return formulationList;
    }

    /**
     * Null formulations give an empty list. A string repeated in the input is looked up each time
     * and may add the same stored object twice.
     */
    protected List<FormulationCardInfo> convertStringListToFormulationInfoList(List<String> formulations, DrugFormulationCardInfo drugFormulationCardInfo) {
        List<FormulationCardInfo> formulationList = new ArrayList<FormulationCardInfo>();

        if (formulations != null) {
            for (String formulation : formulations) {
                FormulationCardInfo formulationCardInfo = getFormulationCardInfo(formulation, drugFormulationCardInfo);

                formulationList.add(formulationCardInfo);
            }
        }

        return formulationList;
    }

    /**
     * Reuses the first stored formulation whose string equals the given one. With no card info or
     * no match, it returns a new FormulationCardInfo that holds just the string.
     */
    private FormulationCardInfo getFormulationCardInfo(String formulation, DrugFormulationCardInfo drugFormulationCardInfo) {
        if (drugFormulationCardInfo != null) {
            for (FormulationCardInfo formulationCardInfo : drugFormulationCardInfo.getFormulations()) {
                if (formulationCardInfo.getFormulation().equals(formulation)) {
                    return formulationCardInfo;
                }
            }
        }

        return new FormulationCardInfo(formulation);
    }
}
