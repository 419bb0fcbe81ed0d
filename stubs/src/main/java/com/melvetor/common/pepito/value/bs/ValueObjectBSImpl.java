// Stand-in for the maker's common library (com.melvetor.common): the value-object service, bean valueObjectBS of
// config/valueObjectBSConfig.xml. A business object's handle names its identity: the id its factory gave it when it was
// stored, in text form; an object not stored yet has no handle.
package com.melvetor.common.pepito.value.bs;

import com.melvetor.common.pepito.value.HandleUnavailableException;
import com.melvetor.common.value.BOHandle;

import fr.melvetor.pepito.fwk.bo.BO;

public class ValueObjectBSImpl implements ValueObjectBS {

    public BOHandle getBOHandle(BO bo) throws HandleUnavailableException {
        if (bo == null) {
            throw new HandleUnavailableException("No business object to give a handle of");
        }
        if (bo.getId() == null) {
            throw new HandleUnavailableException("Business object " + bo + " is not stored: it has no id");
        }
        return new BOHandle(bo.getId().toString());
    }
}
