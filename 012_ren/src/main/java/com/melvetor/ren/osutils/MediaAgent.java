/*
 * Single entry point for drive and removable-media queries, where every instance method forwards
 * to a DefaultMediaAgentImplStrategy. instance() lazily makes one shared agent under the class
 * lock and chooses the strategy class from the system property once, so later changes to the
 * property have no effect. Every failure to make the strategy surfaces as
 * PropertyNotFoundException. The public constructor lets code use a given strategy without the
 * singleton.
 */
package com.melvetor.ren.osutils;

import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.ren.osutils.impl.DefaultMediaAgentImplStrategy;

import java.io.File;

/**
 * Access to the drives and removable media of the machine. The work is done by a strategy: the
 * class named by the system property {@value #STRATEGY_PROPERTY} (a subclass of
 * DefaultMediaAgentImplStrategy, e.g. the fake CD-RW of the test benches), else
 * DefaultMediaAgentImplStrategy itself.
 */
public class MediaAgent {

	/** Longest file name that can be burned on a CD (Joliet names). */
	public static final int MAX_BURNED_CD_FILENAME_LENGTH = 64;

	/** System property naming the strategy class. */
	public static final String STRATEGY_PROPERTY = "REN.mediaAgent.strategy";

	/**
	 * Read and written only inside the synchronized instance(), so the agent is made at most once
	 * even when first calls race.
	 */
	private static MediaAgent instance;

	private final DefaultMediaAgentImplStrategy strategy;

	/**
	 * @param strategy the strategy doing the work
	 */
	public MediaAgent(DefaultMediaAgentImplStrategy strategy) {
		this.strategy = strategy;
	}

	/**
	 * @return the agent of the application, made on the first call
	 * @throws PropertyNotFoundException if the strategy cannot be made
	 */
	public static synchronized MediaAgent instance() throws PropertyNotFoundException {
		// If making the strategy throws, instance stays null and the next call tries again.
		if (instance == null) {
			instance = new MediaAgent(createStrategy());
		}
		return instance;
	}

	private static DefaultMediaAgentImplStrategy createStrategy() throws PropertyNotFoundException {
		String className = System.getProperty(STRATEGY_PROPERTY);
		// An unset or blank property selects the default strategy. Otherwise the trimmed name is
		// loaded by Class.forName and built through its no-argument constructor.
		if (className == null || className.trim().length() == 0) {
			return new DefaultMediaAgentImplStrategy();
		}
		try {
			return (DefaultMediaAgentImplStrategy) Class.forName(className.trim()).getDeclaredConstructor().newInstance();
		} catch (java.lang.reflect.InvocationTargetException e) {
			// A PropertyNotFoundException thrown by the strategy's own constructor passes on
			// unchanged. Any other constructor failure is wrapped with its real cause rather than
			// the reflection wrapper.
			if (e.getCause() instanceof PropertyNotFoundException) {
				throw (PropertyNotFoundException) e.getCause();
			}
			throw new PropertyNotFoundException("Cannot make the media agent strategy " + className, e.getCause());
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new PropertyNotFoundException("Cannot make the media agent strategy " + className, e);
		}
	}

	public File[] getLogicalDrives() {
		return strategy.getLogicalDrives();
	}

	public boolean isHardDrive(File media) {
		return strategy.isHardDrive(media);
	}

	public boolean isLocalHardDrive(File media) {
		return strategy.isLocalHardDrive(media);
	}

	public boolean isCDROMDrive(File media) {
		return strategy.isCDROMDrive(media);
	}

	public boolean isWritableCDROMDrive(File media) {
		return strategy.isWritableCDROMDrive(media);
	}

	public File getWritableCDROMDrive() {
		return strategy.getWritableCDROMDrive();
	}

	public boolean isMediaBlank(File media) throws MediaAgentException {
		return strategy.isMediaBlank(media);
	}

	public boolean ejectWritableCDROM() throws MediaAgentException {
		return strategy.ejectWritableCDROM();
	}

	public boolean isMediaPresent(File media) throws MediaAgentException {
		return strategy.isMediaPresent(media);
	}

	public long getFreeDiskSpace(File media) throws MediaAgentException {
		return strategy.getFreeDiskSpace(media);
	}

	public File[] burnToWritableCDROM(File[] filesToBurn, boolean ejectAfterBurn) throws MediaAgentException {
		return strategy.burnToWritableCDROM(filesToBurn, ejectAfterBurn);
	}
}
