// Stand-in for the expert system API (com.melvetor.aes): asks the user the questions a transfer job raises.
package com.melvetor.aes.transfer;

/**
 * Asks the user the questions an import, export or update job of the expert system raises.
 */
public interface UserInteractionProvider {
}
