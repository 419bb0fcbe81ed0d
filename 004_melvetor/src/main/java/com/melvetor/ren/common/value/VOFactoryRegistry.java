/*
 * Holds the cassette value-object factory that callers fetch; a new registry already has the
 * default factory, so getCassetteVOFactory returns non-null until a caller sets another.
 */
package com.melvetor.ren.common.value;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.cassette.CassetteVOFactory;
import com.melvetor.ren.common.value.cassette.impl.DefaultCassetteVOFactory;

/**
 * Gives the factories of value objects; the cassette factory is the default one unless another is
 * set.
 */
public class VOFactoryRegistry extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private CassetteVOFactory cassetteVOFactory = new DefaultCassetteVOFactory();

    public VOFactoryRegistry() {
    }

    public CassetteVOFactory getCassetteVOFactory() {
        return cassetteVOFactory;
    }

    public void setCassetteVOFactory(CassetteVOFactory cassetteVOFactory) {
        // There is no null check, so passing null replaces the default and later getter calls
        // return null.
        this.cassetteVOFactory = cassetteVOFactory;
    }
}
