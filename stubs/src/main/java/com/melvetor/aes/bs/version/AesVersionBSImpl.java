// Stand-in for the expert system API (com.melvetor.aes): the version of the configuration, fixed when the stand-in starts.
package com.melvetor.aes.bs.version;

import com.melvetor.aes.vo.version.AesVersionVO;

import java.util.Date;

/**
 * The configuration version of the stand-in expert system: its configuration is set when it
 * starts, so that is when it was last modified.
 */
public class AesVersionBSImpl implements AesVersionBS {

    private final AesVersionVO currentVersion = new AesVersionVO(new Date());

    @Override
    public AesVersionVO getCurrentVersion() {
        return currentVersion;
    }
}
