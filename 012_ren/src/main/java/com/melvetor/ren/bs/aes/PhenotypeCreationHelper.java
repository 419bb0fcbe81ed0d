package com.melvetor.ren.bs.aes;

import com.melvetor.ren.aes.RenAesPhenotype;
import com.melvetor.ren.aes.RenAesPhenotypeCategory;
import com.melvetor.ren.aes.RenAesPhenotypeSelectedBy;
import com.melvetor.ren.commonkb.KBDrugFamily;
import com.melvetor.ren.domain.result.aes.Phenotype;
import com.melvetor.ren.domain.result.aes.PhenotypeDA;
import com.melvetor.ren.domain.result.aes.PhenotypeDAImpl;
import com.melvetor.ren.domain.result.aes.QualifiedPhenotype;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Converts AES phenotypes into persisted Phenotype rows wrapped in QualifiedPhenotype, which
 * records how each was selected.
 */
class PhenotypeCreationHelper
{

	/**
	 * To get existing or new Phenotypes from database
	 */
	private PhenotypeDA phenotypeDA = new PhenotypeDAImpl();

	/**
	 * Create the phenotype key from the AES phenotype and additional resistance information, and create a
	 * "qualified phenotype" domain object which includes the phenotype stuff plus which kind of deduction
	 * it came from, and record that information.
	 * 
	 * @param targetCollection
	 * @param aesPhenotype the phenotype reported by AES
	 * @param selectedBy how we selected this phenotype
	 */
	protected void createDomainPhenotypes(final Collection<QualifiedPhenotype> targetCollection,
			final RenAesPhenotype aesPhenotype,
			final RenAesPhenotypeSelectedBy selectedBy)
	{
		// All fields except the taxon come from the AES phenotype, so every row created in the
		// loop below differs only by taxon code.
		int resistanceMechanismKey = aesPhenotype.getResistanceMechanismKey();
		KBDrugFamily drugFamily = aesPhenotype.getDrugFamily();
		String resistName = aesPhenotype.getName();
		int drugFamilyKey = (int) drugFamily.getId();
		String drugFamilyName = drugFamily.getName();
		RenAesPhenotypeCategory category = aesPhenotype.getCategory();

		// One QualifiedPhenotype is added per taxon mnemonic. A phenotype with 3 taxa adds 3
		// entries; one with none adds nothing.
		final List<String> orgMnemoList = createOrganismList(aesPhenotype.getPhenotypes()); // might be empty
		for (String taxonCode : orgMnemoList)
		{
			Phenotype phenotype = phenotypeDA.findOrCreate(taxonCode, resistanceMechanismKey, resistName,
					drugFamilyKey, drugFamilyName, category);
			final QualifiedPhenotype qualifiedPhenotype = new QualifiedPhenotype();
			qualifiedPhenotype.setSelectedBy(selectedBy);
			qualifiedPhenotype.setPhenotype(phenotype);
			targetCollection.add(qualifiedPhenotype);
		}
	}

	/**
	 * @param phenotypes the array of phenotypes from AES
	 * @return the taxon mnemonics of the phenotypes, empty if there are none
	 */
	protected List<String> createOrganismList(com.melvetor.aes.vo.expert.antibiogram.Phenotype[] phenotypes)
	{
		List<String> orgMnemoList = new ArrayList<>();
		// A null or empty array yields an empty list rather than null.
		if (phenotypes != null && phenotypes.length > 0)
		{
			for (com.melvetor.aes.vo.expert.antibiogram.Phenotype phenotype : phenotypes)
			{
				orgMnemoList.add(phenotype.getTaxonMnemo());
			}
		}
		return orgMnemoList;
	}

	/**
	 * This is the routine that creates "qualified phenotypes" from arrays of AES phenotypes.
	 * It in turn calls createDomainPhenotypes(), which does the real work.
	 * 
	 * @param aesPhenotypes the array of AES phenotypes
	 * @param selectedBy how we selected these phenotypes
	 * @return a list of the appropriate {@link QualifiedPhenotype}s
	 */
	protected List<QualifiedPhenotype> createDomainPhenotypesFromArray(RenAesPhenotype[] aesPhenotypes,
			RenAesPhenotypeSelectedBy selectedBy)
	{
		final List<QualifiedPhenotype> fullList = new ArrayList<QualifiedPhenotype>();
		// All AES phenotypes feed one shared list, so the result is the concatenation of their
		// per-taxon entries.
		for (RenAesPhenotype aesPhenotype : aesPhenotypes)
		{
			createDomainPhenotypes(fullList, aesPhenotype, selectedBy);
		}
		return fullList;
	}

	/**
	 * @param targetSet the collection to be populated with the phenotypes from the source
	 * @param sourcePhenotypes the AES phenotypes which are to be added
	 * @param howPhenotypeWasSelected
	 */
	protected void populatePhenotypeSet(Set<QualifiedPhenotype> targetSet,
			RenAesPhenotype[] sourcePhenotypes, RenAesPhenotypeSelectedBy howPhenotypeWasSelected)
	{
		// With a Set target, whether repeated phenotypes collapse depends on how
		// QualifiedPhenotype defines equality.
		for (RenAesPhenotype sourcePhenotype : sourcePhenotypes)
		{
			createDomainPhenotypes(targetSet, sourcePhenotype, howPhenotypeWasSelected);
		}
	}

} // end class PhenotypeCreationHelper
