package com.melvetor.ren.common.value.alarm;

import com.melvetor.common.value.AbstractValueObject;

public class IAlarmMsg extends AbstractValueObject {

    private static final long serialVersionUID = 1L;


}
