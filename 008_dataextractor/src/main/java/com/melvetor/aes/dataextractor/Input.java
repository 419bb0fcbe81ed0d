/*
 * Describes one run: an optional Initializer, the classes to process and, for each class, its
 * field names, object factory, single-object extractor and data writer.
 */
package com.melvetor.aes.dataextractor;

public interface Input {

	public Initializer getInitObject();

	public DataWriter getDataWriter(Class<?> extractableClass);

	public Class<?>[] getExtractableClasses();

	public String[] getFieldNames(Class<?> extractableClass);

	public ExtractableObjectFactory getExtractableObjectFactory(Class<?> extractableClass);

	public SingleObjectExtractor getSingleObjectExtractor(Class<?> extractableClass);

}
