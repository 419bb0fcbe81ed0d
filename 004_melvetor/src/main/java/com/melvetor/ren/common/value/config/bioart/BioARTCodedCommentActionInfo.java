/*
 * Holds the coded comments of one BioART action; the constructor passes the id to the base action
 * and keeps the list it is given.
 */
package com.melvetor.ren.common.value.config.bioart;

import java.util.ArrayList;
import java.util.List;

/**
 * The action that adds coded comments to the isolate.
 */
public class BioARTCodedCommentActionInfo extends BioARTActionInfo {

    private static final long serialVersionUID = 1L;

    private final List<CodedCommentInfo> codedComments;

    public BioARTCodedCommentActionInfo(long id, List<CodedCommentInfo> codedComments) {
        super(id);
        // A null list becomes an empty one, so getCodedComments never returns null and callers can
        // iterate without a check.
        this.codedComments = codedComments == null ? new ArrayList<CodedCommentInfo>() : codedComments;
    }

    public List<CodedCommentInfo> getCodedComments() {
        return codedComments;
    }
}
