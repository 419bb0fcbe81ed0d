package com.melvetor.ren.common.value.messaging;

/** Where a long task (e.g. a knowledge base data-only update) reports its progress messages. */
public interface MessageService {

    /** Passes a progress message on to those following the task. */
    void send(Message message);
}
