/*
 * Converts rule condition objects into matching condition info values, one condition per call. The
 * public converter tests the condition's runtime type against a fixed chain of branches. Each
 * branch either builds the info inline or hands off to a private helper. Some conversions ask the
 * antibiotic and organism services for display names, resolve formulations against the drug
 * formulation card list, or name parameter sets through the optional lookup. The services are
 * fixed at construction, while the lookup can be swapped later through its setter, which affects
 * only conversions made afterwards.
 */
package com.melvetor.ren.ds.bioart.factory;

import com.melvetor.ren.bioart.condition.AESConfidenceCondition;
import com.melvetor.ren.bioart.condition.AesParameterSetCondition;
import com.melvetor.ren.bioart.condition.AllOtherAntibioticsFinalCondition;
import com.melvetor.ren.bioart.condition.AntibioticCondition;
import com.melvetor.ren.bioart.condition.AntibioticInterpretationCondition;
import com.melvetor.ren.bioart.condition.AntibioticMicCondition;
import com.melvetor.ren.bioart.condition.BenchCondition;
import com.melvetor.ren.bioart.condition.BioARTCondition;
import com.melvetor.ren.bioart.condition.CardClassCondition;
import com.melvetor.ren.bioart.condition.CardCondition;
import com.melvetor.ren.bioart.condition.DiscrepantIsolateCondition;
import com.melvetor.ren.bioart.condition.DuplicateIsolateCondition;
import com.melvetor.ren.bioart.condition.McFarlandCondition;
import com.melvetor.ren.bioart.condition.OrganismCondition;
import com.melvetor.ren.bioart.condition.OrganismOriginCondition;
import com.melvetor.ren.bioart.condition.PatientLocationCondition;
import com.melvetor.ren.bioart.condition.PatientPhysicianCondition;
import com.melvetor.ren.bioart.condition.PhenotypeCondition;
import com.melvetor.ren.bioart.condition.QcNotPerformedCondition;
import com.melvetor.ren.bioart.condition.SpecimenSourceCondition;
import com.melvetor.ren.bioart.condition.SpecimenTypeCondition;
import com.melvetor.ren.bioart.condition.TestCondition;
import com.melvetor.ren.bioart.condition.UnresolvedOrganismCondition;
import com.melvetor.ren.bioart.values.BioARTPhenotype;
import com.melvetor.ren.bs.IAntibiotic;
import com.melvetor.ren.bs.organism.OrganismBS;
import com.melvetor.ren.common.enums.CardCategoryEnum;
import com.melvetor.ren.common.value.aes.AesParameterSetInfo;
import com.melvetor.ren.common.value.config.OrgInfo;
import com.melvetor.ren.common.value.config.PhenotypeInfo;
import com.melvetor.ren.common.value.config.VitekDrugInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTAesConfidenceConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTAesParameterSetConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTAllOtherAntibioticsFinalCondtionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTAntibioticConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTAntibioticInterpretationConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTAntibioticMicConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTBenchConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTCardClassConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTCardConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTInterpretationInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTMcFarlandConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTOrgOriginConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTOrganismConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTPatientLocationConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTPatientPhysicianConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTPhenotypeConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTQcNotPerformedConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTSpecimenSourceConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTSpecimenTypeConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTTestConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTUnresolvedOrganismConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioArtDiscrepantIsolateConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioArtDuplicateIsolateConditionInfo;
import com.melvetor.ren.common.value.config.bioart.DrugFormulationCardInfo;
import com.melvetor.ren.common.value.config.bioart.FormulationCardInfo;
import com.melvetor.ren.common.value.organism.TaxonInfo;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.commonkb.KBAesParameterSetDA;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BioARTConditionInfoFactory {
	/**
	 * Antibiotic Controller
	 */
	private IAntibiotic antibioticBS;

	/**
	 * Organism Controller
	 */
	private OrganismBS organismBS;

	/**
	 * DrugFormulCardInfos
	 */
	private List<DrugFormulationCardInfo> drugFormulationCardInfos;

	/**
	 * optional access to aes parameter set names
	 */
	private KBAesParameterSetDA aesParameterSetDA;

	/**
	 * Leaves both the formulation card list and the parameter set lookup null. Parameter set names
	 * then fall back to their keys, and the null list is handed to the formulation helpers as is.
	 */
	public BioARTConditionInfoFactory(IAntibiotic antibioticBS, OrganismBS organismBS) {
		this(antibioticBS, organismBS, null, null);
	}

	/**
	 * Stores the references as given without copying. A caller who later changes the formulation
	 * card list changes what later conversions see.
	 */
	public BioARTConditionInfoFactory(IAntibiotic antibioticBS, OrganismBS organismBS, List<DrugFormulationCardInfo> drugFormulationCardInfos,
			KBAesParameterSetDA aesParameterSetDA) {
		super();
		this.antibioticBS = antibioticBS;
		this.organismBS = organismBS;
		this.drugFormulationCardInfos = drugFormulationCardInfos;
		this.aesParameterSetDA = aesParameterSetDA;
	}

	/**
	 * Converts Condition into Condition Info
	 */
	public BioARTConditionInfo convertConditionToConditionInfo(BioARTCondition condition) {
		// Every branch below either assigns a freshly constructed info or throws, so the method
		// never returns null.
		BioARTConditionInfo conditionInfo = null;
		// The first matching instanceof test wins. If one condition class extends another, the
		// subtype's branch must stay above the parent's, or the subtype is converted as its
		// parent. A null condition matches no branch.
		if (condition instanceof OrganismCondition) {
			OrganismCondition organismCondition = (OrganismCondition) condition;

			/* Organism Condition */
			TaxonInfo[] orgs = new BioARTInfoArrayUtil().convertToOrganismInfos(organismCondition.getOrgs());
			// Every info built here carries the source condition's id, so the converted value can
			// be matched back to the condition it came from.
			conditionInfo = new BioARTOrganismConditionInfo(orgs, organismCondition.isNegated(), organismCondition.isExtended(), condition.getId());
		} else if (condition instanceof UnresolvedOrganismCondition) {
			UnresolvedOrganismCondition unresolvedOrganismCondition = (UnresolvedOrganismCondition) condition;

			/* Unresolved Organism Condition */
			TaxonInfo[] orgs = new BioARTInfoArrayUtil().convertToOrganismInfos(unresolvedOrganismCondition.getOrgs());
			conditionInfo = new BioARTUnresolvedOrganismConditionInfo(orgs, condition.getId());
		} else if (condition instanceof CardCondition) {
			/* Card Condition */
			CardCondition c = (CardCondition) condition;
			conditionInfo = new BioARTCardConditionInfo(c.getCards(), c.getId());
		} else if (condition instanceof AntibioticMicCondition) {
			/* Antibiotic MIC Condition */
			AntibioticMicCondition micCond = (AntibioticMicCondition) condition;
			BioARTInfoArrayUtil bioARTInfoArrayUtil = new BioARTInfoArrayUtil();

			/* get drug-specific formulation card info */
			DrugFormulationCardInfo drugFormulationCardInfo = bioARTInfoArrayUtil.getDrugFormulationCardInfo(micCond.getDrugMnemo(), drugFormulationCardInfos);
			// The drug-specific card info is looked up by the condition's drug mnemonic in the
			// factory's list, which is null when the two-argument constructor was used. The
			// condition's formulation strings are then resolved against it.
			List<FormulationCardInfo> formulations = bioARTInfoArrayUtil.convertStringListToFormulationInfoList(micCond.getFormulations(), drugFormulationCardInfo);

			// Both MIC bounds are boxed into Float objects. The relationship value is passed
			// through unchanged.
			conditionInfo = new BioARTAntibioticMicConditionInfo(micCond.getId(), micCond.getDrugMnemo(), micCond.getDrugFullName(), new Float(micCond.getRuleMic()),
					new Float(micCond.getHighRuleMic()), micCond.getRelationship(), formulations);
		} else if (condition instanceof AntibioticInterpretationCondition) {
			/* Antibiotic Interpretation Condition */
			AntibioticInterpretationCondition antiCond = (AntibioticInterpretationCondition) condition;
			BioARTInfoArrayUtil bioARTInfoArrayUtil = new BioARTInfoArrayUtil();
			// Interpretation codes become interpretation infos first. The formulation lookup then
			// follows the same two steps as the MIC branch, keyed by this condition's drug
			// mnemonic.
			BioARTInterpretationInfo[] interpretations = bioARTInfoArrayUtil.convertToInterpretationInfos(antiCond.getInterpretationCodes());

			/* get drug-specific formulation card info */
			DrugFormulationCardInfo drugFormulationCardInfo = bioARTInfoArrayUtil.getDrugFormulationCardInfo(antiCond.getDrugMnemo(), drugFormulationCardInfos);
			List<FormulationCardInfo> formulations = bioARTInfoArrayUtil.convertStringListToFormulationInfoList(antiCond.getFormulations(), drugFormulationCardInfo);

			conditionInfo = new BioARTAntibioticInterpretationConditionInfo(antiCond.getId(), antiCond.getDrugMnemo(), antiCond.getDrugFullName(), interpretations, formulations,
					antiCond.getAntibioticType());
		} else if (condition instanceof TestCondition) {
			/* Test Conditions */
			conditionInfo = toTestConditionInfo((TestCondition) condition);
		} else if (condition instanceof BenchCondition) {
			/* Bench Condition */
			BenchCondition b = (BenchCondition) condition;
			conditionInfo = new BioARTBenchConditionInfo(b.getBenches(), b.isNegated(), b.getId());
		} else if (condition instanceof DuplicateIsolateCondition) {
			// Duplicate and discrepant isolate conditions carry no data beyond their id, so only
			// the id is transferred.
			conditionInfo = new BioArtDuplicateIsolateConditionInfo(condition.getId());
		} else if (condition instanceof DiscrepantIsolateCondition) {
			conditionInfo = new BioArtDiscrepantIsolateConditionInfo(condition.getId());
		}

		else if (condition instanceof PhenotypeCondition) {
			PhenotypeCondition c = (PhenotypeCondition) condition;
			// Needs the organism and antibiotic services to fill in the taxon name and drug family
			// name.
			conditionInfo = convertBioARTPhenotypeToPhenotypeInfo(c);
		} else if (condition instanceof AESConfidenceCondition) {
			AESConfidenceCondition c = (AESConfidenceCondition) condition;
			conditionInfo = convertAESConfidenceConditionToAESConfidenceInfo(c);
		} else if (condition instanceof CardClassCondition) {
			CardClassCondition classCondition = (CardClassCondition) condition;
			conditionInfo = convertCardClassConditionToInfo(classCondition);
		}

		else if (condition instanceof AllOtherAntibioticsFinalCondition) {
			AllOtherAntibioticsFinalCondition c = (AllOtherAntibioticsFinalCondition) condition;
			// The condition's drugs are converted to a drug info array, without the formulation
			// card lookup the plain antibiotic branch uses.
			VitekDrugInfo[] drugs = new BioARTInfoArrayUtil().convertToAntibioticInfos(c.getDrugs());
			conditionInfo = new BioARTAllOtherAntibioticsFinalCondtionInfo(c.getId(), drugs);
		}

		else if (condition instanceof AntibioticCondition) {
			/* Antibiotic Condition */
			AntibioticCondition antiCond = (AntibioticCondition) condition;

			/* get drug-specific formulation card info */
			DrugFormulationCardInfo[] drugs = new BioARTInfoArrayUtil().convertBioARTAntibioticListToDrugFormulationCardInfoArray(antiCond.getDrugs(), drugFormulationCardInfos);
			// Each drug of the condition has already been paired with its formulation card info
			// from the factory's list by the helper call above.
			conditionInfo = new BioARTAntibioticConditionInfo(antiCond.getId(), drugs, antiCond.getAntibioticType());
		}

		else if (condition instanceof PatientLocationCondition) {
			PatientLocationCondition c = (PatientLocationCondition) condition;
			conditionInfo = convertPatientLocationConditionToInfo(c);
		}

		else if (condition instanceof PatientPhysicianCondition) {
			PatientPhysicianCondition c = (PatientPhysicianCondition) condition;
			conditionInfo = convertPatientPhysicianConditionToInfo(c);
		}

		else if (condition instanceof SpecimenTypeCondition) {
			SpecimenTypeCondition c = (SpecimenTypeCondition) condition;
			conditionInfo = convertSpecimenTypeConditionToInfo(c);
		}

		else if (condition instanceof SpecimenSourceCondition) {
			SpecimenSourceCondition c = (SpecimenSourceCondition) condition;
			conditionInfo = convertSpecimenSourceConditionToInfo(c);
		}

		else if (condition instanceof McFarlandCondition) {
			McFarlandCondition c = (McFarlandCondition) condition;
			conditionInfo = convertMcFarlandConditionToInfo(c);
		}

		else if (condition instanceof QcNotPerformedCondition) {
			// Like the isolate conditions, this one converts to an info holding only the id.
			conditionInfo = new BioARTQcNotPerformedConditionInfo(condition.getId());
		}

		else if (condition instanceof AesParameterSetCondition) {
			AesParameterSetCondition c = (AesParameterSetCondition) condition;
			conditionInfo = convertAesParameterSetConditionToInfo(c);
		}

		else if (condition instanceof OrganismOriginCondition) {
			OrganismOriginCondition c = (OrganismOriginCondition) condition;
			// The origins list is passed straight through, unlike the location and specimen
			// conversions, which copy their lists first.
			conditionInfo = new BioARTOrgOriginConditionInfo(c.getOrigins(), c.getId());
		} else {
			// With a null condition, getClass throws a NullPointerException here before the
			// IllegalStateException can be built.
			throw new IllegalStateException("Invalid BioART Condition " + condition.getClass().getName());
		}

		return conditionInfo;
	}

	private BioARTCardClassConditionInfo convertCardClassConditionToInfo(CardClassCondition classCondition) {
		List<CardCategoryEnum> cardClasses = classCondition.getCardClasses();
		// Copying into a new ArrayList keeps the info from sharing the condition's list, so later
		// edits to either side stay separate. A null list makes the ArrayList constructor throw a
		// NullPointerException.
		List<CardCategoryEnum> cleanCardClass = new ArrayList<CardCategoryEnum>(cardClasses);
		return new BioARTCardClassConditionInfo(cleanCardClass, classCondition.getId());
	}

	private BioARTPatientLocationConditionInfo convertPatientLocationConditionToInfo(PatientLocationCondition condition) {
		List<String> locations = condition.getLocations();
		// Same copy pattern as the card class conversion. The negation flag is carried across so
		// the info keeps the inverted match.
		List<String> cleanlocs = new ArrayList<String>(locations);
		return new BioARTPatientLocationConditionInfo(cleanlocs, condition.isNegated(), condition.getId());
	}

	private BioARTPatientPhysicianConditionInfo convertPatientPhysicianConditionToInfo(PatientPhysicianCondition condition) {
		List<String> oldList = condition.getPhysicians();
		// Copies the physician list for the same reason and with the same null behavior as the
		// location conversion.
		List<String> cleanList = new ArrayList<String>(oldList);
		return new BioARTPatientPhysicianConditionInfo(cleanList, condition.isNegated(), condition.getId());
	}

	private BioARTSpecimenSourceConditionInfo convertSpecimenSourceConditionToInfo(SpecimenSourceCondition condition) {
		List<String> oldList = condition.getSources();
		// Copies the source list the same way. Negation and id are carried over unchanged.
		List<String> cleanList = new ArrayList<String>(oldList);
		return new BioARTSpecimenSourceConditionInfo(cleanList, condition.isNegated(), condition.getId());
	}

	private BioARTSpecimenTypeConditionInfo convertSpecimenTypeConditionToInfo(SpecimenTypeCondition condition) {
		List<String> oldList = condition.getSpecimenTypes();
		// Copies the specimen type list the same way. Negation and id are carried over unchanged.
		List<String> cleanList = new ArrayList<String>(oldList);
		return new BioARTSpecimenTypeConditionInfo(cleanList, condition.isNegated(), condition.getId());
	}

	private BioARTConditionInfo convertAESConfidenceConditionToAESConfidenceInfo(AESConfidenceCondition c) {

		// A direct field-for-field transfer of confidence, negation and id.
		return new BioARTAesConfidenceConditionInfo(c.getConfidence(), c.isNegated(), c.getId());
	}

	/**
	 * Convert test condition to info
	 *
	 * @param condition
	 * @return BioARTTestConditionInfo
	 */
	private BioARTTestConditionInfo toTestConditionInfo(TestCondition condition) {

		TestCondition cond = condition;
		// The info is first built with the drug code, the negative and positive results, and the
		// id. The drug name is filled in afterwards by a service lookup.
		BioARTTestConditionInfo conditionInfo = new BioARTTestConditionInfo(cond.getDrugCode(), cond.getNegResult(), cond.getPosResult(), condition.getId());

		/* Lookup drug name */
		KBDrug drug = antibioticBS.getKBAntibioticForMnemo(cond.getDrugCode());
		// The name comes from the antibiotic service, looked up by the same drug code passed to
		// the constructor above.
		conditionInfo.setDrugName(drug.getName());

		return conditionInfo;
	}

	private BioARTPhenotypeConditionInfo convertBioARTPhenotypeToPhenotypeInfo(PhenotypeCondition c) {
		// The phenotype list is converted independently of the taxon lookup below, so a missing
		// taxon does not affect it.
		List<PhenotypeInfo> phenotypeList = convertBioARTPhenotypeToPhenotypeInfoList(c.getPhenotypes());

		/*
		 * Need to return warning in case taxon mnemo does not exist
		 */

		String taxonMnemo = c.getTaxon();

		// The condition's taxon code is resolved through the organism service to get a display
		// name and the child list.
		KBOrganism organism = organismBS.getKBOrganismByCode(taxonMnemo);
		String taxonName = null;
		if (organism == null) {
			// A missing taxon still yields an info, with the code marked instead of a name. For
			// example, a code X1 with no organism gives the name "X1(???)".
			taxonName = taxonMnemo + "(???)";
		} else {
			taxonName = organism.getName();
		}

		// The taxon counts as a child when it has no children of its own
		List<KBOrganism> children = (organism == null) ? null : organism.getChildren();
		// True when the organism is missing, or its children list is null or empty. An organism
		// with at least one child gives false.
		boolean organismIsChild = (children == null) ? true : children.isEmpty();

		int drugFamilyKey = c.getDrugFamilyKey();
		// The drug family key is resolved to a display name through the antibiotic service. Both
		// the key and the name go into the info.
		String drugFamilyName = antibioticBS.getDrugFamilyName(drugFamilyKey);

		/* Add new phenotype condition info to DS passing BioART condition ID */
		return new BioARTPhenotypeConditionInfo(c.getId(), taxonMnemo, taxonName, drugFamilyKey, drugFamilyName, phenotypeList, organismIsChild);
	}

	private List<PhenotypeInfo> convertBioARTPhenotypeToPhenotypeInfoList(List<BioARTPhenotype> phenotypeList) {
		// A fresh list is returned in every case, so a null or empty input yields an empty list
		// rather than null.
		List<PhenotypeInfo> convertedList = new ArrayList<PhenotypeInfo>();

		if (phenotypeList != null && phenotypeList.size() > 0) {
			Iterator<BioARTPhenotype> iter = phenotypeList.iterator();

			while (iter.hasNext()) {

				BioARTPhenotype phen = iter.next();

				String taxonMnemo = phen.getTaxonKey();
				String resistanceName = phen.getResistanceMechanismName();
				// The phenotype's taxon key is used for both the second and third arguments, with
				// null as the first. There is no organism service lookup here, unlike the
				// condition's own taxon.
				OrgInfo orgInfo = new OrgInfo(null, taxonMnemo, taxonMnemo);

				// Only the resistance mechanism name and the org info come from the phenotype. The
				// first argument is always null and the last always false.
				PhenotypeInfo phenotype = new PhenotypeInfo(null, resistanceName, orgInfo, false);
				convertedList.add(phenotype);
			}
		}
		return convertedList;
	}

	private BioARTMcFarlandConditionInfo convertMcFarlandConditionToInfo(McFarlandCondition condition) {
		return new BioARTMcFarlandConditionInfo(condition.getId(), condition.isNegated(), condition.getMinValue(), condition.getMaxValue());
	}

	private BioARTAesParameterSetConditionInfo convertAesParameterSetConditionToInfo(AesParameterSetCondition condition) {
		List<AesParameterSetInfo> infos = new ArrayList<AesParameterSetInfo>();
		List<String> keys = condition.getKeys();
		// Output order follows the key order. An empty key list yields an empty info list, and a
		// null key list throws a NullPointerException when the loop starts.
		for (String key : keys) {
			// With no lookup configured, the key doubles as the name. For example, key P1 gives
			// the pair (P1, P1).
			String name = aesParameterSetDA == null ? key : aesParameterSetDA.getParameterSetName(key);
			// A lookup that knows no name for the key also falls back to the key. For example,
			// with keys P1 and P2 and a lookup that names only P1 as Std, the result is (P1, Std)
			// then (P2, P2).
			if (name == null) {
				name = key;
			}
			infos.add(new AesParameterSetInfo(key, name));
		}
		// The condition's id is kept alongside the list of key and name pairs.
		return new BioARTAesParameterSetConditionInfo(infos, condition.getId());
	}

	/**
	 * @param aesParameterSetDA
	 *            The aesParameterSetDA to set.
	 */
	protected void setAesParameterSetDA(KBAesParameterSetDA aesParameterSetDA) {
		// Replaces the lookup for all later parameter set conversions. Setting null makes names
		// fall back to their keys again.
		this.aesParameterSetDA = aesParameterSetDA;
	}
}
