/*
 * Declares the PostgreSQL steps used around a zip backup: writing the database into a zip stream,
 * restoring one zip entry with a map of moved files, deleting the database, recognising PostgreSQL
 * entries by name, and restoring the pg_hba.conf file.
 */
package com.melvetor.ren.bs.externalization.backup.impl;

import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.osutils.MediaAgentException;

import java.io.IOException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Interface for polymorphic implementation of backup and restore for 
 * PostgreSQL
 */
public interface PostgreSQLBackupRestore {
    /**
     * As an interface field this is implicitly public static final.
     */
    String POSTGRES_CONF = "pg_hba.conf";

    void backupPostgres(ZipOutputStream zipStream) throws IOException, InterruptedException, FileBSException,
        PropertyNotFoundException;

    void handlePostgresFileRestore(Map movedFiles, ZipFile zip, ZipEntry entry) throws IOException,
        FileBSException, PropertyNotFoundException, MediaAgentException;

    void deletePostgresDatabase() throws IOException, InterruptedException, FileBSException;

    boolean isPostgresFile(String entryName);

    void restorePostgresConfFile() throws IOException, FileBSException;

}
