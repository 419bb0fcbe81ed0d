// Stand-in for the expert system API (com.melvetor.aes): the version of the configuration, fixed when the stand-in starts.
package com.melvetor.aes.bs.version;

import com.melvetor.aes.vo.version.AesVersionVO;

import java.util.Date;

/**
 * The configuration version of the stand-in expert system: its configuration is set when it
 * starts, so that is when it was last modified. It is based on the knowledge base version named
 * by the system property aes.kb.version (default "1.0").
 */
public class AesVersionBSImpl implements AesVersionBS {

    private final Date started = new Date();

    private final AesVersionVO currentVersion = new AesVersionVO(started, null,
            new AesVersionVO(started, System.getProperty("aes.kb.version", "1.0"), null));

    @Override
    public AesVersionVO getCurrentVersion() {
        return currentVersion;
    }
}
