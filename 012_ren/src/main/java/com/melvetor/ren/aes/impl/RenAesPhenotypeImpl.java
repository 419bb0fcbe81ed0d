/*
 * Wraps one or more Phenotype business objects that share a category, a drug family and a
 * resistance mechanism key, each for a different taxon. The constructor holds a single phenotype
 * and fixes the category from its wildness. addPhenotype builds or accepts a single-phenotype
 * instance, checks it against those three properties and against the taxon mnemos already held,
 * then appends its phenotype. Name, mechanism key and drug family are always read from the first
 * phenotype, the family through a lookup by key. equals and hashCode use the same three
 * properties, and review status is delegated to the config.
 */
package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.antibiogram.Phenotype;
import com.melvetor.common.util.wo.WOException;
import com.melvetor.ren.aes.RenAesConfig;
import com.melvetor.ren.aes.RenAesPhenotype;
import com.melvetor.ren.aes.RenAesPhenotypeCategory;
import com.melvetor.ren.commonkb.KBDrugFamily;
import com.melvetor.ren.domain.commonkb.KBDrugFamilyDA;
import com.melvetor.ren.domain.commonkb.KBDrugFamilyDAImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Concrete implementation of RenAesPhenotype
 */
public class RenAesPhenotypeImpl implements RenAesPhenotype {
    /**
     * Index 0 is always the constructor's phenotype. Additions assign a new, longer array instead
     * of writing into this one, so an array returned earlier by getPhenotypes keeps its old
     * length.
     */
    private Phenotype[] phenotypes = new Phenotype[0];
    private RenAesPhenotypeCategory category = null;
    private RenAesConfig config;
    
    /**
     * Each instance has its own lookup object, and getDrugFamily queries it on every call,
     * including from equals, hashCode and the add checks.
     */
    private KBDrugFamilyDA kbDrugFamilyDA = new KBDrugFamilyDAImpl();

    /**
     * Constructor for a non-nested RenAesPhenotype implementation
     * @param phenotypeBO in business entity form
     * @param config as the source of expert-review information
     * @throws WOException
     */
    public RenAesPhenotypeImpl(Phenotype phenotypeBO, RenAesConfig config)
    throws WOException {
        this.phenotypes = new Phenotype[] {phenotypeBO} ;
        this.config = config;
        // The category is set once here from the first phenotype; every later addition must have
        // an equal category.
        this.category = RenAesPhenotypeCategory.fromWildness(phenotypeBO.isWild());
    }
    
    /**
     * Nesting methods
     */
    /**
     * Handle nested concrete objects; not in the interface
     * @param newPhenotypeBO to be also inside of me
     * @throws WOException 
     */
    public synchronized void addPhenotype(Phenotype newPhenotypeBO)
    throws WOException {
        // The new wrapper shares this config and goes through the same checks as an already-built
        // wrapper.
        RenAesPhenotypeImpl newPhenotypeFacade = new RenAesPhenotypeImpl(newPhenotypeBO, this.config);
        
        internalAddPhenotype(newPhenotypeFacade);
    }

    public synchronized void addPhenotype(RenAesPhenotypeImpl newPhenotypeFacade)
    throws WOException {
        internalAddPhenotype(newPhenotypeFacade);
    }

    private synchronized void internalAddPhenotype(RenAesPhenotypeImpl newPhenotypeFacade) {
        // Checks run in this order: category, drug family, mechanism key, phenotype count, taxon.
        // The first failing one throws IllegalArgumentException before the array is touched, so a
        // rejected add leaves this object unchanged.
        if (!newPhenotypeFacade.getCategory().equals(this.getCategory())) {
            throw new IllegalArgumentException("New phenotype category differs.  Expected "
                    + this.getCategory() + ", received " + newPhenotypeFacade.getCategory());
        }
        if (!newPhenotypeFacade.getDrugFamily().equals(this.getDrugFamily())) {
            throw new IllegalArgumentException("New phenotype DrugFamily differs.  Expected "
                    + this.getDrugFamily().getId() + ", received " + newPhenotypeFacade.getDrugFamily().getId());
        }
        if (newPhenotypeFacade.getResistanceMechanismKey()!=this.getResistanceMechanismKey()) {
            throw new IllegalArgumentException("New phenotype ResistanceMechanism differs.  Expected "
                    + this.getName() + ", received " + newPhenotypeFacade.getName());
        }

        // Only flat wrappers can be merged. A wrapper that already took a second taxon has length
        // 2 and is rejected, so nesting is never more than one level deep.
        if (newPhenotypeFacade.getPhenotypes().length != 1) {
            throw new IllegalArgumentException("Candidate RenAesPhenotypeImpl should have exactly one phenotype, not "
                    + newPhenotypeFacade.getPhenotypes().length);
        }
        Phenotype newPhenotype = newPhenotypeFacade.getPhenotypes()[0];
        String newTaxonMnemo = newPhenotype.getTaxonMnemo();
        // Linear scan by taxon mnemo. A second phenotype for an organism already held is rejected
        // even if its other fields differ.
        for (int i = 0; i < phenotypes.length; i++) {
            Phenotype currentPhenotype = phenotypes[i];
            if (currentPhenotype.getTaxonMnemo().equals(newTaxonMnemo)) {
                throw new IllegalArgumentException("Can't add phenotype for organism "
                        + newPhenotype.getTaxonName() + "-" + newTaxonMnemo + "; already have one");
            }
        }

        // The existing array is copied into a list, the new phenotype is appended, and the result
        // becomes the new array, preserving insertion order.
        List<Phenotype> newList = new ArrayList<Phenotype>(Arrays.asList(phenotypes));
        newList.add(newPhenotype);
        phenotypes = newList.toArray(new Phenotype[0]);
    }

    /**
     * Getters
     */
    /* (non-Javadoc)
     * @see com.melvetor.ren.aes.RenAesPhenotype#getPhenotypes()
     */
    public synchronized Phenotype[] getPhenotypes() {
        // Returns the internal array itself, so a caller that writes into it changes this object's
        // contents.
        return this.phenotypes;
    }
    
    /* (non-Javadoc)
     * @see com.melvetor.ren.aes.RenAesPhenotype#getName()
     */
    public String getName() {
        // Index 0 always exists, because the constructor stores one element and additions only
        // append.
        return phenotypes[0].getGenotypePropertyName();
    }
    
    /* (non-Javadoc)
     * @see com.melvetor.ren.aes.RenAesPhenotype#getResistanceMechanismKey()
     */
    public int getResistanceMechanismKey() {
        return phenotypes[0].getGenotypePropertyKey();
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.aes.RenAesPhenotype#getDrugFamily()
     */
    public KBDrugFamily getDrugFamily() {
        // There is no caching: each call performs a fresh lookup by the first phenotype's family
        // key.
        int drugFamilyKey = phenotypes[0].getDrugFamilyKey();
        KBDrugFamily retval = kbDrugFamilyDA.getByKey(drugFamilyKey);
        return retval;
    }
    
    public RenAesPhenotypeCategory getCategory() {
        return category;
    }

    public boolean isWild() {
        return category.isWild();
    }

    public boolean isAcquiredResistance() {
        return category.isAcquiredResistance();
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.aes.RenAesPhenotype#isReviewed()
     */
    public boolean isReviewed() {
        boolean retval;
        // Review state is not stored here; the config answers for this object as a whole, not for
        // each wrapped phenotype.
        retval = this.config.isReviewed(this);
        return retval;
    }

    /**
     * Implementation of Object methods
     */

    /**
     * Same hashcode if the components that compare the equality are the same.
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // XOR of the same three values that equals compares, so equal objects hash alike. Two
        // wrappers for different taxons with the same key, family and category are equal and share
        // a hash, since taxons and phenotype count are ignored.
        return new Integer(this.getResistanceMechanismKey()).hashCode()
            ^ this.getDrugFamily().hashCode()
            ^ this.getCategory().hashCode();
    }

    /**
     * Equal if all the components that make up the phenotype are the same
     * Expert-review components are excluded.
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object rhs) {
        // Requires an exact class match, so an instance of a subclass is never equal to an
        // instance of this class.
        boolean retval = (rhs != null) && (getClass() == rhs.getClass());
        if (retval) {
            RenAesPhenotypeImpl rhsPhen = (RenAesPhenotypeImpl)rhs;
            retval = this.getResistanceMechanismKey() == rhsPhen.getResistanceMechanismKey()
                && this.getDrugFamily().equals(rhsPhen.getDrugFamily())
                && this.getCategory().equals(rhsPhen.getCategory())
                ;
        }
        return retval;
    }
}
