/*
 * Builds a modal box with an optional icon on the left, the text in a read-only, word-wrapped area
 * in the centre and an OK button at the bottom. The constructor sizes the box and centres it on
 * screen, and the caller then shows it.
 */
package com.melvetor.ren.client.views.share;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A modal message box showing an icon beside a (multi-line) text, closed by its OK button.
 */
public class IconMessageDialogBox extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * @param title the title of the box
	 * @param text the text to show (lines separated by new lines)
	 * @param icon the label holding the icon, shown left of the text
	 */
	public IconMessageDialogBox(String title, String text, JLabel icon) {
		// The cast picks the Frame-owner overload of JDialog; the box has no owner and is modal.
		super((Frame) null, title, true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		JTextArea textArea = new JTextArea(text);
		textArea.setEditable(false);
		textArea.setFocusable(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setOpaque(false);
		textArea.setFont(UIManager.getFont("Label.font"));
		textArea.setColumns(40);
		// Height follows the line count plus two, kept between 3 and 20 rows: 5 lines give 7 rows,
		// 30 lines give 20 and scroll, and null text gives 3.
		textArea.setRows(Math.min(20, Math.max(3, text == null ? 3 : text.split("\n").length + 2)));
		JScrollPane textPane = new JScrollPane(textArea);
		textPane.setBorder(BorderFactory.createEmptyBorder(20, 0, 20, 20));
		textPane.setOpaque(false);
		textPane.getViewport().setOpaque(false);

		JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);

		getContentPane().setLayout(new BorderLayout());
		if (icon != null) {
			getContentPane().add(icon, BorderLayout.WEST);
		}
		getContentPane().add(textPane, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Pressing Enter presses OK, which closes the box.
		getRootPane().setDefaultButton(okButton);
		// Packing first gives the box its size, which centring on screen needs.
		pack();
		setLocationRelativeTo(null);
	}
}
