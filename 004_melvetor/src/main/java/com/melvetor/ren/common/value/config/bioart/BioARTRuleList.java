package com.melvetor.ren.common.value.config.bioart;

import com.melvetor.common.value.AbstractValueObject;
import java.util.Iterator;

public class BioARTRuleList extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    public BioARTRuleList() {
    }

    public int size() {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public BioARTRuleInfo get(int i) {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public void add(BioARTRuleInfo bioARTRuleInfo) {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public Iterator<BioARTRuleInfo> iterator() {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
