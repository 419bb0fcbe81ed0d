// Stand-in for the maker's common library (com.melvetor.common): the started expert system: its application context.
package com.melvetor.common.util.entrypoint;

import com.melvetor.common.util.context.AtbgApplicationContext;
import com.melvetor.microbio.antibiogram.exception.AtbgException;

public interface AesEntryPoint {

    /** Starts the expert system (builds its application context). */
    void initialisation() throws AtbgException;

    /** The context once started, else null. */
    AtbgApplicationContext getAtbgApplicationContext();
}
