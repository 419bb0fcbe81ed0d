/*
 * Defines the status checks and shutdown steps that a restore relies on: client and core status,
 * full shutdown, and core-only shutdown.
 */
package com.melvetor.ren.bs.externalization.backup.impl;

import com.melvetor.ren.bs.externalization.ProcessBSException;

import java.io.IOException;

public interface ShutdownStrategy {
	public boolean isRenaissanceClientRunning();
	public boolean isRenaissanceServerRunning();
	public void shutdownRenaissance() throws ProcessBSException;
	public void shutDownCore() throws IOException;
}
