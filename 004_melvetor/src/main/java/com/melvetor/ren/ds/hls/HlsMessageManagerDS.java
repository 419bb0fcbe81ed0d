/*
 * Declares the HLS message manager as a BS type with no methods.
 */
package com.melvetor.ren.ds.hls;

import fr.melvetor.pepito.fwk.bs.BS;

public interface HlsMessageManagerDS extends BS {

}
