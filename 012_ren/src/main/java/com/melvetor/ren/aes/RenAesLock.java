package com.melvetor.ren.aes;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.microbio.antibiogram.exception.AtbgLockException;
import com.melvetor.ren.aes.util.AESBSLookupUtil;

import java.util.logging.Level;

/**
 * Static actions used to acquire and release the AES lock.
 */
public class RenAesLock {
    private static final CommonLogger logger = new CommonLogger(RenAesLock.class);

    /**
     * Acquires a read-only lock on AES.
     * Retries every 100 ms until the lock is in unlock mode; lock failures are logged and retried.
     */
    public static void acquireRead() {
        // Only each check-and-set holds the class monitor, so release can run
        // between retries while another thread is still looping here.
        while (true) {
            try {
                synchronized (RenAesLock.class) {
                    if (AESBSLookupUtil.getLockBS().isLockInUnlockMode()) {
                        AESBSLookupUtil.getLockBS().setLockInReadOnlyMode(AESBSLookupUtil.getLockBS().getExpertSystemSubjectLocalisation());
                        return;
                    }
                }
            } catch (AtbgLockException e) {
                logger.log(Level.FINEST, "Failed to acquire AES lock - trying again...", e);
            } finally {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Puts the AES lock back into unlock mode; errors are logged and ignored.
     */
    public static synchronized void release() {
        try {
            // Throwable is caught, so release never throws to its caller.
            AESBSLookupUtil.getLockBS().setLockInUnlockMode(AESBSLookupUtil.getLockBS().getExpertSystemSubjectLocalisation());
        } catch (Throwable t) {
            logger.info("release", "Exception consumed; error releasing AES lock", t);
        }
    }
}
