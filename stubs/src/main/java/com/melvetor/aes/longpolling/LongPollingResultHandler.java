// Stand-in for the expert system API (com.melvetor.aes): handles what a long poll of a job brings back.
package com.melvetor.aes.longpolling;

import java.io.Serializable;

/**
 * Handles each result a long poll of an expert-system job brings back (for example a question
 * for the user).
 */
public interface LongPollingResultHandler {

    void handleResult(Serializable result);
}
