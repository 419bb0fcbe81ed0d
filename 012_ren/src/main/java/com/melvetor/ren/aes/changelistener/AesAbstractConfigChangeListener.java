/*
 * Gives each callback defined here a default body that writes the callback name and a text for the
 * event source to the debug log, so subclasses override only the events they act on. Most
 * callbacks pass event.getSource().toString(). addBreakpoint, addContext, mICGuidelineChanged and
 * removeBreakpoint pass the event itself to the overload that performs that same conversion.
 * parameterSetActivated and performedImport cast the source to AesParameterSetBO and log its name.
 * startCustomization logs a fixed text. No callback changes any state.
 */
package com.melvetor.ren.aes.changelistener;

import com.melvetor.aes.changelistener.AesConfigChangeEvent;
import com.melvetor.aes.changelistener.AesConfigChangeListener;
import com.melvetor.aes.parameter.AesParameterSetBO;
import com.melvetor.common.share.logging.CommonLogger;

/**
 * An implementation of the interface AesConfigChangeListener that only logs
 * each event at debug level.
 */
public abstract class AesAbstractConfigChangeListener implements AesConfigChangeListener {

    /**
     * CommonLogger
     */
    private static final CommonLogger logger = new CommonLogger(AesAbstractConfigChangeListener.class);

    /**
     * Logs the event name together with the event source.
     */
    protected void logEvent(String eventName, AesConfigChangeEvent event) {
        // If getSource() returns null, the toString call throws NullPointerException instead of
        // logging.
        logger.debug(eventName, event.getSource().toString());
    }

    /**
     * Logs the event name together with the given source text.
     */
    protected void logEvent(String eventName, String source) {
        // Passes the text through unchanged, so each caller decides how the source is described.
        logger.debug(eventName, source);
    }

    /**
     * {@inheritDoc}
     */
    public void addBreakpoint(AesConfigChangeEvent event) {
        // Passes the event itself; the overload above turns its source into text, which gives the
        // same log line as the explicit toString calls used elsewhere.
        logEvent("addBreakpoint", event);
    }

    /**
     * {@inheritDoc}
     */
    public void addContext(AesConfigChangeEvent event) {
        logEvent("addContext", event);
    }

    /**
     * {@inheritDoc}
     */
    public void addDeductionRule(AesConfigChangeEvent event) {
        // Converts the source here and uses the String overload; the logged text is identical to
        // passing the event.
        logEvent("addDeductionRule", event.getSource().toString());
    }

    /**
     * {@inheritDoc}
     */
    public void addDisabledPhenotypes(AesConfigChangeEvent event) {
        logEvent("addDisabledPhenotypes", event.getSource().toString());
    }

    /**
     * {@inheritDoc}
     */
    public void addExpectedTherapeuticResponse(AesConfigChangeEvent event) {
        logEvent("addExpectedTherapeuticResponse", event.getSource().toString());
    }

    /**
     * {@inheritDoc}
     */
    public void addMICGuideline(AesConfigChangeEvent event) {
        logEvent("addMICGuideline", event.getSource().toString());
    }

    /**
     * {@inheritDoc}
     */
    public void addParameterSet(AesConfigChangeEvent event) {
        logEvent("addParameterSet", event.getSource().toString());
    }

    /**
     * {@inheritDoc}
     */
    public void addTherapeuticGuideline(AesConfigChangeEvent event) {
        logEvent("addTherapeuticGuideline", event.getSource().toString());
    }

    /**
     * {@inheritDoc}
     */
    public void contextChanged(AesConfigChangeEvent event) {
    	logEvent("contextChanged", event.getSource().toString());
    }

    /**
     * {@inheritDoc}
     */
    public void mICGuidelineChanged(AesConfigChangeEvent event) {
        // Unlike modifyMICGuideline, this callback passes the event, but the resulting log text is
        // the same.
        logEvent("mICGuidelineChanged", event);
    }

    /**
     * {@inheritDoc}
     */
    public void modifyBreakpoints(AesConfigChangeEvent event) {
    	logEvent("modifyBreakpoints", event.getSource().toString());
    }

    /**
     * {@inheritDoc}
     */
    public void modifyContext(AesConfigChangeEvent event) {
        logEvent("modifyContext", event.getSource().toString());
    }

    /**
     * {@inheritDoc}
     */
    public void modifyDeductionRules(AesConfigChangeEvent event) {
        logEvent("modifyDeductionRules", event.getSource().toString());
    }

    /**
     * {@inheritDoc}
     */
    public void modifyExpectedTherapeuticResponses(AesConfigChangeEvent event) {
        logEvent("modifyExpectedTherapeuticResponses", event.getSource().toString());
    }

    /**
     * {@inheritDoc}
     */
    public void modifyForcingRules(AesConfigChangeEvent event) {
        logEvent("modifyForcingRules", event.getSource().toString());
    }

    /**
     * {@inheritDoc}
     */
    public void modifyMICGuideline(AesConfigChangeEvent event) {
        logEvent("modifyMICGuideline", event.getSource().toString());
    }

    /**
     * {@inheritDoc}
     */
    public void modifyParameterSet(AesConfigChangeEvent event) {
        logEvent("modifyParameterSet", event.getSource().toString());
    }

    /**
     * {@inheritDoc}
     */
    public void modifyTherapeuticGuideline(AesConfigChangeEvent event) {
        logEvent("modifyTherapeuticGuideline", event.getSource().toString());
    }

    /**
     * {@inheritDoc}
     */
    public void parameterBooleanChanged(AesConfigChangeEvent event) {
        // parameterBooleanChanged and parameterIntChanged log in the same way, so only the
        // callback name tells the two kinds of event apart in the log.
        logEvent("parameterBooleanChanged", event.getSource().toString());
    }

    /**
     * {@inheritDoc}
     */
    public void parameterIntChanged(AesConfigChangeEvent event) {
        logEvent("parameterIntChanged", event.getSource().toString());
    }

    /**
     * {@inheritDoc}
     */
    public void parameterSetActivated(AesConfigChangeEvent event) {
        // The cast requires this event's source to be an AesParameterSetBO; any other source
        // throws ClassCastException before anything is logged.
        AesParameterSetBO activatedParameterSet = (AesParameterSetBO) event.getSource();
        logEvent("parameterSetActivated", activatedParameterSet.getName());
    }

    /**
     * {@inheritDoc}
     */
    public void performedImport(AesConfigChangeEvent event) {
        AesParameterSetBO activatedParameterSet = (AesParameterSetBO) event.getSource();
        // As in parameterSetActivated, the log shows the parameter set's name rather than the
        // source's toString text.
        logEvent("performedImport", activatedParameterSet.getName());
    }

    /**
     * {@inheritDoc}
     */
    public void removeBreakpoint(AesConfigChangeEvent event) {
        // Passes the event the same way addBreakpoint does, so add and remove log their sources
        // identically.
        logEvent("removeBreakpoint", event);
    }

    /**
     * {@inheritDoc}
     */
    public void removeContext(AesConfigChangeEvent event) {
        logEvent("removeContext", event.getSource().toString());
    }

    /**
     * {@inheritDoc}
     */
    public void removeDeductionRule(AesConfigChangeEvent event) {
        logEvent("removeDeductionRule", event.getSource().toString());
    }

    /**
     * {@inheritDoc}
     */
    public void removeDisabledPhenotypes(AesConfigChangeEvent event) {
        logEvent("removeDisabledPhenotypes", event.getSource().toString());
    }

    /**
     * {@inheritDoc}
     */
    public void removeExpectedTherapeuticResponse(AesConfigChangeEvent event) {
        logEvent("removeExpectedTherapeuticResponse", event.getSource().toString());
    }

    /**
     * {@inheritDoc}
     */
    public void removeMICGuideline(AesConfigChangeEvent event) {
        logEvent("removeMICGuideline", event.getSource().toString());
    }

    /**
     * {@inheritDoc}
     */
    public void removeParameterSet(AesConfigChangeEvent event) {
        // The source is only converted with toString here, so unlike parameterSetActivated it need
        // not be an AesParameterSetBO.
        logEvent("removeParameterSet", event.getSource().toString());
    }

    /**
     * {@inheritDoc}
     */
    public void removeTherapeuticGuideline(AesConfigChangeEvent event) {
        logEvent("removeTherapeuticGuideline", event.getSource().toString());
    }

    /**
     * {@inheritDoc}
     */
    public void therapeuticGuidelineChanged(AesConfigChangeEvent event) {
        logEvent("therapeuticGuidelineChanged", event.getSource().toString());
    }

    /**
     * {@inheritDoc}
     */
    public void startCustomization(AesConfigChangeEvent event) {
        // The event is never read, so a null event or null source still produces this fixed log
        // line.
        logEvent("startCustomization",  "startCustomization");
    }
}
