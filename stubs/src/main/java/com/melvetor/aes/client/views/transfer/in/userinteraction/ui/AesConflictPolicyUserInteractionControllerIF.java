// Stand-in for the AES client (another product's Swing client, com.melvetor.aes.client): the controller of the conflict policy panel.
package com.melvetor.aes.client.views.transfer.in.userinteraction.ui;

import java.util.List;

/**
 * The controller of the panel asking which side wins the conflicts of an import.
 */
public interface AesConflictPolicyUserInteractionControllerIF {

    /**
     * @param choices the policies to choose from, in the order shown
     */
    void setData(List<?> choices);
}
