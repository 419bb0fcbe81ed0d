/*
 * ObjectFilter that accepts every object by always returning true.
 */
package com.melvetor.aes.dataextractor;

public class AcceptAllObjectFilter implements ObjectFilter {
	public boolean accept(Object object) {
		return true;
	}

}
