/*
 * Unmarshals v4 requests like its parent but routes the transform step through an HLS-specific
 * transformer. Each unmarshaller creates and owns its own transformer instance.
 */
package com.melvetor.ren.ds.hls;

import com.melvetor.fmlait.connectivity.message.v4.FmlaitAnyAnyRequestXT;
import com.melvetor.ren.common.exceptions.bci.InvalidFieldValueException;
import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;
import com.melvetor.ren.ds.fmlait.FmlaRequestUnmarshallerV4;

/**
 * HlsRequestUnmarshallerV4.
 */
public class HlsRequestUnmarshallerV4 extends FmlaRequestUnmarshallerV4 {

    private HlsMessageTransofrmerV4 hlsMessageTransofrmerV4;

    /**
     * default constructor.
     */
    public HlsRequestUnmarshallerV4() {
        // Created in the constructor, so transform always has a transformer to delegate to.
        this.hlsMessageTransofrmerV4 = new HlsMessageTransofrmerV4();
    }

    @Override
    public DataManagementDownloadInfo transform(
            final FmlaitAnyAnyRequestXT msg) throws InvalidFieldValueException {
        return hlsMessageTransofrmerV4.transform(msg);
    }

}
