/*
 * Serializable holder for a single value of any type, whose setter returns the holder so calls can
 * be chained.
 */
package com.melvetor.ren.ndu.to;

import java.io.Serializable;

public class BoidTo<T> implements Serializable{

	/**	The class serial version id	*/
	private static final long	serialVersionUID	= 6111868636014229229L;

    private T boid;

    public T getBoid() {
        return boid;
    }

    public BoidTo<T> setBoid(T boid) {
        this.boid = boid;
        return this;
    }

    @Override
    public String toString() {
        return "\n\tStringBoidTo\n\tboid = " + boid;
    }

}
