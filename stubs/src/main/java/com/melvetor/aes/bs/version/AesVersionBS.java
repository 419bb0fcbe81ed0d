// Stand-in for the expert system API (com.melvetor.aes): the version of the expert system's configuration.
package com.melvetor.aes.bs.version;

import com.melvetor.aes.vo.version.AesVersionVO;

/**
 * The version of the expert system's configuration.
 */
public interface AesVersionBS {

    AesVersionVO getCurrentVersion();
}
