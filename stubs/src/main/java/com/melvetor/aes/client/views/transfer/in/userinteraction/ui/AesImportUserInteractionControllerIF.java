// Stand-in for the AES client (another product's Swing client, com.melvetor.aes.client): the controller of an import choice panel.
package com.melvetor.aes.client.views.transfer.in.userinteraction.ui;

import com.melvetor.aes.transfer.in.userinteraction.AesImportSerializableChoiceCollectionWO;
import com.melvetor.aes.transfer.in.userinteraction.AesImportSerializableChoiceContext;

/**
 * The controller of a panel of import choices.
 */
public interface AesImportUserInteractionControllerIF {

    /**
     * @param collection the choices to make
     * @param context the part of the configuration they are about
     */
    void setData(AesImportSerializableChoiceCollectionWO collection, AesImportSerializableChoiceContext context);
}
