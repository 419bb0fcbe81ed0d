// Stand-in for the expert system API (com.melvetor.aes): told of the progress of a long expert-system job.
package com.melvetor.aes;

/**
 * Told of the progress of a long expert-system job (an export, an update).
 */
public interface ProgressListener {
}
