/*
 * Serves instrument file requests. handleData reads the named file from the directory given by the
 * firmwareFile.location system property, splits it into text chunks, counts characters and
 * computes a CRC. handleProcessing then sends a file alert reporting the chunk count, size and
 * checksum. The chunks are kept in a class-wide map by filename so getChunk can hand them out
 * later. The counts live in instance fields that handleData writes and handleProcessing reads, so
 * handleData must run first for the same message, which executeStep ensures.
 */
package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.bs.instrument.InstrumentBS;
import com.melvetor.ren.common.value.instrument.message.FileAlertMessage;
import com.melvetor.ren.common.value.instrument.message.FileRequestMessage;
import com.melvetor.ren.common.value.instrument.message.FileTypeEnum;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Concrete Instrument Message Handler for handling file request messages from the instrument
 */
public class FileRequestHandler extends AbstractInstrumentMessageHandler {

    private static int MAX_CHUNK_SIZE = 1776;
    
    private static final String SOURCE_FILE_DIR ="firmwareFile.location";

    /**
     * Shared by all instances. A new request for the same filename replaces its earlier chunks.
     */
    private static Map<String,List<String>> chunkDataByFilename = new HashMap<String,List<String>>();

    private int numOfChunks;

    private long size;

    private int checksum;

    private InstrumentBS instrumentBS;

    /**
     * Chunk numbers are zero-based list indexes, valid only after handleData has loaded that
     * filename.
     */
    public static String getChunk(String filename,int chunkNumber) {
        List<String> chunks = chunkDataByFilename.get(filename);
        return chunks.get(chunkNumber);
    }

    public int getChecksum() {
        return checksum;
    }

    @Override
    public CommandActionEnum executeStep(InstrumentMessageHandlerCommandContext ctx) throws UpdateBSException {

        CommandActionEnum result = handleData(ctx);
        if (!CommandActionEnum.PROCEED.equals(result)) {
            return result;
        }
        return handleProcessing(ctx);
    }

    public CommandActionEnum handleData(InstrumentMessageHandlerCommandContext ctx) throws UpdateBSException {

        FileRequestMessage frMessage = (FileRequestMessage) ctx.getMessage();
        String filename = frMessage.getName();

        InstrumentCRC crc = new InstrumentCRC();
        // The counters are reset per request so totals from an earlier file do not carry over.
        numOfChunks = 0;
        size = 0;
        BufferedReader br = null;

        try {

            String sourceFileDir = System.getProperty(SOURCE_FILE_DIR);

            File sourceDir = new File(sourceFileDir + File.separator);
            // Canonicalising resolves ".." segments and links before the containment check.
            File sourceFile = new File(sourceFileDir + File.separator + filename).getCanonicalFile();

            // Names that resolve outside the source directory are rejected.
            if (!isInsideDirectory(sourceDir, sourceFile)) {
                throw new UpdateBSException("filename: " + filename, new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR));
            }

            br = new BufferedReader(new FileReader(sourceFile));

            int charRead = 0;

            List<String> chunks = new ArrayList<String>();

            // Trace: a 3600-character file without carriage returns gives chunks of 1776, 1776 and
            // 48 characters. A file of exactly 3552 characters ends with an extra empty chunk,
            // because the second chunk fills before end of file is seen. An empty file gives one
            // empty chunk, so numOfChunks is never zero.
            while (charRead != -1) {

                StringBuffer chunkBuffer = new StringBuffer();

                for (int i = 0; i < MAX_CHUNK_SIZE; i++) {

                    if (charRead != -1) {

                        charRead = br.read();

                        // carriage returns (13) are skipped
                        if (charRead != -1 && charRead != 13) {

                            size++;

                            crc.computeCRC(charRead);
                            chunkBuffer.append((char) charRead);
                        }
                    } else {

                        // Once end of file has been read, the rest of the iterations are skipped
                        // and the partial chunk is stored as it is.
                        break;
                    }
                }
                chunks.add(chunkBuffer.toString());
                numOfChunks++;
            }
            
            chunkDataByFilename.put(filename, chunks);
            
            checksum = crc.getCurrentCRC();

        } catch (IOException ex) {
            throw new UpdateBSException("filename: " + filename, new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), ex);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    // Ignore here trying to close.
                }
            }
        }

        return CommandActionEnum.PROCEED;
    }

    /**
     * A separator is appended before comparing, so a sibling path such as "/fw2/x" is not accepted
     * as inside "/fw".
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    public CommandActionEnum handleProcessing(InstrumentMessageHandlerCommandContext ctx) throws UpdateBSException {
        FileRequestMessage frMessage = (FileRequestMessage) ctx.getMessage();

        // The alert always declares the file as ASCII and uses the chunk count, size and checksum
        // from the last handleData run.
        FileAlertMessage outMessage = new FileAlertMessage(frMessage.getName(), FileTypeEnum.ASCII, numOfChunks, size,
                checksum, false);
        getInstrumentBS().sendMessage(frMessage.getSerialNum(), outMessage);
        return CommandActionEnum.PROCEED;
    }

    public InstrumentBS getInstrumentBS() {
        return instrumentBS;
    }

    public void setInstrumentBS(InstrumentBS instrumentBS) {
        this.instrumentBS = instrumentBS;
    }
}
