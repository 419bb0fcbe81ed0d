// Stand-in for the AES client (another product's Swing client, com.melvetor.aes.client): the text the client's views show for a value.
package com.melvetor.aes.client.views.common;

/**
 * Gives the text the AES client's views show for a value: nothing for null, the name of an enum
 * constant, else the value's own text.
 */
public class StringRendererManager {

    public StringRendererManager() {
    }

    public String render(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return value.toString();
    }
}
