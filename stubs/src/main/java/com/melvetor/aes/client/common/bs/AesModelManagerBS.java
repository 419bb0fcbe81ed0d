// Stand-in for the AES client (another product's Swing client, com.melvetor.aes.client): resets the client's AES models.
package com.melvetor.aes.client.common.bs;

import com.melvetor.common.exception.SystemException;

/**
 * Manages the AES client's models of the expert system's configuration (looked up in the
 * expert-system context under this interface's name).
 */
public interface AesModelManagerBS {

    /**
     * Drops the models (and local persistors) held by the client, so that they are read afresh,
     * e.g. after the knowledge base was updated.
     */
    void resetModels() throws SystemException;
}
