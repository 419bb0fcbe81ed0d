/*
 * An ordered, growable list of rules exposed through size, get, add and iterator, so it works in a
 * for-each loop. get throws IndexOutOfBoundsException outside 0 to size-1, and the iterator
 * belongs to the backing list, so its remove deletes rules.
 */
package com.melvetor.ren.common.value.config.bioart;

import com.melvetor.common.value.AbstractValueObject;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The BioART rules, in order.
 */
public class BioARTRuleList extends AbstractValueObject implements Iterable<BioARTRuleInfo> {

    private static final long serialVersionUID = 1L;

    private final List<BioARTRuleInfo> rules = new ArrayList<BioARTRuleInfo>();

    public BioARTRuleList() {
    }

    public int size() {
        return rules.size();
    }

    public BioARTRuleInfo get(int i) {
        return rules.get(i);
    }

    public void add(BioARTRuleInfo bioARTRuleInfo) {
        rules.add(bioARTRuleInfo);
    }

    public Iterator<BioARTRuleInfo> iterator() {
        return rules.iterator();
    }
}
