package com.melvetor.ren.ds.virtualcard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This is basically the question part of the RuleTable (QuestionInst, CondBinder, and QuestCond).
 *
 * A question consists of 2, NSB, or $UNK base operators. The only possible operators are NSB,
 * $UNK, or between. The only way to recognize a range ($UNK) question is by its data which is
 * (0,-1).
 *
 * THREE types of Questions:
 *
 * 1) NSB + 2/3.
 *
 * 2) 2/3
 *
 * 3) $UNK + (0,-1)
 */
public class AESQuestionVO implements Serializable {
    /**
     * Fixed version id; serialized instances stay readable after compatible field changes until
     * this value is changed.
     */
    private static final long serialVersionUID = 1L;


    // extra data

    /**
     * '|' separated list of organism accession numbers answered by this question.
     */
    public String accId;

    public String c_prd_cls;


    // CondUnit

    /**
     * list of drugs with their associated data value answered by this question.
     */
    public List<ASTDataVO> drugResults = new ArrayList<ASTDataVO>();


    @Override
    public String toString() {
        // Only the number of drug results is printed, not their values; an unset accId or
        // c_prd_cls shows as the text null.
        StringBuilder b = new StringBuilder();
        b.append("Question: ");
        b.append("accId=" + this.accId + ",");
        b.append("prd_cls=" + this.c_prd_cls + ",");
        b.append("#drugResults=" + this.drugResults.size());

        return b.toString();
    }
}
