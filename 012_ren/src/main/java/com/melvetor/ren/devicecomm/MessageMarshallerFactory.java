/*
 * Builds the marshaller that turns an instrument message into text: createMarshaller always
 * returns a BeanMessageMarshaller, whose marshallFields reads the message's own fields by
 * reflection after the base class has written the header. It walks the class chain up to but not
 * including AbstractMessage, writes superclass fields first, and uses format to render each value
 * as text before the base append adds the delimiter.
 */
package com.melvetor.ren.devicecomm;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.ren.common.value.instrument.message.AbstractMessage;
import com.melvetor.ren.common.value.instrument.message.Message;
import com.melvetor.ren.devicecomm.exception.MarshallingException;
import com.melvetor.ren.devicecomm.marshall.AbstractMessageMarshaller;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Gives the marshaller of an instrument message. The fields of a message are written in the order
 * its class declares them (the fields of a superclass first), each as name=value; a date is
 * written as yyyyMMddHHmmss, an array as its elements separated by commas.
 */
public class MessageMarshallerFactory {

	/**
	 * @param message a message
	 * @return the marshaller that writes it
	 */
	public AbstractMessageMarshaller createMarshaller(Message message) {
		// The message is not inspected; every call returns a new reflection-based marshaller.
		return new BeanMessageMarshaller();
	}

	private static final class BeanMessageMarshaller extends AbstractMessageMarshaller {

		@Override
		protected void marshallFields(Message message, StringBuilder text) throws MarshallingException {
			List<Class<?>> classes = new ArrayList<Class<?>>();
			// Stops at AbstractMessage and Object, so fields declared there are never written
			// here; each class is inserted at index 0, so for C extends B extends AbstractMessage
			// the list ends up as [B, C].
			for (Class<?> type = message.getClass(); type != null && type != AbstractMessage.class && type != Object.class; type = type.getSuperclass()) {
				classes.add(0, type);
			}
			for (Class<?> type : classes) {
				// Includes private fields; static ones are skipped, so constants such as
				// serialVersionUID never reach the text.
				for (Field field : type.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers())) {
						continue;
					}
					try {
						// setAccessible lets private fields be read, and any failure here or in
						// get is rethrown as a MarshallingException naming the field and the
						// command.
						field.setAccessible(true);
						append(text, field.getName() + "=" + format(field.get(message)));
					} catch (IllegalAccessException | RuntimeException e) {
						throw new MarshallingException("Cannot write the field " + field.getName() + " of " + message.getCmdName(),
								RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
					}
				}
			}
		}

		private static String format(Object value) {
			// A null value is written as an empty string, so the field reads as name= with nothing
			// after it.
			if (value == null) {
				return "";
			}
			if (value instanceof Date) {
				// A new formatter is made on each call, since SimpleDateFormat is not thread-safe,
				// and it uses the JVM default time zone.
				return new SimpleDateFormat("yyyyMMddHHmmss").format((Date) value);
			}
			if (value.getClass().isArray()) {
				StringBuilder elements = new StringBuilder();
				// Elements are formatted recursively, so a null element becomes empty and {1,
				// null, 3} gives "1,,3"; nested arrays flatten into the same comma list.
				for (int i = 0; i < Array.getLength(value); i++) {
					elements.append(i == 0 ? "" : ",").append(format(Array.get(value, i)));
				}
				return elements.toString();
			}
			// Any other value is written with its toString.
			return String.valueOf(value);
		}
	}
}
