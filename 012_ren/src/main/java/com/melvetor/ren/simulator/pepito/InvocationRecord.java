/*
 * Value object capturing one service call: the service, the method name, the parameters, and the
 * result as an array of value objects. It also holds an optional exception marker, a time and an
 * index. The public no-argument constructor and setter pairs allow bean-style construction. Every
 * other constructor ends in the full protected one, and the single-return-value forms wrap their
 * value in a one-element array.
 */
package com.melvetor.ren.simulator.pepito;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.common.value.ValueObject;

import java.util.Date;

public class InvocationRecord extends AbstractValueObject {
	/**
	 * Stays 0 unless setIndex is called, because the public constructors always pass 0.
	 */
	private long index;
	/**
	 * Only the no-argument constructor keeps this default; the others overwrite it with the time
	 * they are given.
	 */
	private Date invocationTime = new Date();
	private PepitoServiceDescriptor serviceDescriptor;
	private String methodName;
	private ValueObject[] parameters;
	/**
	 * An array so that single and multi-valued results share one field.
	 */
	private ValueObject [] returnValue;
	private ExceptionRecord exceptionRecord;
	
	public InvocationRecord() {
	}

	/**
	 * Calling this or the array overload with a literal null returnValue is ambiguous; a cast
	 * selects one.
	 */
	public InvocationRecord(PepitoServiceDescriptor serviceDescriptor,
			String methodName, ValueObject[] parameters,
			ValueObject returnValue, ExceptionRecord exceptionRecord) {
		this(0, new Date(), serviceDescriptor, methodName, parameters,
				returnValue, exceptionRecord);
	}

	public InvocationRecord(PepitoServiceDescriptor serviceDescriptor,
			String methodName, ValueObject[] parameters,
			ValueObject [] returnValue, ExceptionRecord exceptionRecord) {
		this(0, new Date(), serviceDescriptor, methodName, parameters,
				returnValue, exceptionRecord);
	}


	
	protected InvocationRecord(long index, Date invocationTime, PepitoServiceDescriptor serviceDescriptor,
			String methodName, ValueObject[] parameters,
			ValueObject returnValue, ExceptionRecord exceptionRecord) {
		// Wraps the value as a single element: for example, r becomes {r}, and a null r becomes
		// {null}, a one-element array rather than a null array.
		this(index, invocationTime, serviceDescriptor, methodName, parameters,
				new ValueObject[] { returnValue }, exceptionRecord);
	}

	protected InvocationRecord(long index, Date invocationTime, PepitoServiceDescriptor serviceDescriptor,
			String methodName, ValueObject[] parameters,
			ValueObject[] returnValue, ExceptionRecord exceptionRecord) {
		super();
		this.index = index;
		this.invocationTime = invocationTime;
		this.serviceDescriptor = serviceDescriptor;
		this.methodName = methodName;
		this.parameters = parameters;
		this.returnValue = returnValue;
		this.exceptionRecord = exceptionRecord;
	}

public PepitoServiceDescriptor getServiceDescriptor() {
		return serviceDescriptor;
	}

	public void setServiceDescriptor(PepitoServiceDescriptor serviceDescriptor) {
		this.serviceDescriptor = serviceDescriptor;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public ValueObject[] getParameters() {
		return parameters;
	}

	public void setParameters(ValueObject[] parameters) {
		this.parameters = parameters;
	}

	public ValueObject[] getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(ValueObject[] returnValue) {
		this.returnValue = returnValue;
	}

	public Date getInvocationTime() {
		return invocationTime;
	}

	public void setInvocationTime(Date invocationTime) {
		this.invocationTime = invocationTime;
	}

	public ExceptionRecord getExceptionRecord() {
		return exceptionRecord;
	}

	public void setExceptionRecord(ExceptionRecord exceptionRecord) {
		this.exceptionRecord = exceptionRecord;
	}

	public long getIndex() {
		return index;
	}

	public void setIndex(long index) {
		this.index = index;
	}

}
