// Stand-in for the AES client (another product's Swing client, com.melvetor.aes.client): the model manager of the stand-in client.
package com.melvetor.aes.client.common.bs;

/**
 * The model manager of the stand-in AES client. Its model providers
 * ({@link com.melvetor.aes.client.common.datasource.AesDefaultModelBuilder}) read the models
 * through the expert-system context each time and keep none, so a reset has nothing to drop.
 */
public class AesModelManagerBSImpl implements AesModelManagerBS {

    @Override
    public void resetModels() {
        // no model is held in memory
    }
}
