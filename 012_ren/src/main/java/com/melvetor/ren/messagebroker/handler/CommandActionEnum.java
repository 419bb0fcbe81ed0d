package com.melvetor.ren.messagebroker.handler;

/**
 * The result each handler step returns to its caller.
 */
public enum CommandActionEnum {
    PROCEED, // Proceed to the next handler (if any)
    STOP // Do not continue processing
}
