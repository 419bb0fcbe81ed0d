/*
 * Builds DrugResultIF rows from AST tests and their AES data. createAdaptedDrugResults turns one
 * test into observed rows, then deduced rows, and stamps each row's preliminary expertization
 * status. The two extractDrugResults methods call it per card, filter by infection site and sort
 * by sort code. The family analyzer is the state they share: each extract call rebuilds it from
 * all cards first, while a direct call to createAdaptedDrugResults uses whatever analyzer was last
 * set, or none.
 */
package com.melvetor.ren.common.valueadapter.drug;

import com.melvetor.ren.common.assay.ClientDrugFamilyAnalyzer;
import com.melvetor.ren.common.assay.ClientDrugFamilyAnalyzerBuilder;
import com.melvetor.ren.common.enums.PreliminaryExpertizationStatusEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.value.aes.AESDeducedDrugResultInfo;
import com.melvetor.ren.common.value.aes.AESDrugResultInfo;
import com.melvetor.ren.common.value.aes.AESIsolateInfo;
import com.melvetor.ren.common.value.aes.AESTestInfo;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.common.value.isolate.ASTDrugResultInfo;
import com.melvetor.ren.common.value.isolate.ASTTestInfo;
import com.melvetor.ren.domain.util.InfectionSiteEnumComparator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the drug results of AST tests. Each drug the card tested gives one result per infection
 * site AES gave a call for, after a parent row without site when there are several (one result
 * without site when there is no AES call), followed in the same way by the drugs AES deduced. A final drug gets a preliminary expertization warning when another drug of
 * its family is not final (on any card, as the family analyzer tells) or, on a card that is not
 * final yet, was terminated.
 */
public class DrugResultListBuilder implements DrugResultListBuilderIF {

    /**
     * Sorts ascending by sort code; Collections.sort is stable, so rows with equal codes, such as
     * a deduced drug's parent and site rows, keep their build order.
     */
    private static final Comparator<DrugResultIF> SORT_CODE_ORDER = new Comparator<DrugResultIF>() {
        public int compare(DrugResultIF first, DrugResultIF second) {
            return Integer.compare(first.getSortingCode(), second.getSortingCode());
        }
    };

    /**
     * When null, the non-final family check is skipped and only the terminated check applies.
     */
    private ClientDrugFamilyAnalyzer clientDrugFamilyAnalyzer;

    public DrugResultListBuilder() {
    }

    public void setClientDrugFamilyAnalyzer(ClientDrugFamilyAnalyzer clientDrugFamilyAnalyzer) {
        this.clientDrugFamilyAnalyzer = clientDrugFamilyAnalyzer;
    }

    public Collection<DrugResultIF> createAdaptedDrugResults(ASTTestInfo astTestInfo, AESTestInfo aesTestInfo) {
        List<AbstractDrugResultAdapter> adapters = new ArrayList<AbstractDrugResultAdapter>();
        if (astTestInfo.getAstResults() != null && astTestInfo.getAstResults().getAstDrugResults() != null) {
            for (ASTDrugResultInfo astResult : astTestInfo.getAstResults().getAstDrugResults()) {
                String drugCode = astResult.getResultDrug().getDrugInfo().getDrugCode();
                AESDrugResultInfo aesResult = findAESResult(aesTestInfo, drugCode);
                // No AES result, drug result or category call gives zero sites; otherwise the AES
                // sites are used in sorted order.
                InfectionSiteEnum[] sites = aesResult == null || aesResult.getDrugResult() == null
                        || aesResult.getDrugResult().getCategoryCall() == null ? new InfectionSiteEnum[0]
                        : sortedSites(aesResult.getDrugResult().getCategoryCall().getInfectionSites());
                // A parent row without site comes first unless there is exactly one site. Three
                // sites give four rows (null, then the three sorted sites), each told the count 3.
                // One site gives a single site row with count 1, so it is not multi-site. No sites
                // give one row without site.
                if (sites.length != 1) {
                    adapters.add(new ObservedDrugResultAdapter(astTestInfo, astResult, aesResult, null, sites.length));
                }
                for (InfectionSiteEnum site : sites) {
                    adapters.add(new ObservedDrugResultAdapter(astTestInfo, astResult, aesResult, site, sites.length));
                }
            }
        }
        if (aesTestInfo != null && aesTestInfo.getDeducedDrugResults() != null) {
            for (AESDeducedDrugResultInfo deduced : aesTestInfo.getDeducedDrugResults()) {
                // Deduced drugs follow the same row rule and are added after all observed drugs.
                InfectionSiteEnum[] sites = deduced.getDrugResult() == null || deduced.getDrugResult().getCategoryCall() == null
                        ? new InfectionSiteEnum[0] : sortedSites(deduced.getDrugResult().getCategoryCall().getInfectionSites());
                if (sites.length != 1) {
                    adapters.add(new DeducedDrugResultAdapter(astTestInfo, deduced, null, sites.length));
                }
                for (InfectionSiteEnum site : sites) {
                    adapters.add(new DeducedDrugResultAdapter(astTestInfo, deduced, site, sites.length));
                }
            }
        }
        // Runs only after every row exists, because the terminated check scans the whole list,
        // deduced rows included.
        setPreliminaryExpertizationStatus(astTestInfo, adapters);
        return new ArrayList<DrugResultIF>(adapters);
    }

    public List<DrugResultIF> extractDrugResults(AESIsolateInfo aesIsolateInfo, ASTTestInfo[] astTests, InfectionSiteEnum infectionSite, int cardIndex) {
        List<DrugResultIF> drugs = new ArrayList<DrugResultIF>();
        // A missing array, or an index outside it, gives an empty list rather than an exception.
        if (astTests == null || cardIndex < 0 || cardIndex >= astTests.length) {
            return drugs;
        }
        // The analyzer covers all cards, so a family that is not final on another card still flags
        // final drugs on this one.
        analyzeFamilies(astTests);
        ASTTestInfo astTest = astTests[cardIndex];
        for (DrugResultIF drug : createAdaptedDrugResults(astTest, findAESTestInfo(aesIsolateInfo, astTest))) {
            // Asked for site X, the parent row (no site) and X's row stay and Y's row goes; a null
            // request keeps every row.
            if (isOfSite(drug, infectionSite)) {
                drugs.add(drug);
            }
        }
        Collections.sort(drugs, SORT_CODE_ORDER);
        return drugs;
    }

    public List<DrugResultIF> extractDrugResults(AESIsolateInfo aesIsolateInfo, ASTTestInfo[] astTests, InfectionSiteEnum infectionSite) {
        if (astTests == null) {
            return new ArrayList<DrugResultIF>();
        }
        analyzeFamilies(astTests);
        // One result per drug and site: a final result wins over one that is not final, else the
        // first card's result stays.
        Map<String, DrugResultIF> byDrugAndSite = new LinkedHashMap<String, DrugResultIF>();
        for (ASTTestInfo astTest : astTests) {
            for (DrugResultIF drug : createAdaptedDrugResults(astTest, findAESTestInfo(aesIsolateInfo, astTest))) {
                if (!isOfSite(drug, infectionSite)) {
                    continue;
                }
                // A parent row and its X row get separate keys, "D|" and "D|X".
                String key = drug.getDrugCode() + "|"
                        + (drug.getCurrentInfectionSite() == null ? "" : drug.getCurrentInfectionSite().getKey());
                DrugResultIF kept = byDrugAndSite.get(key);
                // A later card replaces the kept row only when the kept row is not final and the
                // new one is. A preliminary row from card 1 and a final one from card 2 keep card
                // 2's row, and a third final row is ignored. Putting an existing key again keeps
                // its first-seen position in the LinkedHashMap.
                if (kept == null || (!DrugStatusEnum.FINAL.equals(kept.getDrugStatus())
                        && DrugStatusEnum.FINAL.equals(drug.getDrugStatus()))) {
                    byDrugAndSite.put(key, drug);
                }
            }
        }
        List<DrugResultIF> drugs = new ArrayList<DrugResultIF>(byDrugAndSite.values());
        Collections.sort(drugs, SORT_CODE_ORDER);
        return drugs;
    }

    private void analyzeFamilies(ASTTestInfo[] astTests) {
        // Cleared first, so that if building throws, no analyzer from an earlier call stays in
        // place; the builder is handed this object as well as the cards.
        setClientDrugFamilyAnalyzer(null);
        setClientDrugFamilyAnalyzer(new ClientDrugFamilyAnalyzerBuilder().build(astTests, this));
    }

    private static boolean isOfSite(DrugResultIF drug, InfectionSiteEnum infectionSite) {
        return infectionSite == null || drug.getCurrentInfectionSite() == null
                || infectionSite.equals(drug.getCurrentInfectionSite());
    }

    private static AESTestInfo findAESTestInfo(AESIsolateInfo aesIsolateInfo, ASTTestInfo astTest) {
        // A test is matched by its handle's object ID against each AES test SID; the first match
        // wins, and no handle or no AES data gives null.
        if (aesIsolateInfo == null || aesIsolateInfo.getTestInfos() == null || astTest.getTestHandle() == null) {
            return null;
        }
        for (AESTestInfo testInfo : aesIsolateInfo.getTestInfos()) {
            if (testInfo != null && testInfo.getTestSID() != null
                    && testInfo.getTestSID().equals(astTest.getTestHandle().getObjectId())) {
                return testInfo;
            }
        }
        return null;
    }

    private static AESDrugResultInfo findAESResult(AESTestInfo aesTestInfo, String drugCode) {
        if (aesTestInfo == null || aesTestInfo.getdrugResults() == null || drugCode == null) {
            return null;
        }
        // The first AES result with the same drug code wins; null entries and entries without
        // DrugInfo are skipped.
        for (AESDrugResultInfo aesResult : aesTestInfo.getdrugResults()) {
            if (aesResult != null && aesResult.getDrugInfo() != null && drugCode.equals(aesResult.getDrugInfo().getDrugCode())) {
                return aesResult;
            }
        }
        return null;
    }

    private static InfectionSiteEnum[] sortedSites(InfectionSiteEnum[] sites) {
        // Sorts a copy, so the array held by the AES category call keeps its order.
        InfectionSiteEnum[] sorted = sites.clone();
        Arrays.sort(sorted, new InfectionSiteEnumComparator());
        return sorted;
    }

    private void setPreliminaryExpertizationStatus(ASTTestInfo astTestInfo, List<AbstractDrugResultAdapter> adapters) {
        boolean testFinal = TestStatusEnum.FINAL.equals(astTestInfo.getTestStatus());
        for (AbstractDrugResultAdapter adapter : adapters) {
            String family = adapter.getDrugFamily();
            PreliminaryExpertizationStatusEnum status = PreliminaryExpertizationStatusEnum.OK;
            // Only final rows of a drug with a non-blank family get a warning. Every other row is
            // reset to OK, so repeated calls overwrite earlier statuses.
            if (family != null && family.trim().length() > 0 && DrugStatusEnum.FINAL.equals(adapter.getDrugStatus())) {
                // The terminated check, limited to a card that is not final, wins over the
                // analyzer. On a preliminary card where family F has a final drug A and a
                // terminated drug B, A gets TERMINATED_DRUGS_IN_FAMILY even if the analyzer also
                // reports F as not final.
                if (!testFinal && hasTerminatedDrug(adapters, family)) {
                    status = PreliminaryExpertizationStatusEnum.TERMINATED_DRUGS_IN_FAMILY;
                } else if (clientDrugFamilyAnalyzer != null && !clientDrugFamilyAnalyzer.isDrugFamilyFinal(family)) {
                    status = PreliminaryExpertizationStatusEnum.NON_FINAL_DRUGS_IN_FAMILY;
                }
            }
            adapter.setPreliminaryExpertizationStatus(status);
        }
    }

    private static boolean hasTerminatedDrug(List<AbstractDrugResultAdapter> adapters, String family) {
        // Scans every row of this test, parent and site rows alike, comparing family names
        // exactly.
        for (AbstractDrugResultAdapter adapter : adapters) {
            if (family.equals(adapter.getDrugFamily()) && DrugStatusEnum.TERMINATED.equals(adapter.getDrugStatus())) {
                return true;
            }
        }
        return false;
    }
}
