// Stand-in for the expert system API (com.melvetor.aes): the status of the expert system's long jobs, polled by the client.
package com.melvetor.aes.ds.transfer;

/**
 * The status of the expert system's long jobs (imports, updates), polled by the client.
 */
public interface JobStatusDS {
}
