/*
 * Callback that receives each InvalidFieldValueException passed to onError.
 */
package com.melvetor.ren.bs.bci.wo;

import com.melvetor.ren.common.exceptions.bci.InvalidFieldValueException;

public interface InvalidFieldValueExceptionListener {

    public void onError(InvalidFieldValueException ex);

}
