/*
 * Sends one FMLA message through a publisher that is created from the given connector for this
 * single send. The message content is written to the "MessageLog" logger before the publisher is
 * created. The publisher is closed in a finally block whether the send succeeds or fails.
 */
package com.melvetor.ren.bs.fmlait;

import com.melvetor.fmlait.connectivity.api.BusCommunicationException;
import com.melvetor.fmlait.connectivity.api.FMLAMessage;
import com.melvetor.fmlait.connectivity.api.j2se.FMLAConnector;
import com.melvetor.fmlait.connectivity.api.j2se.MessagePublisher;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultFmlaItUploadMessageSendStrategy implements FmlaItUploadMessageSendStrategy {

    private static final Logger LOGGER = Logger.getLogger(DefaultFmlaItUploadMessageSendStrategy.class.getName());
    private static final Logger MSG_LOGGER = Logger.getLogger("MessageLog");

    @Override
    public void sendFMLAMessage(FMLAConnector conn, FMLAMessage mm) throws BusCommunicationException {
        MessagePublisher pub = null;

        MSG_LOGGER.info(mm.getContent());

        try {
            pub = conn.createMessagePublisher();
            pub.send(mm);
        } finally {
            if (pub != null) {
                try {
                    // Close failures are only logged, so an exception from creating the publisher
                    // or sending still reaches the caller unchanged.
                    pub.close();
                } catch (Exception e) {
                    LOGGER.log(Level.WARNING, "Error closing FMLA Message Publisher.", e);
                }
            }
        }
    }
}
