package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.Answer;
import com.melvetor.common.util.wo.WOException;
import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.aes.util.RenAssert;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the integer AES consistency status to a RenAesConfidence through a lookup built once in the
 * constructor.
 */
public class RenAesConfidenceFactory {
	private static final RenAesConfidenceFactory instance = new RenAesConfidenceFactory();

	private Map<Integer, RenAesConfidence> enumMap = new HashMap<Integer, RenAesConfidence>();

	/**
	 * Singleton access.
	 *
	 * @return the single instance
	 */
	public static RenAesConfidenceFactory instance() {
		return instance;
	}

	private RenAesConfidenceFactory() {

		// These checks pin the numeric values the status codes are expected to carry. If the enum
		// values change, creating the singleton fails.
		RenAssert.assertEquals("UNKNOWN mismatch", RenAesConfidence.UNKNOWN.getValue(), 0);
		RenAssert.assertEquals("UNEXPERTIZED mismatch", RenAesConfidence.UNEXPERTIZED.getValue(), 4);
		RenAssert.assertEquals("CONSISTENT mismatch", RenAesConfidence.CONSISTENT.getValue(), 2);
		RenAssert.assertEquals("CORRECTED mismatch", RenAesConfidence.CORRECTED.getValue(), 3);
		RenAssert.assertEquals("INCONSISTENT mismatch", RenAesConfidence.INCONSISTENT.getValue(), 1);

		// Keys come from getValue, so two constants sharing a value would leave only the later one
		// in the map.
		this.enumMap.put(RenAesConfidence.UNKNOWN.getValue(), RenAesConfidence.UNKNOWN);
		this.enumMap.put(RenAesConfidence.UNEXPERTIZED.getValue(), RenAesConfidence.UNEXPERTIZED);
		this.enumMap.put(RenAesConfidence.CONSISTENT.getValue(), RenAesConfidence.CONSISTENT);
		this.enumMap.put(RenAesConfidence.CORRECTED.getValue(), RenAesConfidence.CORRECTED);
		this.enumMap.put(RenAesConfidence.INCONSISTENT.getValue(), RenAesConfidence.INCONSISTENT);
		this.enumMap.put(RenAesConfidence.NO_BREAKPOINTS.getValue(), RenAesConfidence.NO_BREAKPOINTS);

	}

	/**
	 * Return the RenAesConfidence corresponding to the specified Aes status provider.
	 *
	 * @param source
	 *            The Aes object from which the status will be retrieved and converted.
	 * @return RenAesConfidence matching the status of the provider.
	 * @throws IllegalArgumentException if the status is not a known one.
	 */
	public RenAesConfidence fromStatusProvider(Answer source) throws WOException {
		return fromStatus(source.getConsistencyStatus());
	}

	/**
	 * Return the RenAesConfidence corresponding to the specified Aes status.
	 *
	 * @param status
	 *            The Aes status value to be converted.
	 * @return The RenAesConfidence matching the specified status.
	 * @throws IllegalArgumentException if the status is not a known one.
	 */
	public RenAesConfidence fromStatus(int status) {
		// An unmapped status throws instead of returning null, so callers never get a null
		// confidence.
		RenAesConfidence retval = this.enumMap.get(new Integer(status));
		if (retval == null) {
			throw new IllegalArgumentException("Invalid consistency status: " + status);
		}
		return retval;
	}
}
