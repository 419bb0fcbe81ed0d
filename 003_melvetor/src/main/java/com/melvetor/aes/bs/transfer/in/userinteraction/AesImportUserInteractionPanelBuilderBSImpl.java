/*
 * Builds the controllers behind the import conflict dialogs. For the per-choice panel, a builder
 * made from the model provider visits the choice context and collection, which yields a panel and
 * a model. The panel then gets its comparators, string renderer and model, and listens to that
 * model. Both go into a controller that is loaded with the same collection and context. The
 * conflict-policy panel is simpler: a fixed list of two choice keys goes into its controller.
 */
package com.melvetor.aes.bs.transfer.in.userinteraction;

import com.melvetor.aes.client.common.datasource.AesModelProviderIF;
import com.melvetor.aes.client.views.common.StringRendererManager;
import com.melvetor.aes.client.views.transfer.in.userinteraction.ui.AbstractAesImportUIPanel;
import com.melvetor.aes.client.views.transfer.in.userinteraction.ui.AesConflictPolicyUserInteractionController;
import com.melvetor.aes.client.views.transfer.in.userinteraction.ui.AesConflictPolicyUserInteractionControllerIF;
import com.melvetor.aes.client.views.transfer.in.userinteraction.ui.AesConflictResolutionModeChoicePanelUI;
import com.melvetor.aes.client.views.transfer.in.userinteraction.ui.AesImportUIChoiceKeyComparator;
import com.melvetor.aes.client.views.transfer.in.userinteraction.ui.AesImportUIContextComparator;
import com.melvetor.aes.client.views.transfer.in.userinteraction.ui.AesImportUserInteractionController;
import com.melvetor.aes.client.views.transfer.in.userinteraction.ui.AesImportUserInteractionControllerIF;
import com.melvetor.aes.client.views.transfer.in.userinteraction.ui.DefaultAesImportUserInteractionModel;
import com.melvetor.aes.transfer.in.userinteraction.AesImportSerializableChoiceCollectionWO;
import com.melvetor.aes.transfer.in.userinteraction.AesImportSerializableChoiceContext;
import com.melvetor.microbio.antibiogram.bs.AtbgAbstractBS;

import java.util.ArrayList;
import java.util.List;

public class AesImportUserInteractionPanelBuilderBSImpl extends
			AtbgAbstractBS implements AesImportUserInteractionPanelBuilderBS {

	public AesImportUserInteractionPanelBuilderBSImpl() {
	}

	public AesImportUserInteractionControllerIF buildUserInteractionPanel(
			AesImportSerializableChoiceCollectionWO a_choiceCollection,
			AesImportSerializableChoiceContext a_choiceContext,
			AesModelProviderIF a_aesModel) {

		final AesImportModelPanelBuilder l_builder = new AesImportModelPanelBuilder(
				a_aesModel);

		// The context accepts the builder together with the collection, and the panel and model
		// are read from the builder only after this call returns.
		a_choiceContext.accept(l_builder, a_choiceCollection);

		AbstractAesImportUIPanel l_uiPanel = l_builder.getUiPanel();
		DefaultAesImportUserInteractionModel l_model = l_builder.getModel();

		// Context labels and choice keys are each ordered by a shared comparator instance from
		// getInstance.
		l_uiPanel.setContextLabelComparator(AesImportUIContextComparator
				.getInstance());
		l_uiPanel.setChoiceKeyComparator(AesImportUIChoiceKeyComparator
				.getInstance());
		l_uiPanel.setStringRenderer(new StringRendererManager());
		// The panel is given the model and then registered as its data-change listener, so later
		// model changes are reported to this same panel.
		l_uiPanel.setModel(l_model);
		l_model.addDataChangeListener(l_uiPanel);

		AesImportUserInteractionControllerIF l_uiViewController = new AesImportUserInteractionController(
				l_uiPanel, l_model);
		// The controller receives the same collection and context that the builder visited above.
		l_uiViewController.setData(a_choiceCollection, a_choiceContext);
		return l_uiViewController;
	}

	@Override
	public AesConflictPolicyUserInteractionControllerIF buildConflictPolicyUserInteractionPanel() {
        final AesConflictResolutionModeChoicePanelUI l_uiPanel = new AesConflictResolutionModeChoicePanelUI();
        final AesConflictPolicyUserInteractionController l_uiViewController = new AesConflictPolicyUserInteractionController(
            l_uiPanel);
        // The raw list holds two string keys in this order, USER then BMX, and the controller is
        // given exactly these as its choices.
        List l_choiceList = new ArrayList();
        l_choiceList.add("USER");
        l_choiceList.add("BMX");
        l_uiViewController.setData(l_choiceList);
        return l_uiViewController;
	}

}
