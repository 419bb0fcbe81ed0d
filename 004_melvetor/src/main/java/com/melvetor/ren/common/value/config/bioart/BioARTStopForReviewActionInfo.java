/*
 * An action carrying nothing but its id, which the constructor passes on to the base action.
 */
package com.melvetor.ren.common.value.config.bioart;

/**
 * The action that stops the isolate for review.
 */
public class BioARTStopForReviewActionInfo extends BioARTActionInfo {

    private static final long serialVersionUID = 1L;

    public BioARTStopForReviewActionInfo(long id) {
        super(id);
    }
}
