package com.melvetor.ren.common.value.instrument.message;

import com.melvetor.common.exception.SystemException;
import com.melvetor.ren.domain.instrument.Instrument;

import java.io.Serializable;
import java.util.Date;

/**
 * Interface for the message classes.
 */
public interface Message extends Serializable {
    /**
     * Single-letter status codes; code comparing against them sees any change to these strings.
     */
    public static final String LIMIT_REACHED = "L";
    public static final String SKIPPED_READING = "S";
    public static final String INSUFFICIENT_DATA = "D";

    /**
     * Returns command name specified in the message.
     * 
     * @return - command name.
     */
    public String getCmdName();

    /**
     * Returns name of the message source specified in the message interchange format.
     * 
     * @return - source name.
     */
    public String getSourceName();

    /**
     * Sets source name into the message interchange format.
     * 
     * @param name - source name.
     */
    public void setSourceName(String name);

    /**
     * Returns serial number of the message source specified in the message interchange format.
     * 
     * @return - source serial number.
     */
    public String getSerialNum();

    /**
     * Sets serial number of the message source specified in the message interchange format.
     * 
     * @param rgn - source serial number.
     */
    public void setSerialNum(String rgn);

    /**
     * Returns version of the interchange format specified in the message.
     * 
     * @return - interchange format's version.
     */
    public int getCmdVersion();

    /**
     * Returns time of the message construction.
     * 
     * @return - time of the message construction.
     */
    public Date getMessageTime();

    /**
     * Sets time of the message construction.
     * 
     * @param messageTime - time of the message construction.
     */
    public void setMessageTime(Date messageTime);

    public void setCmdName(String name);

    public void setCmdVersion(int version);

    /**
     * Implementations may change the command version based on the target instrument.
     */
    public void adjustCmdVersion(Instrument instrument);

    /**
     * Declared to throw SystemException, so callers sending to an instrument must handle that
     * checked exception.
     */
    public void validateSendableTo(Instrument instrument) throws SystemException;

    /**
     * Reports how far the given instrument supports this message, as a MessageSupportedStatus.
     */
    public MessageSupportedStatus instrumentSupportStatus(Instrument instrument);

    /**
     * Keeps the raw message text alongside the parsed fields exposed by the other accessors.
     */
    public void setOriginalMessageString(String string);

    public String getOriginalMessageString();

    public String getMessageTypeId();
}
