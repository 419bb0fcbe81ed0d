// Stand-in for the AES client (another product's Swing client, com.melvetor.aes.client): the controller of the conflict policy panel.
package com.melvetor.aes.client.views.transfer.in.userinteraction.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the conflict policy panel and the policies it offers; the panel holds the one chosen.
 */
public class AesConflictPolicyUserInteractionController implements AesConflictPolicyUserInteractionControllerIF {

    private final AesConflictResolutionModeChoicePanelUI panel;

    private List<Object> choices = new ArrayList<Object>();

    public AesConflictPolicyUserInteractionController(AesConflictResolutionModeChoicePanelUI panel) {
        this.panel = panel;
    }

    @Override
    public void setData(List<?> choices) {
        this.choices = new ArrayList<Object>(choices);
        panel.setChoices(this.choices);
    }
}
