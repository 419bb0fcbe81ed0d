// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): the business service of phenotypes.
package com.melvetor.microbio.antibiogram.bs.phenotype;

/**
 * The business service of phenotypes.
 */
public interface AtbgPhenotypeBS {
}
