/*
 * Groups the product configuration component with the list of other components. The constructor
 * takes the product configuration first, and both values are returned as stored, including the
 * array.
 */
package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;

public class VersionInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private ComponentInfo[] componentList;
    private ComponentInfo productConfig;

    public VersionInfo(ComponentInfo productConfig, ComponentInfo[] componentList) {
        this.productConfig = productConfig;
        this.componentList = componentList;
    }

    public ComponentInfo[] getComponentList() {
        return componentList;
    }

    public ComponentInfo getProductConfig() {
        return productConfig;
    }
}
