// Stand-in for the maker's common library (com.melvetor.common): java.beans XML encoding of an AbstractEnum constant (found again by class and code).
package com.melvetor.common.util;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

public class AbstractEnumPersistenceDelegate extends PersistenceDelegate {

    public AbstractEnumPersistenceDelegate() {
    }

    @Override
    protected Expression instantiate(Object oldInstance, Encoder out) {
        AbstractEnum e = (AbstractEnum) oldInstance;
        return new Expression(e, AbstractEnum.class, "getEnum", new Object[] {e.getClass(), e.getCode()});
    }

    @Override
    protected boolean mutatesTo(Object oldInstance, Object newInstance) {
        return oldInstance == newInstance || (oldInstance != null && oldInstance.equals(newInstance));
    }
}
