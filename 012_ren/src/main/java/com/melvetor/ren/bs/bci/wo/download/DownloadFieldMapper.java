/*
 * Contract for turning an already split, filtered and converted field list into a download info
 * object.
 */
package com.melvetor.ren.bs.bci.wo.download;

import com.melvetor.ren.bs.bci.wo.FieldValueList;
import com.melvetor.ren.common.exceptions.bci.BciMarshallingException;
import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;

public interface DownloadFieldMapper {

    public abstract DataManagementDownloadInfo populateDownloadInfo(FieldValueList valueList, boolean downloadIsolateEnabled)
            throws BciMarshallingException;
}
