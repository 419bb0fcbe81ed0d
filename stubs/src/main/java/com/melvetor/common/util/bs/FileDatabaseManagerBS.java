// Stand-in for the maker's common library (com.melvetor.common): the expert system's object-database manager,
// over the folders of the database files (no database engine: the files are closed and consistent).
package com.melvetor.common.util.bs;

import java.io.File;

public class FileDatabaseManagerBS implements DatabaseManagerBS {

    private File databaseDir;

    private File dictionaryDir;

    private File recoveryDir;

    public void setDatabaseDir(File databaseDir) {
        this.databaseDir = databaseDir;
    }

    public void setDictionaryDir(File dictionaryDir) {
        this.dictionaryDir = dictionaryDir;
    }

    public void setRecoveryDir(File recoveryDir) {
        this.recoveryDir = recoveryDir;
    }

    public void closeDatabase() {
    }

    /** The database can be opened for writing when its folder is there and writable. */
    public boolean isWriteable() {
        return databaseDir.isDirectory() && databaseDir.canWrite();
    }

    public File getDatabaseDir() {
        return databaseDir;
    }

    public File getDictionaryDir() {
        return dictionaryDir == null ? databaseDir : dictionaryDir;
    }

    public File getRecoveryDir() {
        return recoveryDir == null ? new File(databaseDir, "recovery") : recoveryDir;
    }

    public File[] getDatabaseFiles() {
        return files(databaseDir);
    }

    public File[] getDictionaryFiles() {
        return files(getDictionaryDir());
    }

    private static File[] files(File dir) {
        File[] files = dir.listFiles(File::isFile);
        return files == null ? new File[0] : files;
    }
}
