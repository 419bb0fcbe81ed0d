/*
 * A closed set of three patient filters: all, with isolates and without isolates. The private
 * constructor makes these constants the only instances, each carrying its code through
 * AbstractEnumVO.
 */
package com.melvetor.ren.common.value.demographics;

import com.melvetor.common.value.AbstractEnumVO;

public class PatientFilterEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final PatientFilterEnum ALL = new PatientFilterEnum("ALL");
    public static final PatientFilterEnum WITH_ISOLATES = new PatientFilterEnum("WITH_ISOLATES");
    public static final PatientFilterEnum WITHOUT_ISOLATES = new PatientFilterEnum("WITHOUT_ISOLATES");

    private PatientFilterEnum(String code) {
        super(code);
    }
}
