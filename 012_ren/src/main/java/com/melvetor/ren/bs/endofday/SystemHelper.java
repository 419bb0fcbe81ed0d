/*
 * Reboots the workstation in two stages. It first asks RebootAgent to reboot on a single
 * background thread and waits one minute. It then forces a Windows reboot through "shutdown -r -f
 * -t 0". The forced reboot runs even if the first stage or the wait threw.
 */
package com.melvetor.ren.bs.endofday;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.osutils.RebootAgent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SystemHelper {
    /**
     * One minute in milliseconds, the wait given to the agent's reboot before forcing one.
     */
    private static final long MINUTE = 60000;
    private static final CommonLogger logger = new CommonLogger(SystemHelper.class);
    
    public void reboot() {
        try {
            tryWellBehavedShutdown();
            Thread.sleep(MINUTE);
        } catch (Exception ex) {
            logger.warning("reboot", "Exception caught attempting to reboot workstation in EndOfDayBS", ex);
        } finally {
            // Placed in finally so the forced reboot happens even when the sleep is interrupted.
            forceReboot();
        }
    }

    private void forceReboot() {
        ProcessBuilder pb = new ProcessBuilder("cmd", "/c", "shutdown -r -f -t 0" );
        logger.warning("reboot", "Forcing a reboot");
        try
        {
            Process process = pb.start();
            // Blocks until the shutdown command process exits; its exit code is not checked.
            process.waitFor();
        }
        catch (Exception e)
        {
            logger.warning("reboot","Exception caught attempting to reboot workstation in EndOfDayBS using cmd approach",e);
        }
    }

    private void tryWellBehavedShutdown() {
        ExecutorService workerThread = Executors.newFixedThreadPool(1);

        // execute returns at once, so the one-minute sleep in reboot overlaps the agent's work;
        // exceptions on the worker thread are only logged.
        workerThread.execute(new Runnable() {
            public void run() {
                try {
                    RebootAgent.instance().reboot();
                } catch (Exception ex) {
                    logger.warning(
                            "reboot", "Exception caught attempting to reboot workstation in EndOfDayBS", ex);
                }
            }
        });
    }
}
