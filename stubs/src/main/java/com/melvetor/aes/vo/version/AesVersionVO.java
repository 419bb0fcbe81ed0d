// Stand-in for the expert system API (com.melvetor.aes): the version of the expert system's configuration.
package com.melvetor.aes.vo.version;

import java.io.Serializable;
import java.util.Date;

/**
 * The version of the expert system's configuration: when it was last modified.
 */
public class AesVersionVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Date lastModification;

    public AesVersionVO(Date lastModification) {
        this.lastModification = new Date(lastModification.getTime());
    }

    public Date getLastModification() {
        return new Date(lastModification.getTime());
    }
}
