// Stand-in for the expert system API (com.melvetor.aes): the question put to the expert system for one isolate.
package com.melvetor.aes.vo.expert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What is asked of the expert system for one isolate: the supposed identification, the observed
 * drug results, the drugs to deduce, and the parameter set with its layer activations. The
 * rejected taxa and drugs are the expert system's findings on the question.
 */
public class Question implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int parameterSetKey;
    private final Map<String, Boolean> activations;
    private final List<String> supposedIdentification = new ArrayList<String>();
    private final Map<String, ResultInterval> observedResults = new LinkedHashMap<String, ResultInterval>();
    private final List<String> drugsToBeDeduced = new ArrayList<String>();
    private final List<String> rejectedTaxons = new ArrayList<String>();
    private final List<String> rejectedDrugs = new ArrayList<String>();
    private boolean prelimRequest;

    /**
     * @param parameterSetKey the key of the parameter set the question is asked under
     * @param activations the activation of each layer, by layer name
     */
    public Question(int parameterSetKey, Map<String, Boolean> activations) {
        this.parameterSetKey = parameterSetKey;
        this.activations = new LinkedHashMap<String, Boolean>(activations);
    }

    public int getParameterSetKey() {
        return parameterSetKey;
    }

    /**
     * @return whether the named layer is active; a layer the parameter set does not name is not
     */
    public boolean getActivation(String layerName) {
        Boolean active = activations.get(layerName);
        return active != null && active.booleanValue();
    }

    public void changeActivation(String layerName, boolean active) {
        activations.put(layerName, Boolean.valueOf(active));
    }

    public void setPrelimRequest(boolean prelimRequest) {
        this.prelimRequest = prelimRequest;
    }

    public void addSupposedIdentification(String taxonMnemo) {
        supposedIdentification.add(taxonMnemo);
    }

    public List<String> getSupposedIdentification() {
        return supposedIdentification;
    }

    public void addObservedResult(String drugMnemo, ResultInterval result) {
        observedResults.put(drugMnemo, result);
    }

    public Map<String, ResultInterval> getObservedResults() {
        return observedResults;
    }

    public void addDrugToBeDeduced(String drugMnemo) {
        drugsToBeDeduced.add(drugMnemo);
    }

    public List<String> getRejectedTaxons() {
        return rejectedTaxons;
    }

    public List<String> getRejectedDrugs() {
        return rejectedDrugs;
    }

    @Override
    public String toString() {
        return "Question[parameterSet=" + parameterSetKey + ", identification=" + supposedIdentification
                + ", observed=" + observedResults + ", toDeduce=" + drugsToBeDeduced + ", prelim=" + prelimRequest + "]";
    }
}
