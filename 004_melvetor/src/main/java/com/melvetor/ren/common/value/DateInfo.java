package com.melvetor.ren.common.value;

import com.melvetor.common.value.AbstractValueObject;
import java.util.Date;

public class DateInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Object localizedText;

    public Object getLocalizedText() {
        return localizedText;
    }

    public void setLocalizedText(Object localizedText) {
        this.localizedText = localizedText;
    }

    public static DateInfo fromDate(Date creationDate) {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
