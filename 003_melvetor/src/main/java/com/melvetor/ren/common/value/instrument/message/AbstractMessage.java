/*
 * Base for instrument messages that fills in the command name from the class name and stamps the
 * creation time, then lets subclasses refine the version and instrument support.
 * validateSendableTo turns instrumentSupportStatus into a pass or a SystemException, so overriding
 * that one method changes both.
 */
package com.melvetor.ren.common.value.instrument.message;

import java.util.Date;

import com.melvetor.common.exception.SystemException;
import com.melvetor.ren.domain.instrument.Instrument;

/**
 * Common part of the instrument messages: the header fields of the interchange format (command
 * name and version, source name and serial number, time) and the raw text the message was read
 * from. A message is sendable to every instrument unless a subclass says otherwise.
 */
public abstract class AbstractMessage implements Message {

    private static final long serialVersionUID = 1L;

    protected String cmdName;
    protected int cmdVersion;
    protected String sourceName;
    protected String serialNum;
    /**
     * Set when the object is made, so a message read from text carries its creation time until
     * setMessageTime replaces it.
     */
    protected Date messageTime = new Date();
    protected String originalMessageString;

    protected AbstractMessage() {
        // Strips a trailing "Message" from the concrete class name: a subclass StatusMessage gets
        // "Status", while one not ending that way keeps its full name.
        cmdName = getClass().getSimpleName().replaceFirst("Message$", "");
    }

    public String getCmdName() {
        return cmdName;
    }

    public void setCmdName(String name) {
        this.cmdName = name;
    }

    public int getCmdVersion() {
        return cmdVersion;
    }

    public void setCmdVersion(int version) {
        this.cmdVersion = version;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String name) {
        this.sourceName = name;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String rgn) {
        this.serialNum = rgn;
    }

    public Date getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(Date messageTime) {
        this.messageTime = messageTime;
    }

    /** The version stays as set; a message whose format depends on the instrument overrides this. */
    public void adjustCmdVersion(Instrument instrument) {
    }

    public void validateSendableTo(Instrument instrument) throws SystemException {
        MessageSupportedStatus status = instrumentSupportStatus(instrument);
        // Comparing from the constant makes a null status count as unsupported and throw, rather
        // than fail with a null pointer.
        if (!MessageSupportedStatus.SUPPORTED.equals(status)) {
            throw new SystemException("Message " + getCmdName() + " is not supported by instrument "
                    + (instrument == null ? null : instrument.getSerialNumber()) + ": " + status);
        }
    }

    /**
     * Base answer for every instrument, including null; subclasses that narrow support override
     * this.
     */
    public MessageSupportedStatus instrumentSupportStatus(Instrument instrument) {
        return MessageSupportedStatus.SUPPORTED;
    }

    public String getOriginalMessageString() {
        return originalMessageString;
    }

    public void setOriginalMessageString(String string) {
        this.originalMessageString = string;
    }

    /** The message type: its command name. */
    public String getMessageTypeId() {
        // Follows the command name, so setCmdName changes the type id as well.
        return getCmdName();
    }

    @Override
    public String toString() {
        // Prints as name[serial, time], with null shown for an unset serial.
        return getCmdName() + "[" + serialNum + ", " + messageTime + "]";
    }
}
