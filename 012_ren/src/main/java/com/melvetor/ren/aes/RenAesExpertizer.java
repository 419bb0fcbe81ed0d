package com.melvetor.ren.aes;

import com.melvetor.common.exception.DSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.misc.Timeprobe;
import com.melvetor.common.util.wo.WOException;
import com.melvetor.microbio.antibiogram.exception.AtbgExpertiseException;
import com.melvetor.ren.aes.exceptions.RenAesExpertizeException;
import com.melvetor.ren.aes.exceptions.RenAesInformationRetrievalException;
import com.melvetor.ren.aes.impl.RenAesConfigImpl;
import com.melvetor.ren.aes.impl.RenAesExpertizerImpl;
import com.melvetor.ren.common.value.isolate.IsolateContext;

/**
 * Expert system's facade.
 */
public class RenAesExpertizer {

    /**
     * Logger.
     */
    private static final CommonLogger logger = new CommonLogger(RenAesExpertizer.class);

    /**
     * Must be injected through setRenAesExpertizerImpl before expertize or getConfig is called.
     */
    private RenAesExpertizerImpl renAesExpertizerImpl = null;

    /**
     * Default constructor.
     */
    public RenAesExpertizer() {
    }

    /**
     * Runs the expert system on the given isolate context, under the AES read lock.
     * 
     * @param a_isolateContext the isolate context to expertize.
     * @return the AES answer.
     */
    public synchronized RenAesAnswer expertize(final IsolateContext a_isolateContext) {
        RenAesAnswer retval;

        // Initialization only takes effect the first time it is called,
        // so calling it here is harmless when it has already been done
        Timeprobe.start("1.  RenAesExpertizer: AES Initialization");
        RenAesInitializer.initialize();
        Timeprobe.stop("1.  RenAesExpertizer: AES Initialization");
        // Set only after acquireRead succeeds, so the finally block never releases a read lock
        // that was not obtained.
        boolean haveLock = false;
        try {
            RenAesLock.acquireRead();
            haveLock = true;
            retval = renAesExpertizerImpl.internalExpertize(a_isolateContext);
        } catch (final AtbgExpertiseException a_err) {
            // Expert-system failures become RenAesExpertizeException. Data access, WO and read
            // failures become RenAesInformationRetrievalException. Any other exception passes
            // through unwrapped, and the lock is still released.
            logger.fatal("expertize",
                    "Exception was thrown during AES expertizing: ", a_err);
            throw new RenAesExpertizeException(a_err);
        } catch (final DSException a_err) {
            logger.fatal("expertize",
                    "Exception was thrown during AES expertizing: ", a_err);
            throw new RenAesInformationRetrievalException(a_err);
        } catch (final WOException a_err) {
            logger.fatal("expertize",
                    "Exception was thrown during AES expertizing: ", a_err);
            throw new RenAesInformationRetrievalException(a_err);
        } catch (final ReadBSException a_err) {
            logger.fatal("expertize",
                    "Exception was thrown during AES expertizing: ", a_err);
            throw new RenAesInformationRetrievalException(a_err);
        } finally {
            if (haveLock) {
                RenAesLock.release();
            }
        }
        return retval;
    }

    /**
     * Getter for the AES configuration.
     * 
     * @return AES config for this facade.
     */
    public synchronized RenAesConfigImpl getConfig() {
        // Synchronized like expertize, so on the same instance the configuration is never read
        // while an expertize call is running.
        return renAesExpertizerImpl.getConfig();
    }

    public void setRenAesExpertizerImpl(final RenAesExpertizerImpl a_renAesExpertizerImpl) {
        this.renAesExpertizerImpl = a_renAesExpertizerImpl;
    }

}
