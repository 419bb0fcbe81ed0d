package com.melvetor.ren.domain.util;

import com.melvetor.ren.aes.RenAesInfectionSiteUtilities;
import com.melvetor.ren.aes.RenAesPhenotypeCategory;
import com.melvetor.ren.aes.RenAesPhenotypeSelectedBy;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.common.value.aes.Phenotype;
import com.melvetor.ren.domain.result.aes.InfectionSite;
import com.melvetor.ren.domain.result.aes.PhenotypeSummary;
import com.melvetor.ren.domain.result.aes.PhenotypeSummaryBuilder;
import com.melvetor.ren.domain.result.aes.QualifiedPhenotype;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * Utility reference implementation to be used to copy objects from the domain to the VO.
 * 
 * 
 */
public class DomainToVOUtil {

  /**
   * Convert the phenotypes from the Domain QualifiedPhenotype list to the VO Phenotype array.
   * Determine whether there are mnemos for all the phenotypes. If so, summarize them.
   * 
   * @param qualifiedPhenotypes
   * @return phenotype[]
   */
  public static Phenotype[] convertDomainToVOPhenotypesWithSummarizedMnemos (
      final List<QualifiedPhenotype> qualifiedPhenotypes) {
    List<Phenotype> phenotypes = new ArrayList<Phenotype>();

    PhenotypeSummaryBuilder builder = new PhenotypeSummaryBuilder();
    // One VO phenotype is built per summary, not per input QualifiedPhenotype, and the output
    // follows the order of the summary list.
    List<PhenotypeSummary> phenotypeSummaryList = builder.buildSummaries(qualifiedPhenotypes);

    for (PhenotypeSummary summary : phenotypeSummaryList) {
      QualifiedPhenotype qp = summary.getQualifiedPhenotype();

      com.melvetor.ren.domain.result.aes.Phenotype p = qp.getPhenotype();
      RenAesPhenotypeSelectedBy selectedBy = qp.getSelectedBy();
      RenAesPhenotypeCategory type = p.getType();
      // Each phenotype must have a drug resistance with a drug family and a resistance mechanism.
      // A null at any step throws NullPointerException.
      String drugFamilyName = p.getDrugResistance().getDrugFamily().getName();
      int resistanceMechanismKey = p.getDrugResistance().getResistanceMechanism().getKey();

      Phenotype phenotype =  new Phenotype(p.getName(), type, selectedBy, drugFamilyName, resistanceMechanismKey);
      phenotypes.add(phenotype);
    }

    // An empty summary list yields an empty array, never null.
    return phenotypes.toArray(new Phenotype[0]);
  }

  /**
   * Convert an infection site map from domain to VO.
   * 
   * @param interpretation
   * @param renAesInfectionSiteUtilities
   * @return map
   */
  public static Map<InfectionSiteEnum, RenAesTherapeuticInterpretation> convertDomainMapToVOMap (
      final Map<InfectionSite, RenAesTherapeuticInterpretation> interpretation,
      final RenAesInfectionSiteUtilities renAesInfectionSiteUtilities) {
    // convert map<InfectionSite, interpretation> to map<InfectionSiteEnum, therapy category call>
    Map<InfectionSiteEnum, RenAesTherapeuticInterpretation> voMap;
    InfectionSiteEnumComparator comparator = new InfectionSiteEnumComparator();
    // The TreeMap orders entries by the enum comparator, whatever the iteration order of the input
    // map.
    voMap = new TreeMap<InfectionSiteEnum, RenAesTherapeuticInterpretation>(comparator);
    for (InfectionSite infectionSite : interpretation.keySet()) {
      RenAesTherapeuticInterpretation categoryCall = interpretation.get(infectionSite);
      InfectionSiteEnum infectionSiteEnum = renAesInfectionSiteUtilities.getSiteByKey(infectionSite.getKey());
      // When two domain sites resolve to the same enum, or to enums the comparator treats as
      // equal, they collapse into one entry. The one visited last wins.
      voMap.put(infectionSiteEnum, categoryCall);
    }
    return voMap;
  }

}
