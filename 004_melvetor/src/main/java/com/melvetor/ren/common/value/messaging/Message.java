/*
 * Marks the types that MessageService.send accepts; it declares no methods.
 */
package com.melvetor.ren.common.value.messaging;

public interface Message {


}
