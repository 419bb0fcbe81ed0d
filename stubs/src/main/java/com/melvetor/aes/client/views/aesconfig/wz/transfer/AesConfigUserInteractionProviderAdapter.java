// Stand-in for the AES client (another product's Swing client, com.melvetor.aes.client): asks the user the questions of an AES transfer job through panels.
package com.melvetor.aes.client.views.aesconfig.wz.transfer;

import com.melvetor.aes.bs.transfer.in.userinteraction.AesImportUserInteractionPanelBuilderBS;
import com.melvetor.aes.client.common.datasource.AesModelProviderIF;
import com.melvetor.aes.transfer.UserInteractionProvider;

/**
 * The user interaction provider of the AES client: it asks the user the questions of an import or
 * update job through the panels the panel builder makes, over the AES models given.
 */
public class AesConfigUserInteractionProviderAdapter implements UserInteractionProvider {

    private AesModelProviderIF aesModelProvider;

    private AesImportUserInteractionPanelBuilderBS importUserInteractionPanelBuilder;

    public AesConfigUserInteractionProviderAdapter() {
    }

    /**
     * @param provider the AES models the questions refer to
     */
    public void setAesModelProvider(AesModelProviderIF provider) {
        this.aesModelProvider = provider;
    }

    /**
     * @param builder makes the panels the questions are asked in
     */
    public void setImportUserInteractionPanelBuilder(AesImportUserInteractionPanelBuilderBS builder) {
        this.importUserInteractionPanelBuilder = builder;
    }
}
