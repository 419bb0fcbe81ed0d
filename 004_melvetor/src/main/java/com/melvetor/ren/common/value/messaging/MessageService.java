package com.melvetor.ren.common.value.messaging;

public interface MessageService {

    void send(DataOnlyUpdateMessage message);
}
