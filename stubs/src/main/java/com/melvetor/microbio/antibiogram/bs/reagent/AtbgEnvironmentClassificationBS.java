// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): the business service of the environment classification of drugs.
package com.melvetor.microbio.antibiogram.bs.reagent;

/**
 * The business service of the environment classification of drugs.
 */
public interface AtbgEnvironmentClassificationBS {
}
