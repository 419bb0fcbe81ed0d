package com.melvetor.ren.common.value.instrument.message;

public class SendChunkMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    private String filename;
    private int number;
    private String contents;

    public SendChunkMessage(String filename, Object arg1, int number, String contents) {
        this.filename = filename;
        this.number = number;
        this.contents = contents;
        // UNUSED arg1
    }
}
