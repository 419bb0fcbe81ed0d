package com.melvetor.ren.common.value.config.bioart;

public class BioARTCodedCommentActionInfo extends BioARTActionInfo {

    private static final long serialVersionUID = 1L;


}
