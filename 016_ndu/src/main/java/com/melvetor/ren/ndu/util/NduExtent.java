/*
 * Describes one class to be transferred: its fully qualified name, the window of releases it
 * applies to, and how it is handled. Releases are stored as positions in NduMapper.RELEASES, found
 * by binary search, so that array's order defines the window. Getters and chainable setters hold
 * the batch size, transaction count, mapper suffix, transfer time and flags. Hook methods such as
 * preProcess, postProcess, postImport, filterOnExport and clearLoadedIds do nothing here, so
 * subclasses can override only the steps they need.
 */
package com.melvetor.ren.ndu.util;

import fr.melvetor.pepito.fwk.bo.BOFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class NduExtent {

	public NduExtent(String className, boolean isPepitoClass) {
		super();
		extentName = className;
		pepitoClass = isPepitoClass;
	}

	
	public int getChatCount() {
		return chatCount;
	}

	public void setChatCount(int chatCount) {
		this.chatCount = chatCount;
	}

	public int getTxnCount() {
		return txnCount;
	}

	public void setTxnCount(int txnCount) {
		this.txnCount = txnCount;
	}


	public boolean isPepitoClass() {
		return pepitoClass;
	}

	private String extentName;

	private boolean pepitoClass = true;
	private boolean inPostgres = false;
	/**
	 * By default the extent stays applicable up to the newest release; with the two entries in
	 * RELEASES this is position 1.
	 */
	private int lastReleasePosition = NduMapper.RELEASES.length - 1;
	private int firstReleasePosition = 0;
	/**
	 * NduMapper.incCount uses this as a modulus, so it must stay positive; a zero value would make
	 * that division throw.
	 */
	private int chatCount = 5000;
	private int txnCount = 1;
	private long xferTime = 0l;
	private String mapper;
	private boolean needsMixedTransactions = false;
	
	public NduExtent(String className) {
		super();
		extentName = className;
	}
	public NduExtent(String className, boolean isPepitoClass, String lastReleaseName) {
		this(className, isPepitoClass);
		if (null != lastReleaseName) {
			// A release name missing from RELEASES gives a negative value, -(insertion point) - 1,
			// so "08.06" would yield -2.
			lastReleasePosition = Arrays.binarySearch(NduMapper.RELEASES, lastReleaseName);
		}
	}
	
	public NduExtent(String className, boolean isPepitoClass, String lastEffectiveRelease, String firstEffectiveRelease) {
		this(className, isPepitoClass, lastEffectiveRelease);
		// Unlike the last release, the first release is looked up without a null check.
		firstReleasePosition = Arrays.binarySearch(NduMapper.RELEASES, firstEffectiveRelease);
	}
	public NduExtent(Class<?> clazz) {
		this(clazz.getName());
	}
	public String getExtentName() {
		return extentName;
	}

	public Class<?> getExtent(Config config) {
		try {
			// If extentName is known to the config as a target name, its source class is loaded;
			// otherwise extentName itself is loaded as the class name.
			String tboExtentName = (config.getTboForTo(extentName) == null) ? extentName : config.getTboForTo(extentName);
			Class<?> clazz = Class.forName(tboExtentName);
			return clazz;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("can't find class", e);
		}
	}
	
	public void postProcess() {
		/*intentionally empty*/
	}
	
	public void postImport(Object to, Object vo) {
		/*intentionally empty*/
	}

	public boolean hasSequence() {
		try {
			// Each "TBO" in the name is replaced, so "x.FooTBO" becomes "x.FooBOFactory"; this
			// derived class must exist for the check to succeed.
			String factoryName = extentName.replace("TBO", "BOFactory");
			Class<?> factoryClass = Class.forName(factoryName);
			Method getInstance = factoryClass.getMethod("getInstance");
			Object factoryObject = getInstance.invoke(null); // static method
			BOFactory factory = (BOFactory) factoryObject;
			// getDeclaredMethod finds only a method declared on the factory class itself, not an
			// inherited one, and setAccessible lets it run even when it is not public.
			Method getRootIdentifier = factoryClass.getDeclaredMethod("getRootIdentifier");
			getRootIdentifier.setAccessible(true);
			String rootIdentifier = (String) getRootIdentifier.invoke(factory);
			// The extent has a sequence only when the factory reports a non-empty root identifier;
			// a missing factory class or method means false, and other reflection failures are
			// rethrown unchecked.
			return rootIdentifier != null && rootIdentifier.length() > 0;
		} catch (ClassNotFoundException e) {
			return false;
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			return false;
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getTargetException());
		}
	}
	
	public String getMapper() {
		return mapper;
	}

	public NduExtent setMapper(String mapper) {
		this.mapper = mapper;
		return this;
	}

	public long getXferTime() {
		return xferTime;
	}

	public void setXferTime(long xferTime) {
		this.xferTime = xferTime;
	}

	public int getLastReleasePosition() {
		return lastReleasePosition;
	}

	public int getFirstReleasePosition() {
		return firstReleasePosition;
	}

	public NduExtent setPepitoClass(boolean pepitoClass) {
		this.pepitoClass = pepitoClass;
		return this;
	}

	public boolean filterOnExport(Object tbo) {
		return false;
	}

	public void clearLoadedIds() {
	}

	/**
	 * Shows "(none)" when no mapper suffix has been set.
	 */
	public String toString() {
		String mapper = getMapper();
		return super.toString() + "\n\t-target class " + extentName + "\n\t-mapper " + (mapper == null ? "(none)" : mapper);
	}

	public NduExtent setNeedsMixedTransactions(boolean needsMixedTransactions) {
		this.needsMixedTransactions = needsMixedTransactions;
		return this;
	}
	public boolean needsMixedTransactions() {
		return needsMixedTransactions;
	}


	public void preProcess() {
	}


	public boolean isInPostgres() {
		return inPostgres ;
	}


	public NduExtent setInPostgres(boolean inPostgres) {
		this.inPostgres = inPostgres;
		return this;
	}

	/**
	 * Same binary search as the constructor, so an unknown name leaves a negative position.
	 */
	public NduExtent setLastRelease(String releaseName) {
		this.lastReleasePosition = Arrays.binarySearch(NduMapper.RELEASES, releaseName);
		return this;
	}
}
