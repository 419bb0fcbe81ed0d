// Stand-in for the maker's common library (com.melvetor.common): turns objects into text and back.
package com.melvetor.common.util.stringifier;

public interface ObjectStringifier {

    String toString(Object source) throws ObjectStringifierException;

    Object fromString(String source, Class<?> type) throws ObjectStringifierException;
}
