// Stand-in for the expert system API (com.melvetor.aes): the expertise service.
package com.melvetor.aes.ds.expert;

import com.melvetor.aes.vo.expert.Answer;
import com.melvetor.aes.vo.expert.Question;
import com.melvetor.common.exception.DSException;

/**
 * The expertise service: makes a question under the active parameter set and answers it.
 */
public interface AdvancedExpertSystemVOBS {

    /**
     * @return an empty question under the active parameter set, with its layer activations
     */
    Question newQuestion() throws DSException;

    Answer expertize(Question question) throws DSException;

    /**
     * @return whether the drug is a test for the detection of a resistance mechanism (a positive or
     *         negative test rather than an MIC)
     */
    boolean isTestForDetectionOnResistanceMechanism(String drugMnemo) throws DSException;
}
