/*
 * Holds the download settings of a BCI link: a date format, whether duplicate demographics are
 * updated, whether isolate download is on, and the per-field configurations. All are set once by
 * the constructor and read through getters.
 */
package com.melvetor.ren.common.value.bci;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.bci.DateFormatEnum;

public class BciDownloadParamsInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private boolean updateDuplicateDemographics;
    private boolean downloadIsolateEnabled;
    private BciFieldConfigurationInfo[] fields;
    private DateFormatEnum downloadDateFormat;

    /**
     * The argument order differs from the field order: the date format comes first here.
     */
    public BciDownloadParamsInfo(DateFormatEnum downloadDateFormat, boolean updateDuplicateDemographics, boolean downloadIsolateEnabled, BciFieldConfigurationInfo[] fields) {
        this.downloadDateFormat = downloadDateFormat;
        this.updateDuplicateDemographics = updateDuplicateDemographics;
        this.downloadIsolateEnabled = downloadIsolateEnabled;
        this.fields = fields;
    }

    public boolean isUpdateDuplicateDemographics() {
        return updateDuplicateDemographics;
    }

    public boolean isDownloadIsolateEnabled() {
        return downloadIsolateEnabled;
    }

    /**
     * The getter name drops the download prefix but returns the download date format.
     */
    public DateFormatEnum getDateFormat() {
        return downloadDateFormat;
    }

    public BciFieldConfigurationInfo[] getFields() {
        // The array itself is returned, not a copy, so changes a caller makes to it show in this
        // object.
        return fields;
    }
}
