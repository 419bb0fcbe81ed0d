// Stand-in for the maker's common library (com.melvetor.common): the settings the expert system starts with.
package com.melvetor.common.util.entrypoint;

public interface AesInitialisationDataProvider {

    boolean getBooleanProperty(String name);

    String getStringProperty(String name);
}
