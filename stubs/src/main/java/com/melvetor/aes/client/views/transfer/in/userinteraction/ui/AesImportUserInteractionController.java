// Stand-in for the AES client (another product's Swing client, com.melvetor.aes.client): the controller of an import choice panel.
package com.melvetor.aes.client.views.transfer.in.userinteraction.ui;

import com.melvetor.aes.transfer.in.userinteraction.AesImportSerializableChoiceCollectionWO;
import com.melvetor.aes.transfer.in.userinteraction.AesImportSerializableChoiceContext;

/**
 * Holds a panel of import choices and its model; the data it is given goes to the model, which
 * tells the panel.
 */
public class AesImportUserInteractionController implements AesImportUserInteractionControllerIF {

    private final AbstractAesImportUIPanel panel;

    private final DefaultAesImportUserInteractionModel model;

    public AesImportUserInteractionController(AbstractAesImportUIPanel panel, DefaultAesImportUserInteractionModel model) {
        this.panel = panel;
        this.model = model;
    }

    @Override
    public void setData(AesImportSerializableChoiceCollectionWO collection, AesImportSerializableChoiceContext context) {
        model.setData(collection, context);
    }
}
