// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): the business service of breakpoints.
package com.melvetor.microbio.antibiogram.bs.breakpoint;

/**
 * The business service of breakpoints.
 */
public interface AtbgBreakpointBS {
}
