/*
 * ObjectFilter that rejects every object by always returning false.
 */
package com.melvetor.aes.dataextractor;

public class AcceptNoneObjectFilter implements ObjectFilter {
	public boolean accept(Object object) {
		return false;
	}
}
