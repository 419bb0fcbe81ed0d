/*
 * Sends each message's content over a new TCP connection to localhost, on the port given by the
 * system property REN.hls.to.lis.message.port. The content is logged first, then written and
 * flushed. The writer is closed before the socket, and errors while closing are only logged.
 */
package com.melvetor.ren.bs.hls;

import com.melvetor.fmlait.connectivity.api.FMLAMessage;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HlsMessageSenderImpl implements HlsMessageSender {
	private static final Logger LOGGER = Logger.getLogger("HL7MessageLog");

	@Override
	public void sendHL7Message(FMLAMessage mm) throws UnknownHostException, IOException {
		LOGGER.log(Level.INFO, mm.getContent());

		Socket mirthSocket = null;
		BufferedWriter toMirth = null;
		Integer port = null;

		try {
			// Integer.getInteger returns null when the property is missing or not an integer, so
			// intValue then throws a NullPointerException before any socket is opened.
			port = Integer.getInteger("REN.hls.to.lis.message.port").intValue();
			LOGGER.log(Level.INFO, "Sending HL7 message to LIS over port: " + port);
			mirthSocket = new Socket("localhost", port);
			toMirth = new BufferedWriter(new OutputStreamWriter(mirthSocket.getOutputStream()));

			String msgContent = mm.getContent();
			// Writes the content as-is, with no added framing, in the platform default charset
			// because the OutputStreamWriter is given none.
			toMirth.write(msgContent);

			toMirth.flush();

		} finally {
			// The two closes sit in separate try blocks so that a failure closing the writer still
			// lets the socket close.
			try {
				if (toMirth != null) {
					toMirth.close();
				}
			} catch (IOException ioe) {
				LOGGER.log(Level.WARNING, "Error closing HL7 send connection (toMirth).", ioe);
			}
			try {
				if (mirthSocket != null)
					mirthSocket.close();
			} catch (IOException e) {
				LOGGER.log(Level.WARNING, "Error closing HL7 send connection (mirthSocket).", e);
			}

		}
	}
}
