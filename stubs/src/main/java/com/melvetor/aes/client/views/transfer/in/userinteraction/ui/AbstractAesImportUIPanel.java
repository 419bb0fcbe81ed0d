// Stand-in for the AES client (another product's Swing client, com.melvetor.aes.client): the panel showing the choices of an import.
package com.melvetor.aes.client.views.transfer.in.userinteraction.ui;

import com.melvetor.aes.client.views.common.StringRendererManager;
import com.melvetor.common.ui.DataChangeEvent;
import com.melvetor.common.ui.DataChangeListener;

import java.awt.BorderLayout;
import java.util.Comparator;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel showing the choices an import asks the user to make about one part of the
 * configuration: the part's label on top, the choices below, as text from the string renderer.
 * It shows its model when the model is set and each time the model tells it of new data.
 */
public abstract class AbstractAesImportUIPanel extends JPanel implements DataChangeListener {

    private static final long serialVersionUID = 1L;

    private Comparator<? super String> contextLabelComparator;

    private Comparator<Object> choiceKeyComparator;

    private StringRendererManager stringRenderer = new StringRendererManager();

    private transient DefaultAesImportUserInteractionModel model;

    protected AbstractAesImportUIPanel() {
        super(new BorderLayout());
    }

    /** Orders the labels of configuration parts where several are shown. */
    public void setContextLabelComparator(Comparator<? super String> comparator) {
        this.contextLabelComparator = comparator;
    }

    /** Orders the choices by their keys. */
    public void setChoiceKeyComparator(Comparator<Object> comparator) {
        this.choiceKeyComparator = comparator;
    }

    public void setStringRenderer(StringRendererManager renderer) {
        this.stringRenderer = renderer;
    }

    public void setModel(DefaultAesImportUserInteractionModel model) {
        this.model = model;
        showModel();
    }

    @Override
    public void dataChanged(DataChangeEvent e) {
        showModel();
    }

    private void showModel() {
        removeAll();
        if (model != null && model.getChoiceCollection() != null) {
            add(new JLabel(stringRenderer.render(model.getChoiceContext())), BorderLayout.NORTH);
            add(new JLabel(stringRenderer.render(model.getChoiceCollection())), BorderLayout.CENTER);
        }
        revalidate();
        repaint();
    }
}
