// Stand-in for the maker's common library (com.melvetor.common): the client's message boxes (Swing JOptionPane).
package com.melvetor.common.ui;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import com.melvetor.common.message.SystemMessage;

public final class RenDialogBoxUtil {

    private RenDialogBoxUtil() {
    }

    private static String text(SystemMessage message) {
        return message == null ? "" : message.getLocalizedText();
    }

    /** Yes/no question; true for yes. */
    public static boolean showConfirmDialogBox(SystemMessage message) {
        return JOptionPane.showConfirmDialog(null, text(message), null, JOptionPane.YES_NO_OPTION)
                == JOptionPane.YES_OPTION;
    }

    /** Yes/no question; true for yes. */
    public static boolean showConfirmDialogBox(String text) {
        return JOptionPane.showConfirmDialog(null, text, null, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    /** The messages, one a line (null entries are left out). */
    public static void showDialogBox(SystemMessage[] messages) {
        StringBuilder b = new StringBuilder();
        for (SystemMessage m : messages) {
            if (m != null) {
                b.append(b.length() == 0 ? "" : "\n").append(text(m));
            }
        }
        JOptionPane.showMessageDialog(null, b.toString(), null, JOptionPane.ERROR_MESSAGE);
    }

    public static void showWarningDialogBox(SystemMessage message) {
        JOptionPane.showMessageDialog(null, text(message), null, JOptionPane.WARNING_MESSAGE);
    }

    /** An information message whose text is HTML. */
    public static void showHtmlInfoMessage(SystemMessage message) {
        JOptionPane.showMessageDialog(null, "<html>" + text(message) + "</html>", null,
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * The panel under the text, with OK/Cancel, in a dialog sized to the panel (once laid out, so that
     * texts wrapped to the panel's width get their height); true for OK.
     */
    public static boolean showPanelDialogBox(Component panel, String title, String text) {
        Object[] content = text == null ? new Object[] {panel} : new Object[] {text, panel};
        JOptionPane pane = new JOptionPane(content, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = pane.createDialog(null, title);
        panel.invalidate();
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
        dialog.dispose();
        return Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue());
    }
}
