/*
 * Holds a filename, its FileTypeEnum, a number and the contents as a string, all fixed by the
 * single constructor; the class has no setters.
 */
package com.melvetor.ren.common.value.instrument.message;

public class SendChunkMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    private String filename;
    private FileTypeEnum fileType;
    private int number;
    private String contents;

    public SendChunkMessage(String filename, FileTypeEnum fileType, int number, String contents) {
        this.filename = filename;
        this.fileType = fileType;
        this.number = number;
        this.contents = contents;
    }
}
