// Stand-in for the expert system API (com.melvetor.aes): the status of the expert system's long jobs.
package com.melvetor.aes.ds.transfer;

/**
 * The job status service of the stand-in expert system, which runs no long job.
 */
public class JobStatusDSImpl implements JobStatusDS {
}
