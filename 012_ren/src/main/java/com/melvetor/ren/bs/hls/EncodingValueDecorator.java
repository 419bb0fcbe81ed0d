/*
 * Callback that enriches one encoding value in place before export.
 */
package com.melvetor.ren.bs.hls;

import com.melvetor.ren.domain.hls.EncodingValue;

public interface EncodingValueDecorator {

	public void decorate(EncodingValue encodingValue);
}
