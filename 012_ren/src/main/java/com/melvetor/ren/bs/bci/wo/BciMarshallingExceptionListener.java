/*
 * Receives a BciMarshallingException through its single onError method.
 */
package com.melvetor.ren.bs.bci.wo;

import com.melvetor.ren.common.exceptions.bci.BciMarshallingException;

public interface BciMarshallingExceptionListener
{
	void onError(BciMarshallingException exception);
}
