// Stand-in for the expert system API (com.melvetor.aes): the expert system's answer to a question.
package com.melvetor.aes.vo.expert;

import com.melvetor.aes.vo.expert.antibiogram.Antibiogram;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a question: its consistency status (0 unknown, 1 inconsistent, 2 consistent,
 * 3 corrected, 4 unexpertized), one antibiogram per infection site, the drugs left unexpertized
 * and the handle of the phenotype graphic (0 when none was drawn).
 */
public class Answer implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Question question;
    private final int consistencyStatus;
    private final List<Antibiogram> antibiograms;
    private final List<String> unexpertizedDrugs;
    private final int pgrHandle;

    public Answer(Question question, int consistencyStatus, List<Antibiogram> antibiograms,
            List<String> unexpertizedDrugs, int pgrHandle) {
        this.question = question;
        this.consistencyStatus = consistencyStatus;
        this.antibiograms = new ArrayList<Antibiogram>(antibiograms);
        this.unexpertizedDrugs = new ArrayList<String>(unexpertizedDrugs);
        this.pgrHandle = pgrHandle;
    }

    public Question getQuestion() {
        return question;
    }

    public int getConsistencyStatus() {
        return consistencyStatus;
    }

    public List<Antibiogram> getAntibiograms() {
        return antibiograms;
    }

    public List<String> getUnexpertizedDrugs() {
        return unexpertizedDrugs;
    }

    public int getPgrHandle() {
        return pgrHandle;
    }
}
