package com.melvetor.ren.aes.impl;

import com.melvetor.ren.ast.ASTDrug;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.bo.result.OfflineAssay;
import com.melvetor.ren.domain.ast.RenDrug;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

/**
 * This class is used to retrieve the AES mnemo of the tested drug which is contained in the Vitek code
 * for the drug result formulation.
 */
public class RenAesFormulatedDrugConverter {

    /**
     * This utility method is used to find the corresponding AES mnemo for the drug that has been tested/deduced to
     * transmit it to AES. If it is not found in the card definition- exception is raised (it should be normal if the
     * case is about an offline test).
     *
     * @param drug
     *            given drug tested/deduced
     * @param astCardDefinition
     *            the definition of the card where this tests was run
     * @return AES mnemo of this drug
     * @throws OfflineTestFoundException
     *             if the drug is an offline test, it has no AES mnemo.
     */
    public String findMnemoForAES(RenDrug drug, RenASTCardDefinition astCardDefinition) throws OfflineTestFoundException {
        // First match in card order wins. A tested drug is checked by its own mnemo before its
        // equivalent drugs.
        final ASTDrug[] testedDrugs = astCardDefinition.getTestedDrugs();
        // search the drugPOJO by its ref code

        for (final ASTDrug astDrug : testedDrugs) {
            if (drug.getMnemo().equals(astDrug.getDrugPOJO().getMnemo())) {
                return astDrug.getMnemoForAES();
            }
            // search also in the equivalent drug list
            if (astDrug.getEquivalentDrugs() != null) {
                for (final ASTDrug astEquivDrug : astDrug.getEquivalentDrugs()) {
                    if (drug.getMnemo().equals(astEquivDrug.getDrugPOJO().getMnemo())) {
                        // For an equivalent drug, the equivalent's own AES mnemo is returned, not
                        // the parent's.
                        return astEquivDrug.getMnemoForAES();
                    }
                }
            }
        }
        // was not found in the tested drugs list. Then we check if this a offline analysis ancillary test which
        // can be part of the AST Assay but not a part of a card definition
        final List<OfflineAssay> offlineAssays = astCardDefinition.getOfflineAssays();
        OfflineAssay offlineAssay;
        // Offline assays match when their code equals the drug mnemo. This is signalled with a
        // checked exception so the caller can skip the result.
        if ( (offlineAssay = (OfflineAssay) CollectionUtils.find(offlineAssays,
                new OfflineMatchPredicate(drug.getMnemo()))) != null) {
            throw new OfflineTestFoundException(
                    "Drug " + drug.getMnemo() + " is the offline test " + offlineAssay.getName());
        }
        // At this point neither ASTDrug nor Offline analysis test was found. It is a bad state that should never happen.
        throw new IllegalStateException("Unable to find a mnemo for aes for drug " + drug.getMnemo()
                + " in the context of card definition " + astCardDefinition);

    }

    /**
     * Elements that are not OfflineAssay instances never match.
     */
    private static final class OfflineMatchPredicate implements Predicate {
        private final String mnemo;

        private OfflineMatchPredicate(final String mnemo) {
            super();
            this.mnemo = mnemo;
        }

        public boolean evaluate(final Object offlineAssay) {
            boolean match;
            if (offlineAssay instanceof OfflineAssay) {
                match = mnemo.equals(((OfflineAssay) offlineAssay).getCode());
            } else {
                match = false;
            }

            return match;
        }
    }

    /**
     * Checked, so callers of findMnemoForAES must handle the offline case explicitly.
     */
    protected static final class OfflineTestFoundException extends Exception {
        private static final long serialVersionUID = 1L;

        public OfflineTestFoundException(final String message) {
            super(message);
        }
    }
}
