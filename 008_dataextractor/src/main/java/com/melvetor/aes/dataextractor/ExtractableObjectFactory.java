/*
 * Supplies the objects of a class to process, with a settable ObjectFilter.
 */
package com.melvetor.aes.dataextractor;

public interface ExtractableObjectFactory {

	public Object[] getExtractableObjects(Class<?> extractableClass);

	public void setFilter(ObjectFilter filter);

	public ObjectFilter getFilter();
}
