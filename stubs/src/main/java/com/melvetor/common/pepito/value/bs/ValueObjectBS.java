// Stand-in for the maker's common library (com.melvetor.common): the service that gives the value-object handle of a business object.
package com.melvetor.common.pepito.value.bs;

import com.melvetor.common.pepito.value.HandleUnavailableException;
import com.melvetor.common.value.BOHandle;

import fr.melvetor.pepito.fwk.bo.BO;

public interface ValueObjectBS {

    BOHandle getBOHandle(BO bo) throws HandleUnavailableException;
}
