/*
 * Defines the package type constants DOU and OTHER, each an instance built from its code string
 * through the AbstractEnum constructor.
 */
package com.melvetor.ren.ds.msgconnector;

import com.melvetor.common.util.AbstractEnum;

public class ExternalUpdatePackageType extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public ExternalUpdatePackageType(String code) {
        super(code);
    }
    
    public static final ExternalUpdatePackageType DOU = new ExternalUpdatePackageType("DOU");
    public static final ExternalUpdatePackageType OTHER = new ExternalUpdatePackageType("OTHER");
}
