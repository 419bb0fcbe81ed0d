// Stand-in for the maker's common library (com.melvetor.common): a user message (code + arguments),
// localized through the translator.
package com.melvetor.common.message;

import java.io.Serializable;

import com.melvetor.common.i18n.translator.TranslatorFactory;

/**
 * A message for the user: a code, the arguments of its text and an optional developer message.
 * The localized text is set by the translator, or looked up on first read.
 */
public class SystemMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String developerMessage;
    private final SystemMessageCode messageCode;
    private final Serializable[] arguments;
    private String localizedText;
    private boolean staleIsolate;

    public SystemMessage(SystemMessageCode messageCode) {
        this((String) null, messageCode, (Serializable[]) null);
    }

    public SystemMessage(SystemMessageCode messageCode, Serializable[] arguments) {
        this((String) null, messageCode, arguments);
    }

    public SystemMessage(SystemMessageCode messageCode, Serializable argument) {
        this((String) null, messageCode, new Serializable[] {argument});
    }

    public SystemMessage(SystemMessageCode messageCode, Serializable argument1, Serializable argument2) {
        this((String) null, messageCode, new Serializable[] {argument1, argument2});
    }

    public SystemMessage(String developerMessage, SystemMessageCode messageCode) {
        this(developerMessage, messageCode, (Serializable[]) null);
    }

    public SystemMessage(String developerMessage, SystemMessageCode messageCode, Serializable[] arguments) {
        this.developerMessage = developerMessage;
        this.messageCode = messageCode;
        this.arguments = arguments == null ? new Serializable[0] : arguments;
    }

    public SystemMessageCode getMessageCode() {
        return messageCode;
    }

    public Serializable[] getArguments() {
        return arguments;
    }

    public String getDeveloperMessage() {
        return developerMessage;
    }

    public void setLocalizedText(String localizedText) {
        this.localizedText = localizedText;
    }

    /** The text for the user; translated from the code's bundle on first call if not yet set. */
    public String getLocalizedText() {
        if (localizedText == null) {
            TranslatorFactory.getInstance().getTranslator().translate(this, this);
        }
        return localizedText;
    }

    /** Marks a message that tells of an isolate changed by someone else meanwhile. */
    public void setStaleIsolate(boolean staleIsolate) {
        this.staleIsolate = staleIsolate;
    }

    public boolean isStaleIsolate() {
        return staleIsolate;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append(messageCode);
        if (arguments.length > 0) {
            b.append(java.util.Arrays.toString(arguments));
        }
        if (developerMessage != null) {
            b.append(": ").append(developerMessage);
        }
        return b.toString();
    }
}
