/*
 * Converts configuration-side condition info objects into the rule engine's condition objects. The
 * public entry point checks the runtime class of the incoming info against a chain of instanceof
 * tests, and the first match wins. Simple kinds are built inline from their getters, while kinds
 * that carry arrays of organisms, drugs, formulations, interpretations or phenotypes go to helper
 * methods. Those helpers first turn the arrays into lists with a fresh BioARTInfoArrayUtil. The
 * factory keeps no state between calls, so each conversion depends only on its argument.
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
import com.melvetor.ren.bioart.values.BioARTAntibiotic;
import com.melvetor.ren.bioart.values.BioARTInterpretation;
import com.melvetor.ren.bioart.values.BioARTPhenotype;
import com.melvetor.ren.common.value.aes.RelationshipValueEnum;
import com.melvetor.ren.common.value.config.PhenotypeInfo;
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
import com.melvetor.ren.common.value.organism.TaxonInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Declares no fields, so calls on one instance never affect each other through shared state.
 */
public class BioARTConditionFactory {
    /**
     * Returns the condition built from the first branch whose instanceof test matches. If one info
     * class ever extends another, the subclass test must come earlier or the parent branch would
     * capture it. A null argument fails every instanceof test and reaches the final else, where
     * calling getClass() on null throws NullPointerException rather than the
     * IllegalStateException.
     */
    public BioARTCondition convertConditionInfoToCondition( BioARTConditionInfo conditionInfo ) {
        // Every branch below either assigns a newly constructed condition or throws, so the method
        // never returns this initial null.
        BioARTCondition condition = null;

        if (  conditionInfo instanceof BioARTOrganismConditionInfo ) {
            condition = this.convertOrganismConditionInfoToCondition( ( BioARTOrganismConditionInfo ) conditionInfo );

        } else if ( conditionInfo instanceof BioARTUnresolvedOrganismConditionInfo ) {
            condition = this.convertUnresolvedOrganismConditionInfoToCondition( ( BioARTUnresolvedOrganismConditionInfo ) conditionInfo );

        } else if ( conditionInfo instanceof BioARTCardConditionInfo ) {
            BioARTCardConditionInfo c = ( BioARTCardConditionInfo ) conditionInfo;
            // Card conditions need no conversion: the card collection and id are passed straight
            // through.
            condition = new CardCondition( c.getCards(), c.getId() );

        } else if ( conditionInfo instanceof BioARTAntibioticMicConditionInfo ) {
            // MIC conditions are delegated because their shape depends on whether a relationship
            // is configured (single value) or not (value range).
            condition = this.convertAntibioticMICConditionInfoToCondition( ( BioARTAntibioticMicConditionInfo ) conditionInfo );

        } else if ( conditionInfo instanceof BioARTAntibioticConditionInfo ) {
            condition = this.convertAntibioticConditionInfoToCondition( ( BioARTAntibioticConditionInfo ) conditionInfo );

        } else if ( conditionInfo instanceof BioARTAntibioticInterpretationConditionInfo ) {
            condition = this.convertAntibioticInterpretationConditionInfoToCondition( ( BioARTAntibioticInterpretationConditionInfo ) conditionInfo );

        } else if ( conditionInfo instanceof BioARTTestConditionInfo ) {
            BioARTTestConditionInfo c = ( BioARTTestConditionInfo ) conditionInfo;
            // The test condition keeps both the negative and the positive result values alongside
            // the drug code, so one condition covers either outcome.
            condition = new TestCondition( c.getDrugCode(), c.getNegResult(), c.getPosResult(), c.getId() );

        } else if ( conditionInfo instanceof BioARTBenchConditionInfo ) {
            BioARTBenchConditionInfo c = ( BioARTBenchConditionInfo ) conditionInfo;
            // The negated flag is handed to the condition, which is expected to invert its own
            // match rather than the factory doing so.
            condition = new BenchCondition( c.getBenches(), c.isNegated(), c.getId() );

        } else if ( conditionInfo instanceof BioArtDiscrepantIsolateConditionInfo ) {
            // Discrepant and duplicate isolate conditions carry no parameters beyond the id, so no
            // cast is needed and the base getId() is used.
            condition = new DiscrepantIsolateCondition( conditionInfo.getId() );

        } else if ( conditionInfo instanceof BioArtDuplicateIsolateConditionInfo ) {
            condition = new DuplicateIsolateCondition( conditionInfo.getId() );

        } else if ( conditionInfo instanceof BioARTPhenotypeConditionInfo ) {
            condition = this.convertPhenotypeConditionInfoToCondition( ( BioARTPhenotypeConditionInfo ) conditionInfo );

        } else if ( conditionInfo instanceof BioARTAesConfidenceConditionInfo ) {
            // Confidence conditions go through a protected method, which lets a subclass override
            // how they are built.
            condition = this.convertAesConfidencConditionInfoToCondition( ( BioARTAesConfidenceConditionInfo ) conditionInfo );

        } else if ( conditionInfo instanceof BioARTCardClassConditionInfo ) {
            BioARTCardClassConditionInfo c = ( BioARTCardClassConditionInfo ) conditionInfo;
            // Card class conditions match on categories, passed through unchanged with the id.
            condition = new CardClassCondition( c.getCategories(), c.getId() );

        } else if ( conditionInfo instanceof BioARTAllOtherAntibioticsFinalCondtionInfo ) {
            // This is the only private helper, so unlike the protected converters it cannot be
            // overridden.
            condition = this.convertALlOtherAntibioticsFinalCondition( ( BioARTAllOtherAntibioticsFinalCondtionInfo ) conditionInfo  );
        } else if ( conditionInfo instanceof BioARTPatientLocationConditionInfo ) {
            BioARTPatientLocationConditionInfo conditionInfo1 = ( BioARTPatientLocationConditionInfo ) conditionInfo;
            // Location, physician, specimen type and specimen source conditions all follow the
            // same pattern: a collection of values, a negated flag and the id, in that argument
            // order.
            condition = new PatientLocationCondition( conditionInfo1.getLocations(), conditionInfo1.isNegated(), conditionInfo1.getId() );
        } else if ( conditionInfo instanceof BioARTPatientPhysicianConditionInfo ) {
            BioARTPatientPhysicianConditionInfo conditionInfo1 = ( BioARTPatientPhysicianConditionInfo ) conditionInfo;
            condition = new PatientPhysicianCondition( conditionInfo1.getPhysicians(), conditionInfo1.isNegated(), conditionInfo1.getId() );
        } else if ( conditionInfo instanceof BioARTSpecimenTypeConditionInfo ) {
            BioARTSpecimenTypeConditionInfo conditionInfo1 = ( BioARTSpecimenTypeConditionInfo ) conditionInfo;
            condition = new SpecimenTypeCondition( conditionInfo1.getSpecimenTypes(), conditionInfo1.isNegated(), conditionInfo1.getId() );
        } else if ( conditionInfo instanceof BioARTSpecimenSourceConditionInfo ) {
            BioARTSpecimenSourceConditionInfo conditionInfo1 = ( BioARTSpecimenSourceConditionInfo ) conditionInfo;
            condition = new SpecimenSourceCondition( conditionInfo1.getSources(), conditionInfo1.isNegated(), conditionInfo1.getId() );
        } else if ( conditionInfo instanceof BioARTMcFarlandConditionInfo )  {
            BioARTMcFarlandConditionInfo conditionInfo1 = (BioARTMcFarlandConditionInfo) conditionInfo;
            // McFarland takes its arguments in a different order from the neighbouring branches:
            // id first, then negated, then the minimum and maximum bounds. Keep this order if the
            // constructor call is edited.
            condition = new McFarlandCondition(conditionInfo1.getId(), conditionInfo1.isNegated(), conditionInfo1.getMinValue(), conditionInfo1.getMaxValue());
        } else if ( conditionInfo instanceof BioARTQcNotPerformedConditionInfo ) {
            // QC-not-performed needs only the id, so the base getId() is used without a cast.
            condition = new QcNotPerformedCondition(conditionInfo.getId());
        } else if ( conditionInfo instanceof BioARTAesParameterSetConditionInfo ) {
            BioARTAesParameterSetConditionInfo c = ( BioARTAesParameterSetConditionInfo ) conditionInfo;
            // Parameter set conditions receive the configured keys and the id unchanged.
            condition = new AesParameterSetCondition( c.getKeys(), c.getId() );
        } else if ( conditionInfo instanceof BioARTOrgOriginConditionInfo ) {
            BioARTOrgOriginConditionInfo c = ( BioARTOrgOriginConditionInfo ) conditionInfo;
            // Origin conditions receive the configured origins and the id unchanged.
            condition = new OrganismOriginCondition( c.getOrigins(), c.getId() );
        } else{
            // Reached for any info subclass that has no branch above, so adding a new condition
            // info type requires a new branch here. The message includes the concrete class name
            // to identify which type was missing.
            throw new IllegalStateException("Invalid BioART condition " + conditionInfo.getClass().getName() );
        }

        return condition;
    }


    /**
     * Builds the all-other-antibiotics condition from the drug info array, converted to a list by
     * BioARTInfoArrayUtil.
     */
    private BioARTCondition convertALlOtherAntibioticsFinalCondition( BioARTAllOtherAntibioticsFinalCondtionInfo conditionInfo ) {
        BioARTAllOtherAntibioticsFinalCondtionInfo c = conditionInfo;
        // The list is a raw ArrayList, so the compiler does not check the element type handed to
        // the condition constructor.
        ArrayList drugList = new BioARTInfoArrayUtil().convertDrugInfoArrayToAntibioticList(c.getDrugs());
        AllOtherAntibioticsFinalCondition condition = new AllOtherAntibioticsFinalCondition( drugList, c.getId() );
        return condition;
    }

    /**
     * Convert the application interface object BioARTAesConfidenceConditionInfo to a business object AESConfidenceCondition
     * @param conditionInfo
     * @return converted AESConfidenceCondition object
     */
    protected AESConfidenceCondition convertAesConfidencConditionInfoToCondition( BioARTAesConfidenceConditionInfo conditionInfo ) {
        // Copies the confidence value, negation flag and id directly, with no conversion step.
        return new AESConfidenceCondition( conditionInfo.getConfidence(), conditionInfo.isNegated(), conditionInfo.getId() );
    }

    /**
     * Convert the organism condition object from its external version to it's internal version.
     * @param conditionInfo
     * @return converted OrganismCondition object
     */
    protected OrganismCondition convertOrganismConditionInfoToCondition( BioARTOrganismConditionInfo conditionInfo ) {
        // collect the condition's organisms into a list
        TaxonInfo[] orgs = conditionInfo.getOrganisms();
        // Takes the TaxonInfo array from the info object and yields an ArrayList of the same
        // TaxonInfo objects for the condition.
        ArrayList<TaxonInfo> orgList = new BioARTInfoArrayUtil().convertOrgArrayListToArray( orgs );
        // Unlike most info types, which expose negation through isNegated(), this one uses
        // getNegation(). It also carries an extended flag that the unresolved organism variant
        // does not.
        return new OrganismCondition( orgList, conditionInfo.getNegation(), conditionInfo.isExtended(), conditionInfo.getId() );
    }

    /**
     * Convert the unresolved organism condition object from its external version to it's internal version.
     * @param conditionInfo
     * @return converted UnresolvedOrganismCondition object
     */
    protected UnresolvedOrganismCondition convertUnresolvedOrganismConditionInfoToCondition( BioARTUnresolvedOrganismConditionInfo conditionInfo ) {
        // collect the condition's organisms into a list
        TaxonInfo[] orgs = conditionInfo.getOrganisms();
        ArrayList<TaxonInfo> orgList = new BioARTInfoArrayUtil().convertOrgArrayListToArray( orgs );
        // Only the organism list and id are passed, with no negation or extended flag.
        return new UnresolvedOrganismCondition( orgList, conditionInfo.getId() );
    }

    /**
     * Convert a BioARTAntibioticConditionInfo object to an AntibioticCondition
     * @param condInfo
     * @return AntibioticCondition object
     */
    protected AntibioticCondition convertAntibioticConditionInfoToCondition( BioARTAntibioticConditionInfo condInfo ) {
        // convert list of antibiotic info to antibiotic objects
        DrugFormulationCardInfo[] drugFormulationCardInfos = condInfo.getDrugFormulationCardInfos();
        // Drug formulation card infos are converted into BioARTAntibiotic objects before the
        // condition is built.
        List<BioARTAntibiotic> drugList = new BioARTInfoArrayUtil().convertDrugFormulationInfoArrayToBioARTAntibioticList( drugFormulationCardInfos );
        AntibioticCondition condition = null;
        condition = new AntibioticCondition( drugList, condInfo.getId() );
        // The antibiotic type is not a constructor argument, so it must be set here before the
        // condition is returned or the condition would lack it.
        condition.setAntibioticType( condInfo.getAntibioticType() );
        return condition;
    }

    /**
     * Convert a BioARTAntibioticMicConditionInfo to an AntibioticMicCondition object
     * @param mic
     * @return AntibioticMicCondition object
     */
    protected AntibioticMicCondition convertAntibioticMICConditionInfoToCondition( BioARTAntibioticMicConditionInfo mic ) {
        AntibioticMicCondition condition = null;
        RelationshipValueEnum relationshipValue = null;
        // Whether a relationship string is present decides which of the two constructors is used
        // below.
        String relationship = mic.getRelationship();

        // be sure to pass the formulation codes to the condition
        BioARTInfoArrayUtil bioARTInfoArrayUtil = new BioARTInfoArrayUtil();
        // Formulation codes are computed once, before the branch, so both constructor variants
        // receive the same list.
        List<String> formulations = bioARTInfoArrayUtil.convertFormulationInfoListToStringList( mic.getFormulationCardInfos() );
        if ( relationship != null ) {
            // Converts the configured relationship code to the enum through its lookup by AST
            // code.
            relationshipValue = RelationshipValueEnum.getByASTCode( relationship );
            // Single-value form: the rule MIC is compared using the relationship. getRuleMic()
            // must be non-null, because floatValue() is called on it directly.
            condition = new AntibioticMicCondition( mic.getId(), mic.getDrugMnemo(), mic.getDrugFullName(), mic.getRuleMic().floatValue(), relationshipValue, formulations );
        } else {
            // Range form, used when no relationship is given. For example, a rule MIC of 0.5 and a
            // high rule MIC of 2 produce a condition with bounds 0.5f and 2.0f. Both getters must
            // be non-null here, or floatValue() throws NullPointerException.
            condition = new AntibioticMicCondition( mic.getId(), mic.getDrugMnemo(), mic.getDrugFullName(), mic.getRuleMic().floatValue(), mic.getHighRuleMic().floatValue(), formulations );
        }
        return condition;
    }

    /**
     * Convert a BioARTAntibioticInterpretationConditionInfo object to an AntibioticInterpretationCondition object
     * @param condInfo
     * @return AntibioticInterpretationCondition object
     */
    protected AntibioticInterpretationCondition convertAntibioticInterpretationConditionInfoToCondition( BioARTAntibioticInterpretationConditionInfo condInfo ) {
        AntibioticInterpretationCondition condition = null;

        BioARTInfoArrayUtil bioARTInfoArrayUtil = new BioARTInfoArrayUtil();
        // The interpretation and formulation arrays are converted with the same util instance
        // before the condition is built.
        List<BioARTInterpretation> interps = bioARTInfoArrayUtil.convertInterpretationInfoArrayToInterpretationList( condInfo.getInterpretations() );
        List<String> formulations = bioARTInfoArrayUtil.convertFormulationInfoListToStringList( condInfo.getFormulationCardInfos() );
        // The argument order is id, mnemonic, full name, then the interpretation and formulation
        // lists.
        condition = new AntibioticInterpretationCondition( condInfo.getId(), condInfo.getDrugMnemo(), condInfo.getDrugFullName(), interps, formulations );
        // As with the plain antibiotic condition, the antibiotic type is applied after
        // construction through a setter.
        condition.setAntibioticType( condInfo.getAntibioticType() );

        return condition;
    }

    /**
     * Convert a BioARTPhenotypeConditionInfo object to a PhenotypeCondition
     * @param c the BioARTPhenotypeConditionInfo object
     * @return a PhenotypeCondition object
     */
    protected BioARTCondition convertPhenotypeConditionInfoToCondition( BioARTPhenotypeConditionInfo c ) {
        //      convert list of PhenotypeInfo to list of BioARTPhenotype objects
        List bioARTPhenotypeList = this.convertPhenotypeToBioARTPhenotypeList( c.getPhenotypeList() );
        // The phenotype list built by the helper is passed through a raw List reference, so its
        // element type is not checked by the compiler here.
        BioARTCondition condition = new PhenotypeCondition( c.getId(), c.getTaxonMnemo(), c.getDrugFamilyKey(), bioARTPhenotypeList );

        return condition;
    }


    /**
     * Create a new list of BioARTPhenotype objects from a list
     * of PhenotypeInfo objects.
     * @param phenotypeList
     * @return the converted list, empty if there is nothing to convert
     */
    protected List<BioARTPhenotype> convertPhenotypeToBioARTPhenotypeList( List<PhenotypeInfo> phenotypeList ) {
        // A new list is always returned, so a null or empty input produces an empty list, never
        // null.
        List<BioARTPhenotype> convertedList = new ArrayList<>();
        if ( phenotypeList != null && phenotypeList.size()>0 ) {
            PhenotypeInfo phenInfo = null;
            BioARTPhenotype phenotype = null;
            String taxonMnemo = null;
            String resistanceName = null;
            Iterator<PhenotypeInfo> iter = phenotypeList.iterator();
            // Builds one BioARTPhenotype per input element, keeping the input order; two
            // PhenotypeInfo entries yield a two-element list.
            while ( iter.hasNext() ) {
                phenInfo = iter.next();
                // Each PhenotypeInfo must have a non-null organism, since getOrgCode() is called
                // on it directly.
                taxonMnemo = phenInfo.getOrganism().getOrgCode();
                resistanceName = phenInfo.getName();
                // Pairs the organism's code with the phenotype's name, which is the only
                // information carried over from each PhenotypeInfo.
                phenotype = new BioARTPhenotype( taxonMnemo, resistanceName );
                convertedList.add( phenotype );
            }
        }
        return convertedList;
    }



}
