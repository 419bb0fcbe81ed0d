/*
 * Contract for forwarding isolate state changes, new isolates and isolate results upstream.
 */
package com.melvetor.ren.ds.fmlait;

import com.melvetor.ren.domain.isolate.Isolate;

import fr.melvetor.pepito.fwk.bs.BS;

public interface FmlaItUploadMessageManagerDS extends BS {

	void sendStateChange(Iterable<Isolate> isolates);

    boolean sendIsolateResults(Isolate isolate);

    void sendNewIsolate(Isolate newIsolate);

}
