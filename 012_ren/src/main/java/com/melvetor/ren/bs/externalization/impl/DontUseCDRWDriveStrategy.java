package com.melvetor.ren.bs.externalization.impl;

import com.melvetor.ren.osutils.MediaAgentException;

import java.io.File;

/**
 * Strategy for writing to a fake CD instead of a rewritable CD-ROM (CD-RW) drive.
 */
public interface DontUseCDRWDriveStrategy {
    /**
     * Returns a fake writable CD-ROM drive.
     *
     * @param system externalization business service that is using this strategy
     * @return fake writable CD-ROM drive.
     */
    File getFakeCDRWDirectory(AbstractExternalizationBSImpl system);

    /**
     * Writes files to a fake CD.
     *
     * @param system externalization business service that is using this strategy
     * @param sources sources to be burned to a CD
     * @return files burned to a CD drive
     * @throws MediaAgentException if an error occurs creating the files
     */
    File[] burnToFakeCDRW(AbstractExternalizationBSImpl system,
            File[] sources) throws MediaAgentException;
}
