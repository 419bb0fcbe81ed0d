/*
 * Describes one encoding type by numeric id, status, type text and short name. It is built empty
 * and filled through setters, and HLSConfigInfo holds such objects as its current and selected
 * encodings.
 */
package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.hls.EncodingStatusTypeEnum;

public class EncodingTypeInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 until setType_id is called.
     */
    private long type_id;
    private EncodingStatusTypeEnum status;
    private String type;
    private String shortTypeName;

    public EncodingTypeInfo() {
    }

    public long getType_id() {
        return type_id;
    }

    public void setType_id(long type_id) {
        this.type_id = type_id;
    }

    public void setStatus(EncodingStatusTypeEnum status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setShortTypeName(String shortTypeName) {
        this.shortTypeName = shortTypeName;
    }
}
