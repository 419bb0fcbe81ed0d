// Stand-in for the maker's common library (com.melvetor.common): the expert-system application context: services by name.
package com.melvetor.common.util.context;

public interface AtbgApplicationContext {

    /** The service registered under the name (by convention its interface's full name). */
    Object getBS(String name);
}
