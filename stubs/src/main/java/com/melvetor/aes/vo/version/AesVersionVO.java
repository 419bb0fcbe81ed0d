// Stand-in for the expert system API (com.melvetor.aes): the version of the expert system's configuration.
package com.melvetor.aes.vo.version;

import java.io.Serializable;
import java.util.Date;

/**
 * The version of the expert system's configuration: when it was last modified, its version name
 * (may be null) and the version it is based on (the knowledge base version; may be null).
 */
public class AesVersionVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Date lastModification;

    private final String version;

    private final AesVersionVO basedOn;

    public AesVersionVO(Date lastModification) {
        this(lastModification, null, null);
    }

    public AesVersionVO(Date lastModification, String version, AesVersionVO basedOn) {
        this.lastModification = new Date(lastModification.getTime());
        this.version = version;
        this.basedOn = basedOn;
    }

    public String getVersion() {
        return version;
    }

    public AesVersionVO getBasedOn() {
        return basedOn;
    }

    public Date getLastModification() {
        return new Date(lastModification.getTime());
    }
}
