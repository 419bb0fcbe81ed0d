package com.melvetor.ren.ds.fmlait;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.List;

/**
 * Interface for FmlaItMessageManagerDS. Class that provides dropping messages on the topic to be consumed.
 */
public interface FmlaItMessageManagerDS extends BS {

    /**
     * Removes all messages on the download queue.
     */
    public void purgeMessageQ();

    /**
     * Send a message to the download message queue
     * 
     * @param messageType the message type
     * @param messageContent the message content
     * @param messageControlId the message control id
     */
    public void sendMessageToDownloadQueue(String messageType, String messageContent, String messageControlId);

    /**
     * Gets the last message on the upload queue.
     * 
     * @return the last message content in queue
     */
    public String getLastMessageInUploadQueue();

    
    /**
     * Gets all messages in the upload queues
     * @return the message contents
     */
    public List<String> getAllMessages();

    /**
     * Return the number of messages in the queue for the given type.
     * 
     * @param messageType the message type
     * @return the message count
     */
    public int getMsgCountForType(String messageType);

}
