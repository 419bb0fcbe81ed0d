// Stand-in for the expert system API (com.melvetor.aes): the choices an import asks the user to make.
package com.melvetor.aes.transfer.in.userinteraction;

import java.io.Serializable;

/**
 * The choices an import of configuration asks the user to make. The stand-in expert system
 * imports nothing, so it raises none.
 */
public class AesImportSerializableChoiceCollectionWO implements Serializable {

    private static final long serialVersionUID = 1L;
}
