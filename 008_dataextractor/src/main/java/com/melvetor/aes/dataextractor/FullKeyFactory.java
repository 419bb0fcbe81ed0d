/*
 * Builds resource keys by joining a base key and a field name with a dot, then turning spaces into
 * underscores: base key "my form" with field title gives my_form.title.
 */
package com.melvetor.aes.dataextractor;

import java.lang.reflect.Field;

public class FullKeyFactory {

	public FullKeyFactory() {
	}

	public String getResourceKey(String baseKey, Field field) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(baseKey);
		buffer.append(".");
		buffer.append(field.getName());
		String key = buffer.toString();
		key = key.replace(' ', '_');
		return key;
	}

}
