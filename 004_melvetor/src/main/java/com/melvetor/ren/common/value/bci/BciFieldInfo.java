/*
 * Describes one BCI field: its id, code, description, whether it is required and its direction on
 * the link, all set by the constructor with no getters here.
 */
package com.melvetor.ren.common.value.bci;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.bci.BciDirectionalityEnum;

public class BciFieldInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private long id;
    private String fieldCode;
    private String fieldDescription;
    private boolean required;
    private BciDirectionalityEnum bciDirection;

    /**
     * Arguments are stored as given; a null description or direction is accepted.
     */
    public BciFieldInfo(long id, String fieldCode, String fieldDescription, boolean required, BciDirectionalityEnum bciDirection) {
        this.id = id;
        this.fieldCode = fieldCode;
        this.fieldDescription = fieldDescription;
        this.required = required;
        this.bciDirection = bciDirection;
    }
}
