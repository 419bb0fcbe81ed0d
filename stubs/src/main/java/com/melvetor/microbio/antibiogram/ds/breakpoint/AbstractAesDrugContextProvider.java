// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): base of the host program's provider of drug contexts.
package com.melvetor.microbio.antibiogram.ds.breakpoint;

/**
 * Base of what the host program provides: the context of a drug, by its expert-system mnemonic.
 */
public abstract class AbstractAesDrugContextProvider {

    /**
     * @return the context of the drug, or null when the host program does not know it
     */
    public abstract AesDrugContext getContext(String aesMnemo);
}
