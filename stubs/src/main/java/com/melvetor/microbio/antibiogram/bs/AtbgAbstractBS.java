// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): base class of the library's business services.
package com.melvetor.microbio.antibiogram.bs;

/**
 * Base class of the business services of the antibiogram library.
 */
public abstract class AtbgAbstractBS {
}
