/*
 * No-op implementation: every operation returns without touching files, processes or the zip, and
 * isPostgresFile reports false for every name, so callers that route zip entries by it hand none
 * to this class.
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
 * Dummy implementation of PostgreSQL backup and restore operations
 * that does nothing.
 */
public class PostgreSQLBackupRestoreDisabled implements PostgreSQLBackupRestore {

    /**
     * The zip stream is left unchanged, so this class adds no entries to a backup.
     */
    @Override
    public void backupPostgres(ZipOutputStream zipStream) throws IOException, InterruptedException, FileBSException, PropertyNotFoundException {
        // Does nothing
    }

    /**
     * Nothing is stopped or deleted, so the existing database files stay in place.
     */
    @Override
    public void deletePostgresDatabase() throws IOException, InterruptedException, FileBSException {
        // Does nothing
    }

    @Override
    public void handlePostgresFileRestore(Map movedFiles, ZipFile zip, ZipEntry entry) throws IOException, FileBSException, PropertyNotFoundException, MediaAgentException {
        // Does nothing
    }

    @Override
    public boolean isPostgresFile(String entryName) {
        return false;
    }

    @Override
    public void restorePostgresConfFile() throws IOException, FileBSException {
        // Does nothing
    }

}
