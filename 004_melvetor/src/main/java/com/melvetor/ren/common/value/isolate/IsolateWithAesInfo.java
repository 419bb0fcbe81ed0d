/*
 * Pairs an isolate's full data with its AES data so both travel as one value. Each is held as
 * given, and no accessors are declared here.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.aes.AESIsolateInfo;

public class IsolateWithAesInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private IsolateInfo isolateInfo;
    private AESIsolateInfo aesIsolateInfo;

    public IsolateWithAesInfo(IsolateInfo isolateInfo, AESIsolateInfo aesIsolateInfo) {
        this.isolateInfo = isolateInfo;
        this.aesIsolateInfo = aesIsolateInfo;
    }
}
