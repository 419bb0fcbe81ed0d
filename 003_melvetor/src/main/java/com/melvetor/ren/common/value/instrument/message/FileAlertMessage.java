package com.melvetor.ren.common.value.instrument.message;

public class FileAlertMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    private String name;
    private int numOfChunks;
    private long size;
    private int checksum;

    public FileAlertMessage(String name, Object arg1, int numOfChunks, long size, int checksum, boolean arg5) {
        this.name = name;
        this.numOfChunks = numOfChunks;
        this.size = size;
        this.checksum = checksum;
        // UNUSED arg1
        // UNUSED arg5
    }
}
