/*
 * Invocation record built directly from a BS instance. It takes the service descriptor from the BS
 * name and fixes the index at 0 and the time at construction.
 */
package com.melvetor.ren.simulator.pepito;

import com.melvetor.common.value.ValueObject;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.Date;

public class PepitoInvocationRecord extends InvocationRecord {
    /**
     * Keeps the no-argument form needed for bean-style construction.
     */
    public PepitoInvocationRecord() {
    }

    public PepitoInvocationRecord(BS bs,
                                  String methodName, ValueObject[] parameters,
                                  ValueObject returnValue, ExceptionRecord exceptionRecord) {
        // bs must be non-null, since its getBsName() supplies the descriptor name.
        super(0, new Date(), new PepitoServiceDescriptor(bs.getBsName()), methodName,
                parameters, returnValue, exceptionRecord);
    }

    public PepitoInvocationRecord(BS bs,
                                  String methodName, ValueObject[] parameters,
                                  ValueObject[] returnValue, ExceptionRecord exceptionRecord) {
        super(0, new Date(), new PepitoServiceDescriptor(bs.getBsName()), methodName,
                parameters, returnValue, exceptionRecord);
    }


}
