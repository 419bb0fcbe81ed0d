// Stand-in for the maker's common library (com.melvetor.common): the expert system's object-database manager (files and directories, open state).
// The expert system is not part of this project; its context supplies the implementation.
package com.melvetor.common.util.bs;

import java.io.File;

import fr.melvetor.pepito.fwk.exception.DatabaseException;

public interface DatabaseManagerBS {

    void closeDatabase() throws DatabaseException;

    boolean isWriteable();

    File getDatabaseDir();

    File getDictionaryDir();

    File getRecoveryDir();

    File[] getDatabaseFiles();

    File[] getDictionaryFiles();
}
