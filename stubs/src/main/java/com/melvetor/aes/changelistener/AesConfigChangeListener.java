// Stand-in for the expert system API (com.melvetor.aes): a listener to changes of the expert system's configuration.
package com.melvetor.aes.changelistener;

import java.util.EventListener;

/**
 * Told of each change of the expert system's configuration, one method per kind of change.
 */
public interface AesConfigChangeListener extends EventListener {

    void addBreakpoint(AesConfigChangeEvent event);

    void addContext(AesConfigChangeEvent event);

    void addDeductionRule(AesConfigChangeEvent event);

    void addDisabledPhenotypes(AesConfigChangeEvent event);

    void addExpectedTherapeuticResponse(AesConfigChangeEvent event);

    void addMICGuideline(AesConfigChangeEvent event);

    void addParameterSet(AesConfigChangeEvent event);

    void addTherapeuticGuideline(AesConfigChangeEvent event);

    void contextChanged(AesConfigChangeEvent event);

    void mICGuidelineChanged(AesConfigChangeEvent event);

    void modifyBreakpoints(AesConfigChangeEvent event);

    void modifyContext(AesConfigChangeEvent event);

    void modifyDeductionRules(AesConfigChangeEvent event);

    void modifyExpectedTherapeuticResponses(AesConfigChangeEvent event);

    void modifyForcingRules(AesConfigChangeEvent event);

    void modifyMICGuideline(AesConfigChangeEvent event);

    void modifyParameterSet(AesConfigChangeEvent event);

    void modifyTherapeuticGuideline(AesConfigChangeEvent event);

    void parameterBooleanChanged(AesConfigChangeEvent event);

    void parameterIntChanged(AesConfigChangeEvent event);

    void parameterSetActivated(AesConfigChangeEvent event);

    void performedImport(AesConfigChangeEvent event);

    void performedDOU(AesConfigChangeEvent event);

    void removeBreakpoint(AesConfigChangeEvent event);

    void removeContext(AesConfigChangeEvent event);

    void removeDeductionRule(AesConfigChangeEvent event);

    void removeDisabledPhenotypes(AesConfigChangeEvent event);

    void removeExpectedTherapeuticResponse(AesConfigChangeEvent event);

    void removeMICGuideline(AesConfigChangeEvent event);

    void removeParameterSet(AesConfigChangeEvent event);

    void removeTherapeuticGuideline(AesConfigChangeEvent event);

    void therapeuticGuidelineChanged(AesConfigChangeEvent event);

    void startCustomization(AesConfigChangeEvent event);

    void stopCustomization(AesConfigChangeEvent event);
}
