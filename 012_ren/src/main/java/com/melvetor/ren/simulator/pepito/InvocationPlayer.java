/*
 * Replays one recorded invocation against a live BS. It looks up the BS by the record's service
 * name, finds an interface method by name only, and invokes it with the recorded parameters. It
 * returns a clone of the input record that holds the new return value or an exception marker. Any
 * other throwable, checked or not, leaves playInvocation unchanged through sneakyThrow.
 */
package com.melvetor.ren.simulator.pepito;

import com.melvetor.common.value.ValueObject;

import fr.melvetor.pepito.fwk.bs.BS;
import fr.melvetor.pepito.fwk.bs.BSContainer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InvocationPlayer {
	
	//Any throwable is rethrown unchanged
	//The casted generic method disables throws checked compile-time restrictions
	@SuppressWarnings("unchecked")
	public InvocationRecord playInvocation(InvocationRecord invocationRecord) throws NoSuchMethodException, IllegalAccessException {
		//Get the bs instance
		try{
			String serviceName = invocationRecord.getServiceDescriptor()
					.getServiceName();
			BS bs = BSContainer.getContainer().getBS(serviceName);
			ValueObject[] parameters = invocationRecord.getParameters();
			// Parameter classes are collected only for the diagnostic output on standard error;
			// the method search below does not use them.
			Class[] paramClasses = new Class[parameters.length];
			for (int i = 0; i < parameters.length; i++) {
				ValueObject parameter = parameters[i];
				paramClasses[i] = parameter.getClass();
				
				System.err.println("paramClasses[" + i + "] = " + paramClasses[i]);
			}
			Method foundMethod = null;
			//Find a method on the target interfaces whose name
			//matches the desired methodName (parameter types are not compared).
	        Class[] interfaces = bs.getClass().getInterfaces();
	        // The break exits only the inner loop, so a later interface with a same-named method
	        // replaces an earlier match. Overloads within one interface resolve to whichever
	        // getMethods lists first.
	        for (int i = 0; i < interfaces.length; i++) {
	            Class aninterface = interfaces[i];
	            Method[] methods = aninterface.getMethods();
	            for (int j = 0; j < methods.length; j++) {
	                Method method = methods[j];
	                String methodName = method.getName();
	                if(methodName.equals(invocationRecord.getMethodName())){
	                	System.err.println("method = " + methodName);
	                	foundMethod = method;
	                	break;
	                }
	            }
	        }
	        if(foundMethod == null){
				//Method not found
				throw new IllegalStateException("Could not find BS method " + invocationRecord.getMethodName()
						+ " for BS with service name " + serviceName);
	        }

			// The result starts as a clone of the input with both result fields cleared, so only
			// this replay's outcome is set below.
			InvocationRecord retRecord = (InvocationRecord)invocationRecord.clone();
			retRecord.setReturnValue(null);
			retRecord.setExceptionRecord(null);
			try {
				Object methodRetval = foundMethod.invoke(bs, parameters);
				// A single value object is wrapped in a one-element array. Any other return is
				// cast to ValueObject[]; for example, null from a void method stays null.
				if (methodRetval instanceof ValueObject) {
					retRecord.setReturnValue(new ValueObject[] { (ValueObject) methodRetval });
				} else {
					retRecord.setReturnValue((ValueObject[]) methodRetval);
				}
			} catch (InvocationTargetException e) {
				retRecord.setExceptionRecord(new ExceptionRecord());
			}
			
			return retRecord;
		}catch(Throwable ex){
			throw sneakyThrow(ex);
		}
	}
	

	/**
	 * The cast to T is erased, so the original throwable is thrown without wrapping. The declared
	 * RuntimeException return only lets callers write throw sneakyThrow(ex).
	 */
	@SuppressWarnings("unchecked") // Suppresses "unchecked cast" warning due
									// to use of generics
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable t) throws T {
		throw (T) t;
	}}
