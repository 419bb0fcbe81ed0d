/*
 * Answers an instrument's request for one chunk of a named file by sending a SendChunkMessage back
 * to the same serial number.
 */
package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.bs.instrument.InstrumentBS;
import com.melvetor.ren.common.value.instrument.message.FileTypeEnum;
import com.melvetor.ren.common.value.instrument.message.RequestChunkMessage;
import com.melvetor.ren.common.value.instrument.message.SendChunkMessage;

public class RequestChunkHandler extends AbstractInstrumentMessageHandler {

	private InstrumentBS instrumentBS;
	
	@Override
	public CommandActionEnum executeStep(InstrumentMessageHandlerCommandContext ctx) throws UpdateBSException {
		RequestChunkMessage chunkMessage = (RequestChunkMessage) ctx.getMessage();
		String filename = chunkMessage.getName();
		int number = chunkMessage.getNumber();
		// The requested number is 1-based while the chunk lookup takes a 0-based index: request 3
		// reads index 2, and the reply still carries 3.
		String contents = FileRequestHandler.getChunk(filename, number - 1);
		// Contents are always sent with the ASCII file type.
		SendChunkMessage outMessage = new SendChunkMessage(filename, FileTypeEnum.ASCII, number, contents);
		getInstrumentBS().sendMessage(chunkMessage.getSerialNum(), outMessage);
		return CommandActionEnum.PROCEED;
	}

	public InstrumentBS getInstrumentBS() {
		return instrumentBS;
	}

	public void setInstrumentBS(InstrumentBS instrumentBS) {
		this.instrumentBS = instrumentBS;
	}
}
