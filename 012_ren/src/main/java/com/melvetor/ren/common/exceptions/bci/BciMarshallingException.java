/*
 * Collects details of a failed BCI encode or decode through setters after construction;
 * createPopulatedException then builds a new exception whose SystemMessage arguments merge those
 * details over the arguments already present. The new instance keeps the message code, cause,
 * stack trace and every detail field of the original, which is itself left unchanged. The alarm
 * source is kept apart from the arguments and read through getBciAlarmSource.
 */
package com.melvetor.ren.common.exceptions.bci;

import java.io.Serializable;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.common.enums.bci.BciAlarmSourceEnum;
import com.melvetor.ren.common.enums.bci.BciDirectionalityEnum;

/**
 * A BCI message could not be encoded or decoded. The details (direction, link, raw and decoded
 * message, character set and the code of the alarm source) are set once known;
 * {@link #createPopulatedException()} puts them into the arguments of the system message, in this
 * order: direction, link name, encoded message, unencoded message, character encoding.
 */
public class BciMarshallingException extends DataManagementException {

    private static final long serialVersionUID = 1L;

    private BciDirectionalityEnum directionality;
    private String linkName;
    private String encodedMessage;
    private String unencodedMessage;
    private String charEncoding;
    /** BCI unless the failure is tied to a link or host whose source is set. */
    private String bciAlarmSource = BciAlarmSourceEnum.BCI.getCode();

    public BciMarshallingException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }

    public BciMarshallingException(String developerMessage, SystemMessage systemMessage, Throwable cause) {
        super(developerMessage, systemMessage, cause);
    }

    @Override
    public BciMarshallingException createPopulatedException() {
        SystemMessage message = getSystemMessage();
        Serializable[] known = message.getArguments();
        Serializable[] details = {directionality, linkName, encodedMessage, unencodedMessage, charEncoding};
        // At least five slots long, so every detail has a place, and any known arguments beyond
        // the fifth are kept.
        Serializable[] arguments = new Serializable[Math.max(known.length, details.length)];
        for (int i = 0; i < arguments.length; i++) {
            Serializable detail = i < details.length ? details[i] : null;
            // A set detail wins over the known argument at the same position, and an unset one
            // keeps it; e.g. with six known arguments a to f and only linkName set, the result is
            // a, linkName, c, d, e, f.
            arguments[i] = detail != null ? detail : i < known.length ? known[i] : null;
        }
        BciMarshallingException populated = new BciMarshallingException(getMessage(),
                new SystemMessage(message.getDeveloperMessage(), message.getMessageCode(), arguments), getCause());
        populated.directionality = directionality;
        populated.linkName = linkName;
        populated.encodedMessage = encodedMessage;
        populated.unencodedMessage = unencodedMessage;
        populated.charEncoding = charEncoding;
        populated.bciAlarmSource = bciAlarmSource;
        // Copying the stack trace makes the new exception report where the original was thrown
        // rather than this method.
        populated.setStackTrace(getStackTrace());
        return populated;
    }

    /**
     * Details must be set before createPopulatedException; later changes to this instance do not
     * reach a copy already made.
     */
    public void setDirectionality(BciDirectionalityEnum directionality) {
        this.directionality = directionality;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public void setEncodedMessage(String encodedMessage) {
        this.encodedMessage = encodedMessage;
    }

    public void setUnencodedMessage(String unencodedMessage) {
        this.unencodedMessage = unencodedMessage;
    }

    public void setCharEncoding(String charEncoding) {
        this.charEncoding = charEncoding;
    }

    /** The code of the alarm source ({@code BciAlarmSourceEnum}) the failure is reported under. */
    public String getBciAlarmSource() {
        return bciAlarmSource;
    }

    public void setBciAlarmSource(String bciAlarmSource) {
        this.bciAlarmSource = bciAlarmSource;
    }
}
