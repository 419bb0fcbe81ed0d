// Stand-in for the AES client (another product's Swing client, com.melvetor.aes.client): the panel asking which side wins the import conflicts.
package com.melvetor.aes.client.views.transfer.in.userinteraction.ui;

import com.melvetor.aes.client.views.common.StringRendererManager;

import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Shows the conflict resolution modes it is given as radio buttons, in the given order, the first
 * one selected; the selected button is the user's answer.
 */
public class AesConflictResolutionModeChoicePanelUI extends JPanel {

    private static final long serialVersionUID = 1L;

    private final StringRendererManager renderer = new StringRendererManager();

    public AesConflictResolutionModeChoicePanelUI() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    /**
     * @param choices the modes to choose from
     */
    public void setChoices(List<?> choices) {
        removeAll();
        ButtonGroup group = new ButtonGroup();
        for (Object choice : choices) {
            JRadioButton button = new JRadioButton(renderer.render(choice));
            button.setActionCommand(renderer.render(choice));
            group.add(button);
            add(button);
            if (group.getButtonCount() == 1) {
                button.setSelected(true);
            }
        }
        revalidate();
        repaint();
    }
}
