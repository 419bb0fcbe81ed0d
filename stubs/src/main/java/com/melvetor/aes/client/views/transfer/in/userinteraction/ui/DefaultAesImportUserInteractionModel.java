// Stand-in for the AES client (another product's Swing client, com.melvetor.aes.client): the model of an import choice panel.
package com.melvetor.aes.client.views.transfer.in.userinteraction.ui;

import com.melvetor.aes.client.common.datasource.AesModelProviderIF;
import com.melvetor.aes.transfer.in.userinteraction.AesImportSerializableChoiceCollectionWO;
import com.melvetor.aes.transfer.in.userinteraction.AesImportSerializableChoiceContext;
import com.melvetor.common.ui.DataChangeEventSupport;
import com.melvetor.common.ui.DataChangeListener;

/**
 * The model of a panel of import choices: the choices an import asks the user to make, the part
 * of the configuration they are about, and the AES models they refer to. Listeners are told when
 * new choices are set (the event's data is the choice collection).
 */
public class DefaultAesImportUserInteractionModel {

    private final AesModelProviderIF aesModel;

    private final DataChangeEventSupport dataChangeSupport = new DataChangeEventSupport(this);

    private AesImportSerializableChoiceCollectionWO choiceCollection;

    private AesImportSerializableChoiceContext choiceContext;

    /**
     * @param aesModel the AES models the choices refer to
     */
    public DefaultAesImportUserInteractionModel(AesModelProviderIF aesModel) {
        this.aesModel = aesModel;
    }

    public void addDataChangeListener(DataChangeListener l) {
        dataChangeSupport.addDataChangeListener(l);
    }

    /**
     * Sets the choices to make and their context, and tells the listeners.
     */
    public void setData(AesImportSerializableChoiceCollectionWO collection, AesImportSerializableChoiceContext context) {
        this.choiceCollection = collection;
        this.choiceContext = context;
        dataChangeSupport.fireDataChanged(collection);
    }

    public AesImportSerializableChoiceCollectionWO getChoiceCollection() {
        return choiceCollection;
    }

    public AesImportSerializableChoiceContext getChoiceContext() {
        return choiceContext;
    }
}
