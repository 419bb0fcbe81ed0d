/*
 * Contract for delivering one HL7 message, which may fail with network I/O errors.
 */
package com.melvetor.ren.bs.hls;

import com.melvetor.fmlait.connectivity.api.FMLAMessage;

import java.io.IOException;
import java.net.UnknownHostException;

public interface HlsMessageSender {
	void sendHL7Message(FMLAMessage mm) throws UnknownHostException, IOException;
}
