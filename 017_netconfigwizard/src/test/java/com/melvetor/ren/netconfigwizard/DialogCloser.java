/*
 * A daemon thread polls every window ten times a second. For each showing JDialog other than the
 * wizard that it has not yet answered, it searches depth first for the first button with text.
 * Once that button is enabled, the thread runs on the event thread to gather the text of every
 * label and text component into texts, print it and click the button. Tests start it before an
 * action that opens dialogs, then read texts and interrupt it; main starts it and then runs the
 * wizard in the same process.
 */
package com.melvetor.ren.netconfigwizard;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Plays the user in front of the wizard's modal dialogs (error messages, the script progress
 * dialog): once a dialog's button is enabled it keeps the dialog's text and presses the button.
 * main() does this around NetConfigWizard.main, for tests that need the real process exit code.
 */
public class DialogCloser extends Thread {

	public final List<String> texts = new CopyOnWriteArrayList<>();
	private final Set<Window> handled = Collections.newSetFromMap(new IdentityHashMap<>());

	public static void main(String[] args) throws Exception {
		DialogCloser closer = new DialogCloser();
		closer.start();
		NetConfigWizard.main(args);
	}

	public DialogCloser() {
		// A daemon, so this polling thread never keeps the JVM running by itself.
		setDaemon(true);
	}

	@Override
	public void run() {
		while (!isInterrupted()) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && !(w instanceof NetConfigWizard) && w.isShowing() && !handled.contains(w)) {
					AbstractButton button = findTextButton(w);
					if (button != null && button.isEnabled()) {
						// Marked before the click, so a dialog that is still closing on the next
						// pass is not clicked twice.
						handled.add(w);
						// On the event thread, so the text is read after the task that enabled the button.
						try {
							SwingUtilities.invokeAndWait(() -> {
								StringBuilder text = new StringBuilder();
								collectText(w, text);
								texts.add(text.toString());
								System.out.println("Dialog: " + text);
								button.doClick();
							});
						} catch (InterruptedException e) {
							return;
						} catch (InvocationTargetException e) {
							throw new IllegalStateException(e.getCause());
						}
					}
				}
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// The exception clears the interrupt flag, so the loop test would miss it;
				// returning here is what ends the thread when a test interrupts it.
				return;
			}
		}
	}

	/** The first button with a text, which leaves out the arrow buttons of scroll bars. */
	private static AbstractButton findTextButton(Container parent) {
		for (Component c : parent.getComponents()) {
			if (c instanceof AbstractButton && !((AbstractButton) c).getText().isEmpty()) {
				return (AbstractButton) c;
			}
			AbstractButton found = c instanceof Container ? findTextButton((Container) c) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void collectText(Container parent, StringBuilder into) {
		for (Component c : parent.getComponents()) {
			if (c instanceof JLabel) {
				into.append(((JLabel) c).getText()).append('\n');
			} else if (c instanceof JTextComponent) {
				into.append(((JTextComponent) c).getText()).append('\n');
			}
			if (c instanceof Container) {
				collectText((Container) c, into);
			}
		}
	}
}
