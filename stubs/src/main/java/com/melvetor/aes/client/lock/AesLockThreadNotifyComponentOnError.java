// Stand-in for the AES client (another product's Swing client, com.melvetor.aes.client): told when the thread keeping the AES lock fails.
package com.melvetor.aes.client.lock;

/**
 * Told by the thread that keeps the expert system's lock alive (extends its lease) when that
 * fails: the lease could not be extended, or the thread was interrupted.
 */
public interface AesLockThreadNotifyComponentOnError {

    void performOnError(Exception e);
}
