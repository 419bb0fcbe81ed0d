package com.melvetor.ren.bs.cassette.wo;

import com.melvetor.ren.domain.isolate.Isolate;

/**
 * An IsolateChangeListener can be notified when the status of a Isolate changes.
 */
public interface IsolateChangeListener {

    /**
     * The specified Isolate has just started or resumed analysis.
     * @param isolate the Isolate whose analysis started or was resumed.
     */
    public void analysisStarted(Isolate isolate);

    /**
     * The specified Isolate has just completed analysis.
     * @param isolate the Isolate whose analysis was completed.
     */
    public void analysisCompleted(Isolate isolate);
    
    /**
     * Failure is not tied to one isolate, so no isolate is passed.
     */
    public void analysisFailed();

}
