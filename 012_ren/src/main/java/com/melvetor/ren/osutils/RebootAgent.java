/*
 * Restarts the workstation by running an external command, read from a system property at each
 * call, and reports errors to the user. A single lazily made instance is shared. reboot only
 * starts the command and returns; messageBox always logs, and adds a dialog only where a display
 * exists.
 */
package com.melvetor.ren.osutils;

import com.melvetor.common.exception.JNILayerException;
import com.melvetor.common.exception.PropertyNotFoundException;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Restarts the workstation and shows system message boxes. The restart runs the command line
 * given by the system property {@value #REBOOT_COMMAND_PROPERTY}; with none set the workstation is
 * not restarted and reboot fails.
 */
public class RebootAgent {

	/** System property holding the command line that restarts the workstation. */
	public static final String REBOOT_COMMAND_PROPERTY = "REN.reboot.command";

	private static final Logger logger = Logger.getLogger(RebootAgent.class.getName());

	private static RebootAgent instance;

	private RebootAgent() {
	}

	/**
	 * @return the agent of the application
	 * @throws PropertyNotFoundException never here; kept for the callers that handle it
	 */
	public static synchronized RebootAgent instance() throws PropertyNotFoundException {
		if (instance == null) {
			instance = new RebootAgent();
		}
		return instance;
	}

	/**
	 * Restarts the workstation.
	 * 
	 * @throws JNILayerException if no restart command is set or it cannot be run
	 */
	public void reboot() throws JNILayerException {
		String command = System.getProperty(REBOOT_COMMAND_PROPERTY);
		// A value of only spaces counts as unset, so an empty command line is never run.
		if (command == null || command.trim().length() == 0) {
			throw new JNILayerException("No reboot command set (" + REBOOT_COMMAND_PROPERTY + ")");
		}
		logger.info("Rebooting the workstation: " + command);
		try {
			// Runtime.exec with one string splits it on whitespace into the program and its
			// arguments. The started process is not waited for, so success here means only that it
			// started.
			Runtime.getRuntime().exec(command.trim());
		} catch (IOException e) {
			throw new JNILayerException("Cannot run the reboot command " + command, e);
		}
	}

	/**
	 * Shows a message to the user of the workstation (logged when there is no display).
	 * 
	 * @param caption the title of the box
	 * @param message the text
	 */
	public void messageBox(String caption, String message) {
		logger.log(Level.SEVERE, caption + ": " + message);
		if (!GraphicsEnvironment.isHeadless()) {
			// showMessageDialog is modal: the calling thread blocks until the user closes the box.
			JOptionPane.showMessageDialog(null, message, caption, JOptionPane.ERROR_MESSAGE);
		}
	}
}
