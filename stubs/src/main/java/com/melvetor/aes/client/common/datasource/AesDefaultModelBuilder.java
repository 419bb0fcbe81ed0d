// Stand-in for the AES client (another product's Swing client, com.melvetor.aes.client): makes the model provider over an expert-system context.
package com.melvetor.aes.client.common.datasource;

import com.melvetor.common.util.context.AtbgApplicationContext;

/**
 * Makes the provider of the AES models read through an expert-system application context.
 */
public class AesDefaultModelBuilder {

    public AesDefaultModelBuilder() {
    }

    /**
     * @param context the expert-system context the models are read through
     * @return a new provider over that context
     */
    public AesModelProviderIF newModelProvider(AtbgApplicationContext context) {
        return new ContextModelProvider(context);
    }

    /** A provider that reads the models through its context each time; it keeps none in memory. */
    private static final class ContextModelProvider implements AesModelProviderIF {

        private final AtbgApplicationContext context;

        ContextModelProvider(AtbgApplicationContext context) {
            this.context = context;
        }

        @Override
        public String toString() {
            return "AES models of " + context;
        }
    }
}
