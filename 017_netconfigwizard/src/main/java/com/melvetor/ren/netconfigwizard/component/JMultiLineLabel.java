/*
 * Only the constructor acts: it turns off editing and focus and turns on wrapping, so users can
 * neither type into it nor tab into it.
 */
package com.melvetor.ren.netconfigwizard.component;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Read-only text that looks like a label but wraps at word boundaries over as many lines as the
 * width given by the layout needs.
 */
public class JMultiLineLabel extends JTextArea {

	private static final long serialVersionUID = 1L;

	public JMultiLineLabel(String text) {
		super(text);
		setEditable(false);
		setFocusable(false);
		setLineWrap(true);
		setWrapStyleWord(true);
		// No background and no border, so it blends into its parent as a label would.
		setOpaque(false);
		setBorder(null);
		setFont(UIManager.getFont("Label.font"));
		setForeground(UIManager.getColor("Label.foreground"));
	}
}
