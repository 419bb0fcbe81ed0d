/*
 * One step of the download pipeline: takes a field list and returns a transformed list, reporting
 * errors through the listener.
 */
package com.melvetor.ren.bs.bci.wo.download;

import com.melvetor.ren.bs.bci.wo.BciMarshallingExceptionListener;
import com.melvetor.ren.bs.bci.wo.FieldValueList;
import com.melvetor.ren.common.exceptions.bci.BciMarshallingException;

public interface FieldListTransform {

	 FieldValueList filter(FieldValueList inputList, BciMarshallingExceptionListener listener) throws BciMarshallingException;

}
