// Stand-in for the expert system API (com.melvetor.aes): makes the results of knowledge-base updates.
package com.melvetor.aes.transfer.update;

/**
 * Makes the result objects of knowledge-base updates.
 */
public class AesUpdateResultProviderWOFactory {

    private static final AesUpdateResultProviderWOFactory INSTANCE = new AesUpdateResultProviderWOFactory();

    public static AesUpdateResultProviderWOFactory getAesUpdateResultProviderWOFactory() {
        return INSTANCE;
    }

    public AesUpdateResultProviderWO createAesUpdateResultProviderWO() {
        return new AesUpdateResultProviderWO();
    }
}
