/*
 * Reference-counted switch over one daemon keep-awake thread: disableScreenSaver starts the thread
 * on the first unmatched call, and enableScreenSaver interrupts it when the count returns to zero,
 * both under the class lock. For example, disable, disable, enable leaves the count at 1 and the
 * thread running; one more enable stops it.
 */
package com.melvetor.ren.client;

import com.melvetor.common.share.logging.CommonLogger;

/**
 * Keeps the screen saver from starting while a long task runs in the client (a data-only update):
 * while disabled, a background thread gives the desktop a user-activity nudge (the pointer is put
 * back where it is) at a shorter interval than any screen saver delay. Calls nest: the screen saver
 * is allowed again when every disable has been matched by an enable.
 */
public final class ScreenSaverUtilities {

	private static final CommonLogger logger = new CommonLogger(ScreenSaverUtilities.class);

	/** Interval between two nudges, in milliseconds. */
	private static final long NUDGE_INTERVAL = 30000L;

	/**
	 * Number of unmatched disables; never negative, since extra enables are ignored.
	 */
	private static int disableCount;

	private static Thread keepAwakeThread;

	private ScreenSaverUtilities() {
	}

	/**
	 * Keeps the screen saver off until {@link #enableScreenSaver()} is called.
	 */
	public static synchronized void disableScreenSaver() {
		disableCount++;
		if (keepAwakeThread == null) {
			keepAwakeThread = new Thread(new KeepAwake(), "ScreenSaverUtilities.keepAwake");
			// Daemon, so a forgotten enable never keeps the JVM from exiting.
			keepAwakeThread.setDaemon(true);
			keepAwakeThread.start();
			logger.info("disableScreenSaver", "screen saver disabled");
		}
	}

	/**
	 * Allows the screen saver again (when every disable has been matched).
	 */
	public static synchronized void enableScreenSaver() {
		if (disableCount > 0) {
			disableCount--;
		}
		if (disableCount == 0 && keepAwakeThread != null) {
			keepAwakeThread.interrupt();
			// Clearing the field lets a later disable start a new thread while the interrupted one
			// is still ending.
			keepAwakeThread = null;
			logger.info("enableScreenSaver", "screen saver enabled");
		}
	}

	private static class KeepAwake implements Runnable {
		@Override
		public void run() {
			java.awt.Robot robot = null;
			try {
				// On a headless system, or when the Robot cannot be created, robot stays null; the
				// thread keeps running but only sleeps.
				if (!java.awt.GraphicsEnvironment.isHeadless()) {
					robot = new java.awt.Robot();
				}
			} catch (Exception e) {
				logger.warning("keepAwake", "no input robot on this display: " + e.getMessage());
			}
			while (!Thread.currentThread().isInterrupted()) {
				try {
					Thread.sleep(NUDGE_INTERVAL);
				} catch (InterruptedException e) {
					// The interrupt from enableScreenSaver usually lands here during the sleep;
					// the loop condition catches one that arrives between sleeps.
					return;
				}
				if (robot != null) {
					java.awt.PointerInfo pointer = java.awt.MouseInfo.getPointerInfo();
					if (pointer != null) {
						java.awt.Point p = pointer.getLocation();
						// Moving the pointer to where it already is counts as input without
						// shifting it.
						robot.mouseMove(p.x, p.y);
					}
				}
			}
		}
	}
}
