package com.melvetor.ren.common.value;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.cassette.CassetteVOFactory;

public class VOFactoryRegistry extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private CassetteVOFactory cassetteVOFactory;

    public VOFactoryRegistry() {
    }

    public CassetteVOFactory getCassetteVOFactory() {
        return cassetteVOFactory;
    }

    public void setCassetteVOFactory(CassetteVOFactory cassetteVOFactory) {
        this.cassetteVOFactory = cassetteVOFactory;
    }
}
