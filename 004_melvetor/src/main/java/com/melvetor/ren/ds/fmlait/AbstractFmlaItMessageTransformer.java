package com.melvetor.ren.ds.fmlait;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.bci.wo.formatters.BciFieldTruncator;
import com.melvetor.ren.bs.bci.wo.upload.BciEnums;
import com.melvetor.ren.common.exceptions.bci.InvalidFieldValueException;
import com.melvetor.ren.common.value.bci.DateTimeVO;
import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;
import com.melvetor.ren.common.value.bci.entity.DownloadIsolateInfo;
import com.melvetor.ren.common.value.bci.entity.DownloadOfflineTestInfo;
import com.melvetor.ren.common.value.bci.entity.OrganismInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * AbstractFmlaItMessageTransformer.java This class provides a base class for all message transformers.
 */
public abstract class AbstractFmlaItMessageTransformer<T> {

    /** The Constant LOGGER. */
    private static final CommonLogger LOGGER = new CommonLogger(AbstractFmlaItMessageTransformer.class);

    /** The Constant ASTM_DATE_FORMAT. */
    private static final String ASTM_DATE_FORMAT = "yyyyMMddHHmmss";

    /** The Constant ASTM_DATE_TIME_FORMATTER. */
    private static final SimpleDateFormat ASTM_DATE_TIME_FORMATTER = new SimpleDateFormat(ASTM_DATE_FORMAT);

    /**
     * Builds the new data management download info.
     *
     * @param t the t
     * @return the data management download info
     * @throws InvalidFieldValueException the invalid field value exception
     */
    public abstract DataManagementDownloadInfo transform(T t) throws InvalidFieldValueException;

    /**
     * Merge isolate info.
     *
     * @param isolateInfos the isolate infos
     * @return the download isolate info
     */
    protected DownloadIsolateInfo mergeIsolateInfo(List<DownloadIsolateInfo> isolateInfos) {

        DownloadIsolateInfo isolateInfo;

        isolateInfo = new DownloadIsolateInfo();

        // The lab id and isolate number are overwritten on every pass, so the last entry's values
        // win. Organism infos from all entries are appended in list order. An empty list returns a
        // blank DownloadIsolateInfo.
        for (DownloadIsolateInfo downloadIsolateInfo : isolateInfos) {

            isolateInfo.setLabId(downloadIsolateInfo.getLabId());
            isolateInfo.setIsolateNumber(downloadIsolateInfo.getIsolateNumber());

            List<OrganismInfo> organismInfos = downloadIsolateInfo.getOrganismInfos();

            for (OrganismInfo organismInfo : organismInfos) {
                isolateInfo.addOrganismInfo(organismInfo);
            }

            if (downloadIsolateInfo.getDownloadOfflineTestInfo() != null) {
                DownloadOfflineTestInfo info = isolateInfo.getDownloadOfflineTestInfo();
                // Only the first offline test info found is kept, and later entries never replace
                // it.
                if (info == null) {
                    isolateInfo.setDownloadOfflineTestInfo(downloadIsolateInfo.getDownloadOfflineTestInfo());
                }
            }
        }

        return isolateInfo;
    }

    /**
     * Convert astm string to date time vo.
     *
     * @param astmDateString the astm date string
     * @return the date time vo
     */
    protected DateTimeVO convertAstmStringToDateTimeVO(String astmDateString) {

        DateTimeVO astmDateVO;

        astmDateVO = null;

        // Null or empty input logs a warning and returns null. Unparseable input also logs and
        // returns null, so callers must handle null rather than catch an exception.
        if (!StringUtils.isEmpty(astmDateString)) {
            try {
                // The pattern yyyyMMddHHmmss expects 14 digits, running from the four-digit year
                // down to the seconds.
                synchronized (ASTM_DATE_TIME_FORMATTER) {
                    astmDateVO = new DateTimeVO(ASTM_DATE_TIME_FORMATTER.parse(astmDateString));
                }
            } catch (ParseException e) {
                LOGGER.warning("convertAstmStringToDateTimeVO: ",
                        "Unable to parse datetime: '" + astmDateString + "'.  The format must be " + ASTM_DATE_FORMAT, e);
            }
        } else {
            LOGGER.warning("convertCollectionDate", "Collection date is empty");
        }
        return astmDateVO;

    }

    /**
     * Truncate string if needed and check invalid characters.
     *
     * @param value the value
     * @param bciFieldEnum the bci field enum
     * @return the string
     * @throws InvalidFieldValueException the invalid field value exception
     */
    protected String truncateAndCheckInvalidChars(String value, BciEnums.BciFieldEnum bciFieldEnum) throws InvalidFieldValueException {

        String truncatedString;

        // A null value passes through without the invalid-character check.
        if (value == null) {
            return null;
        }

        // The check runs on the full value before truncation, so a '|' past the truncation point
        // still rejects the field.
        checkForInvalidCharacters(bciFieldEnum, value);

        truncatedString = BciFieldTruncator.truncateStringForField(value, bciFieldEnum);
        // A length difference is the only sign that truncation happened, and only that case is
        // logged.
        if (truncatedString.length() != value.length()) {
            LOGGER.info("truncateString()", "Value exceeded maximum length for XML tag [" + bciFieldEnum.getXmlName() + "] replaced old value [" + value
                    + "] with new value [" + truncatedString + "]");
        }

        return truncatedString;

    }

    /**
     * Check for invalid characters.
     *
     * @param bciFieldEnum the bci field enum
     * @param elementText the element text
     * @throws InvalidFieldValueException the invalid field value exception
     */
    protected void checkForInvalidCharacters(BciEnums.BciFieldEnum bciFieldEnum, String elementText) throws InvalidFieldValueException {
        // Any '|' anywhere in the text throws. The exception carries the field's XML name and the
        // complete text.
        if (elementText.contains("|")) {
            throw new InvalidFieldValueException(bciFieldEnum.getXmlName(), elementText);
        }
    }

}
