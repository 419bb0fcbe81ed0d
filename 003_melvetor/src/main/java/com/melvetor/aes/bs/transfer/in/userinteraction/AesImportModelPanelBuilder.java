/*
 * Used as a visitor of an import choice context: each visit replaces both the answer model, built
 * over the AES models given at construction, and the panel, a new ChoicePanelUI. Callers visit
 * first and then read getUiPanel and getModel. The two fields keep the results of the latest visit
 * only.
 */
package com.melvetor.aes.bs.transfer.in.userinteraction;

import com.melvetor.aes.client.common.datasource.AesModelProviderIF;
import com.melvetor.aes.client.views.transfer.in.userinteraction.ui.AbstractAesImportUIPanel;
import com.melvetor.aes.client.views.transfer.in.userinteraction.ui.DefaultAesImportUserInteractionModel;
import com.melvetor.aes.transfer.in.userinteraction.AesImportSerializableChoiceCollectionWO;
import com.melvetor.aes.transfer.in.userinteraction.AesImportSerializableChoiceContext;

/**
 * Visited by an import choice context with its choices: builds the panel showing the choices and
 * the model holding the user's answers. Both are read after the visit.
 */
public class AesImportModelPanelBuilder implements AesImportSerializableChoiceContext.Visitor {

	/** The AES models the choices refer to. */
	private final AesModelProviderIF aesModel;

	/**
	 * Null until the first visit; replaced, not reused, on each later visit.
	 */
	private AbstractAesImportUIPanel uiPanel;

	private DefaultAesImportUserInteractionModel model;

	/**
	 * @param a_aesModel the AES models the choices refer to
	 */
	public AesImportModelPanelBuilder(AesModelProviderIF a_aesModel) {
		this.aesModel = a_aesModel;
	}

	/**
	 * Builds an empty answer model and the panel of the context's choices.
	 */
	@Override
	public void visit(AesImportSerializableChoiceContext a_context,
			AesImportSerializableChoiceCollectionWO a_choices) {
		// A fresh model means answers from an earlier visit never carry over to the new panel.
		model = new DefaultAesImportUserInteractionModel(aesModel);
		uiPanel = new ChoicePanelUI();
	}

	/**
	 * @return the panel built by the last visit, null before any visit
	 */
	public AbstractAesImportUIPanel getUiPanel() {
		return uiPanel;
	}

	/**
	 * @return the answer model built by the last visit, null before any visit
	 */
	public DefaultAesImportUserInteractionModel getModel() {
		return model;
	}

	/** The panel of the choices of one configuration part (one list of choice and answer). */
	private static class ChoicePanelUI extends AbstractAesImportUIPanel {
		/**
		 * Only a serialization id: the panel takes all its behaviour from
		 * AbstractAesImportUIPanel.
		 */
		private static final long serialVersionUID = 1L;
	}
}
