/*
 * Wraps an Isolate with two flags, prelimRequest and reanalyzeWhenPrelim. Both flags are false
 * until set. The isolate is fixed at construction and has no setter.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.domain.isolate.Isolate;

public class IsolateContext extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private boolean prelimRequest;
    private boolean reanalyzeWhenPrelim;
    private Isolate isolate;

    public IsolateContext(Isolate isolate) {
        this.isolate = isolate;
    }

    public boolean isPrelimRequest() {
        return prelimRequest;
    }

    public void setPrelimRequest(boolean prelimRequest) {
        this.prelimRequest = prelimRequest;
    }

    public boolean isReanalyzeWhenPrelim() {
        return reanalyzeWhenPrelim;
    }

    public void setReanalyzeWhenPrelim(boolean reanalyzeWhenPrelim) {
        this.reanalyzeWhenPrelim = reanalyzeWhenPrelim;
    }

    public Isolate getIsolate() {
        return isolate;
    }
}
