/*
 * Builds one ValidationSummary element for an isolate from its AES data. The element carries
 * header attributes for the preliminary-request flag and the confidence, then one DrugFamily child
 * per drug family with its phenotypes. AesParameter and AesConfig children follow, describing the
 * parameter set and its interpretation guidelines. Phenotypes are first grouped by family in a
 * map, and the DrugFamily elements are then built from that map.
 */
package com.melvetor.ren.reporting.extractor.isolate;

import com.melvetor.common.exception.SystemException;
import com.melvetor.ren.common.value.aes.AESIsolateInfo;
import com.melvetor.ren.common.value.aes.Phenotype;
import com.melvetor.ren.common.value.isolate.IsolateInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * This builder creates a ValidationSummary element holding DrugFamily elements with Phenotype
 * sub-elements, an AesParameter element and an AesConfig element.
 */
public class ValidationSummaryElemBuilder extends AbstractResultElemBuilder {

    public Element[] buildElements(final IsolateInfo isolateInfo, final AESIsolateInfo aesIsolateInfo) throws SystemException {

        // A missing isolate or missing AES info yields an empty array instead of a summary
        // element, so callers get either zero or one element.
        if ((isolateInfo == null) || (aesIsolateInfo == null)) {
            return new Element[0];
        }

        final Element validationSummaryElem = DocumentHelper.createElement("ValidationSummary");
        validationSummaryElem.addAttribute("PrelimRequest", aesIsolateInfo.isUserRequestedPrelim() ? "true" : "false");
        validationSummaryElem.addAttribute("confidence", aesIsolateInfo.getAESConfidence().toString());
        validationSummaryElem.addAttribute("recommendation", aesIsolateInfo.getAESConfidence().toString());

        final Element[] elems = buildDrugFamilyElems(aesIsolateInfo);
        // The null check covers an override of buildDrugFamilyElems; the version in this class
        // always returns an array, possibly empty.
        if (elems != null) {
            for (int i = 0; i < elems.length; i++) {
                validationSummaryElem.add(elems[i]);
            }
        }

        // Children are appended in order: drug families first, then AesParameter, then AesConfig.
        final Element aesParaElem = DocumentHelper.createElement("AesParameter");
        aesParaElem.addAttribute("name", aesIsolateInfo.getAESParameterSet().getName());
        aesParaElem.addAttribute("lastModified", getDateString(aesIsolateInfo.getAESParameterSet().getDateModified()));

        validationSummaryElem.add(aesParaElem);

        final Element aesConfigElem = DocumentHelper.createElement("AesConfig");
        aesConfigElem.addAttribute("micGuide", aesIsolateInfo.getAESParameterSet().getMicInterpretationGuideline().toString());
        aesConfigElem.addAttribute("therapeuticGuide", aesIsolateInfo.getAESParameterSet().getTherapeuticInterpretationGuideline()
                .toString());

        validationSummaryElem.add(aesConfigElem);

        return new Element[] { validationSummaryElem };
    }

    /*
     * Map each drug family in the isolate to a list of its phenotype names
     */
    private Map getPhenotypeMap(final AESIsolateInfo aesIsolateInfo) {
        // Phenotypes of the same family share one list in input order; for example P1 (family F),
        // P2 (family G), P3 (family F) give F → [P1, P3] and G → [P2]. A null phenotype array
        // gives an empty map.
        final Phenotype[] infoList = aesIsolateInfo.getIsolatePhenotypes();
        final Map familyMap = new HashMap();

        if (infoList == null) {
            return familyMap;
        }

        for (int i = 0; i < infoList.length; i++) {
            final String family = infoList[i].getDrugFamily();
            if (familyMap.containsKey(family)) {
                final List phenotypeList = (List) familyMap.get(family);
                phenotypeList.add(infoList[i].getName());
            }
            else {
                final List phenotypeList = new ArrayList();
                phenotypeList.add(infoList[i].getName());
                familyMap.put(family, phenotypeList);
            }
        }
        return familyMap;
    }

    /**
     * Builds an array of DrugFamily elements one per drug family in the isolate
     */
    protected Element[] buildDrugFamilyElems(final AESIsolateInfo aesIsolateInfo) {

        // Family elements follow the HashMap's key iteration order, which does not match input
        // order, while phenotypes within a family keep their input order.
        final Map familyMap = getPhenotypeMap(aesIsolateInfo);

        final List elemList = new ArrayList();
        final Iterator it = familyMap.keySet().iterator();
        while (it.hasNext()) {
            final String familyName = (it.next()).toString();
            final Element familyElem = DocumentHelper.createElement("DrugFamily");
            familyElem.addAttribute("familyName", familyName);

            final List phenotypeList = (List) familyMap.get(familyName);
            final Iterator iterator = phenotypeList.iterator();
            while (iterator.hasNext()) {
                // Each list entry becomes its own Phenotype child, so a name listed twice for a
                // family appears twice.
                final String phenotypeName = iterator.next().toString();
                final Element phenoElem = DocumentHelper.createElement("Phenotype");
                phenoElem.addAttribute("phenotypeName", phenotypeName);
                familyElem.add(phenoElem);
            }

            elemList.add(familyElem);
        }

        return (Element[]) elemList.toArray(new Element[0]);

    }

}
