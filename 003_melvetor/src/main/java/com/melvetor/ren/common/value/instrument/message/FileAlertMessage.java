/*
 * Message describing a file at construction: name, FileTypeEnum type, chunk count, long size, int
 * checksum and a compressed flag, stored without any checks.
 */
package com.melvetor.ren.common.value.instrument.message;

public class FileAlertMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    private String name;
    private FileTypeEnum fileType;
    private int numOfChunks;
    /**
     * size is a long while numOfChunks and checksum are ints; no relation between size and chunk
     * count is checked.
     */
    private long size;
    private int checksum;
    private boolean compressed;

    public FileAlertMessage(String name, FileTypeEnum fileType, int numOfChunks, long size, int checksum, boolean compressed) {
        this.name = name;
        this.fileType = fileType;
        this.numOfChunks = numOfChunks;
        this.size = size;
        this.checksum = checksum;
        this.compressed = compressed;
    }
}
