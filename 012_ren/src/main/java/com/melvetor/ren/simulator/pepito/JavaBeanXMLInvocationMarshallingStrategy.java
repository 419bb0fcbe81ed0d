/*
 * Converts invocation records to and from JavaBeans XML bytes with XMLEncoder and XMLDecoder.
 * Encoding problems are collected by a listener and logged as one warning after the bytes are
 * produced, so marshall still returns whatever was written.
 */
package com.melvetor.ren.simulator.pepito;

import com.melvetor.common.share.logging.CommonLogger;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class JavaBeanXMLInvocationMarshallingStrategy implements
		InvocationMarshallingStrategy {
	private static final CommonLogger logger = new CommonLogger(
			JavaBeanXMLInvocationMarshallingStrategy.class);

	public JavaBeanXMLInvocationMarshallingStrategy(boolean stripPreamble) {
		//stripPreamble is currently ignored
	}

	public byte[] marshall(InvocationRecord record) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(baos);
		// A one-element array lets the anonymous listener write to a captured final variable; only
		// the last reported exception is kept.
		final Exception[] encounteredException = new Exception[1];
		encoder.setExceptionListener(new ExceptionListener() {
			public void exceptionThrown(Exception e) {
				encounteredException[0] = e;
			}
		});
		encoder.setOwner(this);
		encoder.writeObject(record);
		encoder.flush();
		// close writes the document end, so toByteArray must come after it.
		encoder.close();
		byte[] bytes = baos.toByteArray();
		if (encounteredException[0] != null) {
			logger.warning("marshall",
					"XMLEncoder encountered exception",
					encounteredException[0]);
		}

		return bytes;
	}

	public InvocationRecord unmarshall(byte[] bytes) {
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		XMLDecoder decoder = new XMLDecoder(bais);
		Object o = decoder.readObject();
		return (InvocationRecord) o;
	}

}
