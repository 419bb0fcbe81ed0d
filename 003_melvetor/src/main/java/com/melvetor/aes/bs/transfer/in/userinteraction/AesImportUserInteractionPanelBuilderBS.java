package com.melvetor.aes.bs.transfer.in.userinteraction;

import com.melvetor.aes.client.common.datasource.AesModelProviderIF;
import com.melvetor.aes.client.views.transfer.in.userinteraction.ui.AesConflictPolicyUserInteractionControllerIF;
import com.melvetor.aes.client.views.transfer.in.userinteraction.ui.AesImportUserInteractionControllerIF;
import com.melvetor.aes.transfer.in.userinteraction.AesImportSerializableChoiceCollectionWO;
import com.melvetor.aes.transfer.in.userinteraction.AesImportSerializableChoiceContext;

/**
 * Builds the panels (with their controllers) through which the user answers the questions an AES
 * import asks: the choices of one part of the configuration, and the policy to apply to the
 * conflicts.
 */
public interface AesImportUserInteractionPanelBuilderBS {

	/**
	 * @param a_choiceCollection the choices to make
	 * @param a_choiceContext the part of the configuration they are about
	 * @param a_aesModel the AES models the choices refer to
	 * @return the controller of the panel showing the choices
	 */
	AesImportUserInteractionControllerIF buildUserInteractionPanel(
			AesImportSerializableChoiceCollectionWO a_choiceCollection,
			AesImportSerializableChoiceContext a_choiceContext,
			AesModelProviderIF a_aesModel);

	/**
	 * @return the controller of the panel asking which side wins the conflicts
	 */
	AesConflictPolicyUserInteractionControllerIF buildConflictPolicyUserInteractionPanel();
}
