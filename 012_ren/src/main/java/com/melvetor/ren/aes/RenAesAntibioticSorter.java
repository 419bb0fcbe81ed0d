package com.melvetor.ren.aes;

import com.melvetor.ren.bs.config.RenAesConfigBS;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.commonkb.KBDrugFamily;
import com.melvetor.ren.domain.commonkb.KBDrugDA;
import com.melvetor.ren.domain.commonkb.KBDrugDAImpl;
import com.melvetor.ren.domain.commonkb.KBDrugFamilyDA;
import com.melvetor.ren.domain.commonkb.KBDrugFamilyDAImpl;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts drugs, antibiotic families and antibiotics in the order defined by
 * the AES configuration.
 */
public class RenAesAntibioticSorter {

    private KBDrugComparator drugComparator;
    private RenAesAntibioticComparator renAesAntibioticComparator;
    private RenAesAntibioticFamilyComparator renAesAntibioticFamilyComparator;
    /**
     * Must be set through setRenAesConfigBS before any array of two or more elements is sorted,
     * because every comparison delegates to it.
     */
    private RenAesConfigBS renAesConfigBS;
    private KBDrugDA kbDrugDA;
    private KBDrugFamilyDA kbDrugFamilyDA;

    /**
     * Standard constructor.
     */
    public RenAesAntibioticSorter() {
        drugComparator = new KBDrugComparator();
        renAesAntibioticComparator = new RenAesAntibioticComparator();
        renAesAntibioticFamilyComparator = new RenAesAntibioticFamilyComparator();
        kbDrugDA = new KBDrugDAImpl();
        kbDrugFamilyDA = new KBDrugFamilyDAImpl();
    }

    // sorting methods

    /**
     * Sorts the given array of drugs. The array must not contain null drugs.
     * <p>
     * Works for any kind of KBDrug.
     *
     * @param a_drugs
     *            the array of drugs to sort.
     * @return the given array, sorted.
     */
    public KBDrug[] sort(KBDrug[] a_drugs) {
        // Null, empty and single-element arrays are returned untouched. They skip the null check
        // and the comparator, so no configuration is needed for them.
        if (a_drugs != null && a_drugs.length > 1) {
            // Nulls are rejected up front, so the comparators' nulls-first branch is never reached
            // from these sort methods.
            checkForNulls(a_drugs);
            // Sorts in place and returns the same array. Object sorting in Arrays.sort is stable,
            // so drugs the configuration ranks equal keep their input order.
            Arrays.sort(a_drugs, drugComparator);
            return a_drugs;
        } else {
            return a_drugs;
        }
    }

    /**
     * Sorts the given array of antibiotic families, based on the order
     * of their drug families.
     *
     * @param a_families
     *            the array of antibiotic families to sort.
     * @return the given array, sorted.
     */
    public RenAesAntibioticFamily[] sort(RenAesAntibioticFamily[] a_families) {
        if (a_families != null && a_families.length > 1) {
            checkForNulls(a_families);
            Arrays.sort(a_families, renAesAntibioticFamilyComparator);
            return a_families;
        } else {
            return a_families;
        }
    }

    /**
     * Sorts the given array of antibiotics, based on the order of their drugs.
     *
     * @param a_antibiotics
     *            the array of antibiotics to sort.
     * @return the given array, sorted.
     */
    public RenAesAntibiotic[] sort(RenAesAntibiotic[] a_antibiotics) {
        if (a_antibiotics != null && a_antibiotics.length > 1) {
            checkForNulls(a_antibiotics);
            Arrays.sort(a_antibiotics, renAesAntibioticComparator);
            return a_antibiotics;
        } else {
            return a_antibiotics;
        }
    }

    /**
     * Sorts the given array of tested antibiotics, based on the order of
     * their drugs.
     *
     * @param a_testedAntibiotic
     *            the array of tested antibiotics to sort.
     * @return the given array, sorted.
     */
    public RenAesTestedAntibiotic[] sort(RenAesTestedAntibiotic[] a_testedAntibiotic) {
        if (a_testedAntibiotic != null && a_testedAntibiotic.length > 1) {
            checkForNulls(a_testedAntibiotic);
            Arrays.sort(a_testedAntibiotic, renAesAntibioticComparator);
            return a_testedAntibiotic;
        } else {
            return a_testedAntibiotic;
        }
    }

    /**
     * Sorts the given array of deduced antibiotics, based on the order of
     * their drugs.
     *
     * @param a_deducedAntibiotic
     *            the array of deduced antibiotics to sort.
     * @return the given array, sorted.
     */
    public RenAesDeducedAntibiotic[] sort(RenAesDeducedAntibiotic[] a_deducedAntibiotic) {
        if (a_deducedAntibiotic != null && a_deducedAntibiotic.length > 1) {
            checkForNulls(a_deducedAntibiotic);
            Arrays.sort(a_deducedAntibiotic, renAesAntibioticComparator);
            return a_deducedAntibiotic;
        } else {
            return a_deducedAntibiotic;
        }
    }

    /**
     * Checks for nulls in the given array.
     *
     * @param a_source
     *            the array to check
     */
    private void checkForNulls(Object[] a_source) {
        for (int i = 0; i < a_source.length; i++) {
            if (a_source[i] == null) {
                // The message reports the element type, array length and first null index to help
                // locate the bad entry.
                throw new IllegalArgumentException("Array of type "
                        + a_source.getClass().getComponentType().getName() + " with length "
                        + a_source.length + " contains a null value at index " + i
                        + "; we cannot handle nulls in arrays");
            }
        }
    }

    /**
     * Setter.
     *
     * @param a_renAesConfigBS
     *            new value for the property.
     */
    public void setRenAesConfigBS(RenAesConfigBS a_renAesConfigBS) {
        renAesConfigBS = a_renAesConfigBS;
    }

    // Comparator classes: nulls are sorted first
    
    private class KBDrugComparator implements Comparator {

        /**
         * {@inheritDoc}
         */
        public int compare(Object a_thingy1, Object a_thingy2) {
            int retval = 0;
            if (a_thingy1 != null && a_thingy2 != null) {
                if (KBDrug.class.isInstance(a_thingy1) && KBDrug.class.isInstance(a_thingy2)) {
                    KBDrug firstAntibiotic = (KBDrug) a_thingy1;
                    KBDrug secondAntibiotic = (KBDrug) a_thingy2;

                    // The order comes entirely from the AES configuration. This class adds no
                    // ordering rules of its own.
                    retval = renAesConfigBS.compareForSorting(firstAntibiotic, secondAntibiotic);

                } else {
                    // Mixing element types throws instead of returning an arbitrary order.
                    throw new IllegalArgumentException("Both classes must be " + KBDrug.class.getName()
                            + "; I was given a " + a_thingy1.getClass().getName() + " and a "
                            + a_thingy2.getClass().getName());
                }
            } else {
                // Nulls sort before non-nulls, and two nulls compare equal.
                retval = a_thingy1 == a_thingy2 ? 0 : (a_thingy1 == null ? -1 : 1);
            }
            return retval;
        }
    }

    private class KBDrugFamilyComparator implements Comparator {

        /**
         * {@inheritDoc}
         */
        public int compare(Object a_thingy1, Object a_thingy2) {
            int retval = 0;
            if (a_thingy1 != null && a_thingy2 != null) {
                if (KBDrugFamily.class.isInstance(a_thingy1)
                        && KBDrugFamily.class.isInstance(a_thingy2)) {
                    KBDrugFamily firstDrugFamily = (KBDrugFamily) a_thingy1;
                    KBDrugFamily secondDrugFamily = (KBDrugFamily) a_thingy2;

                    retval = renAesConfigBS.compareForSorting(firstDrugFamily, secondDrugFamily);

                } else {
                    throw new IllegalArgumentException("Both classes must be "
                            + KBDrugFamily.class.getName() + "; I was given a "
                            + a_thingy1.getClass().getName() + " and a "
                            + a_thingy2.getClass().getName());
                }
            } else {
                retval = a_thingy1 == a_thingy2 ? 0 : (a_thingy1 == null ? -1 : 1);
            }
            return retval;
        }
    }

    private class RenAesAntibioticFamilyComparator implements Comparator {

        private Comparator familyComp;

        {
            // Each family comparator owns its own drug-family comparator, created when the
            // enclosing comparator is built.
            familyComp = new KBDrugFamilyComparator();
        }

        /**
         * {@inheritDoc}
         */
        public int compare(Object a_thingy1, Object a_thingy2) {
            int retval = 0;
            if (a_thingy1 != null && a_thingy2 != null) {
                if (RenAesAntibioticFamily.class.isInstance(a_thingy1)
                        && RenAesAntibioticFamily.class.isInstance(a_thingy2)) {
                    // Both families are looked up again by key, so the configuration compares the
                    // knowledge-base family objects, not the ones held by the antibiotic families.
                    KBDrugFamily drugFamily1 = kbDrugFamilyDA
                            .getByKey(((RenAesAntibioticFamily) a_thingy1).getDrugFamily().getKey());
                    KBDrugFamily drugFamily2 = kbDrugFamilyDA
                            .getByKey(((RenAesAntibioticFamily) a_thingy2).getDrugFamily().getKey());

                    // If either lookup returns null, the delegate places that entry first instead
                    // of failing.
                    retval = familyComp.compare(drugFamily1, drugFamily2);

                } else {
                    throw new IllegalArgumentException("Both classes must be "
                            + RenAesAntibioticFamily.class.getName() + "; I was given a "
                            + a_thingy1.getClass().getName() + " and a "
                            + a_thingy2.getClass().getName());
                }
            } else {
                retval = a_thingy1 == a_thingy2 ? 0 : (a_thingy1 == null ? -1 : 1);
            }
            return retval;
        }
    }

    private class RenAesAntibioticComparator implements Comparator {
        private Comparator drugComp;

        {
            drugComp = new KBDrugComparator();
        }

        /**
         * {@inheritDoc}
         */
        public int compare(Object a_thingy1, Object a_thingy2) {
            int retval = 0;
            if (a_thingy1 != null && a_thingy2 != null) {
                if (RenAesAntibiotic.class.isInstance(a_thingy1)
                        && RenAesAntibiotic.class.isInstance(a_thingy2)) {
                    // Drugs are looked up again by mnemo before comparison. A mnemo unknown to the
                    // knowledge base yields null, and that entry sorts first.
                    KBDrug drug1 = kbDrugDA.getByMnemo(((RenAesAntibiotic) a_thingy1).getDrug()
                            .getMnemo());
                    KBDrug drug2 = kbDrugDA.getByMnemo(((RenAesAntibiotic) a_thingy2).getDrug()
                            .getMnemo());

                    retval = drugComp.compare(drug1, drug2);

                } else {
                    throw new IllegalArgumentException("Both classes must be "
                            + RenAesAntibiotic.class.getName() + "; I was given a "
                            + a_thingy1.getClass().getName() + " and a "
                            + a_thingy2.getClass().getName());
                }
            } else {
                retval = a_thingy1 == a_thingy2 ? 0 : (a_thingy1 == null ? -1 : 1);
            }
            return retval;
        }
    }

}
