// Stand-in for the AES client (another product's Swing client, com.melvetor.aes.client): gives the client's views the AES models.
package com.melvetor.aes.client.common.datasource;

/**
 * Gives the AES client's views and reports the models of the expert system's configuration they
 * show. Made by {@link AesDefaultModelBuilder}.
 */
public interface AesModelProviderIF {
}
