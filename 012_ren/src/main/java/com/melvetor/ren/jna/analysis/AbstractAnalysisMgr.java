/*
 * Shared support for native analysis managers: it resolves the base folder, builds a database
 * connection string from injected JDBC settings, and packs readings into fixed-size short buffers.
 * Each reading takes readingValuesPerReadingObject slots, the maximum well count times four, so
 * smaller cards are zero-padded and every reading has the same length in a buffer. TestStatus
 * decodes native test status codes by ordinal.
 */
package com.melvetor.ren.jna.analysis;

import com.melvetor.common.util.WellMapUtil;
import com.melvetor.ren.common.WellMapSizeEnum;
import com.melvetor.ren.domain.Reading;
import com.melvetor.ren.domain.result.OfflineAssayResult;

import java.io.File;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractAnalysisMgr {
    public enum TestStatus {
        Final, Preliminary, Terminated, Deleted;
    
        public static TestStatus fromOrdinal(int ord) {
            for (TestStatus val : values()) {
                if (val.ordinal() == ord) {
                    return val;
                }
            }
            throw new IllegalArgumentException("Cannot convert enum: Unknown ordinal value for " + TestStatus.class.getName());
        }
    }

    /**
     * A reading whose values don't split into four per well is rejected by
     * constructWellOpticReadings.
     */
    protected static final int READINGS_PER_WELL = 4;

    private WellMapUtil wellMapUtil = new WellMapUtil();
    private String dbUser;
    private String dbPassword;
    private String jdbcUrl;

    protected String getRenBaseFolder() {
        // Reads the REN.base system property; if it is unset, new File(null) throws
        // NullPointerException.
        String renDir = new File(System.getProperty("REN.base")).getAbsolutePath();
        return renDir;
    }

    protected String getDbConnectionString() {
        URI uri = URI.create(jdbcUrl.substring(5));
        String connectionString = new StringBuilder().append("host=").append(uri.getHost()).append(" port=").append(uri.getPort()).
                append(" dbname=vitek_db").append(" user=").append(dbUser).append(" password=").append(dbPassword).
                append(" connect_timeout=30").toString();
        // The limit counts a terminator, so 119 characters plus one make 120; the message reports
        // both numbers with that extra one added.
        if (connectionString.length() > 119) {
            throw new IllegalArgumentException("Database connection string is too long (" + (connectionString.length() + 1) + " / " + (119 + 1) + ")");
        }

        return connectionString;
    }

    /**
     * The arrays have to hold readings.size() entries and readingBuffer that many slots; reading i
     * fills the buffer from i times readingValuesPerReadingObject, and its epoch and number go to
     * index i.
     */
    protected void fillReadingData(List<Reading> readings, int[] readingEpochs, short[] readingNumbers, short[] readingBuffer) throws AnalysisException {
        for (int i = 0; i < readings.size(); i++) {
            Reading reading = readings.get(i);
            int offset = i * readingValuesPerReadingObject();

            constructWellOpticReadings(reading, readingBuffer, offset);
            readingEpochs[i] = (int)reading.getReadingEpoch();
            readingNumbers[i] = (short)(int)reading.getReadingNumber();
        }
    }

    protected int readingValuesPerReadingObject() {
        //Need to send the max number of wells
        return WellMapSizeEnum.getMaxWellMapSize() * READINGS_PER_WELL;
    }

    protected void setTestData(Reading reading, short[] readingBuffer, int offset) throws AnalysisException {
        constructWellOpticReadings(reading, readingBuffer, offset);
    }

    protected void constructWellOpticReadings(Reading reading, short[] readingBuffer, int offset) throws AnalysisException {
        // Converts the reading's value into shorts; the count has to match a known card size with
        // exactly four values per well, or AnalysisException is thrown.
        short[] readingValues = wellMapUtil.getConvertedNumericData(reading.getValue());
        int cardSize = WellMapSizeEnum.estimateCardSize(readingValues.length);
        int readingsPerWell = WellMapSizeEnum.getReadingsPerWell(readingValues.length);

        if (cardSize == 0 || readingsPerWell != READINGS_PER_WELL) {
            throw new AnalysisException("Reading " + reading.getReadingNumber() + " invalid.  Number " +
                        "of readings (" + readingValues.length + ") should be a multiple of " + WellMapSizeEnum.getCardSizeOptions());
        }

        //Copy the actual reading data
        //But first, make sure the arraycopy is OK
        int maxSize = WellMapSizeEnum.getMaxWellMapSize();
        int bufferLenth = maxSize * READINGS_PER_WELL;
        int cardDataLength = cardSize * READINGS_PER_WELL;
        // If the maximum were 64 wells and the card had 48, 192 values would be copied and the
        // next 64 set to 0, filling the 256-value slot.
        if (cardDataLength < bufferLenth) {
            System.arraycopy(readingValues, 0, readingBuffer, offset, cardDataLength);
            //Now set the rest of the buffer to 0 to ensure none of the old values are included in this read
            Arrays.fill(readingBuffer, offset + cardDataLength, offset + bufferLenth, (short)0);
        } else {
            // A card at the maximum size copies exactly one slot, so nothing is written past
            // offset plus the slot length.
            System.arraycopy(readingValues, 0, readingBuffer, offset, bufferLenth);
        }
    }

    /**
     * codes and resultValues have to be at least as long as the list; entry i of each comes from
     * result i.
     */
    protected void fillOfflineAssayData(List<OfflineAssayResult> offlineAssayResults, String[] codes, String[] resultValues) {
        for (int i = 0; i < offlineAssayResults.size(); i++) {
            OfflineAssayResult offlineResult = offlineAssayResults.get(i);
            codes[i] = offlineResult.getCode();
            resultValues[i] = offlineResult.getResult();
        }
    }

    /**
     * Builds the native optic position list: positions start at 1 in array order and each
     * wavelength comes from opticsDef, so a two-entry array gives positions 1 and 2; with an empty
     * array the count is 0 and the reference is left unfilled.
     */
    protected JnaCommonAnalysis.JnaOpticPositionInfoList getOpticPositionInfoList(int[] opticsDef) {
        JnaCommonAnalysis.JnaOpticPositionInfoList opticPositionList = new JnaCommonAnalysis.JnaOpticPositionInfoList();
        opticPositionList.count = (short) opticsDef.length;
        opticPositionList.opticPositionsReference = new JnaCommonAnalysis.JnaOpticPositionInfo.ByReference();
        if (opticsDef.length > 0) {
            JnaCommonAnalysis.JnaOpticPositionInfo[] opticPositions = (JnaCommonAnalysis.JnaOpticPositionInfo[])opticPositionList.
                opticPositionsReference.toArray(opticsDef.length);
            for(int optics_idx = 0; optics_idx < opticsDef.length; optics_idx++) {
                opticPositions[optics_idx].pos = (short)(optics_idx + 1);
                opticPositions[optics_idx].wavelength = (short)opticsDef[optics_idx];
            }
        }
        return opticPositionList;
    }

    /**
     * The setters supply the JDBC URL and credentials that getDbConnectionString reads.
     */
    public void setJdbcUrl(String jdbcUrl) {
        this.jdbcUrl = jdbcUrl;
    }

    public void setDbUser(String dbUser) {
        this.dbUser = dbUser;
    }

    public void setDbPassword(String dbPassword) {
        this.dbPassword = dbPassword;
    }

}
