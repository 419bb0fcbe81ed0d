/*
 * Iterates isolate search results; call next before each getCurrent.
 */
package com.melvetor.ren.domain;

import com.melvetor.ren.domain.isolate.Isolate;

public interface RenScrollableIsolateSearchResults {

	public Isolate getCurrent();
	
	public boolean next();

}
