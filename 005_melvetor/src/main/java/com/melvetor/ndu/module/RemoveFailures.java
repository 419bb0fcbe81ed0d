/*
 * Collects what could not be removed: assay records that failed to be removed and card
 * definitions, each kept in the order added. isEmpty is true only when both lists are empty.
 * equals and hashCode take both lists into account, and the isolate comparison depends on order.
 */
package com.melvetor.ndu.module;

import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.common.value.FailedToRemoveAssayInfo;

import java.util.ArrayList;
import java.util.List;

public class RemoveFailures {

    private List<FailedToRemoveAssayInfo> isolates = new ArrayList<FailedToRemoveAssayInfo>();
    private List<RenASTCardDefinition> cardDefs = new ArrayList<RenASTCardDefinition>();
    
    public void addIsolate(FailedToRemoveAssayInfo isolate )
    {
        isolates.add(isolate);
    }
    
    /**
     * Appends every element of the given list in order; ArrayList.addAll throws
     * NullPointerException on a null list.
     */
    public void addIsolate(List<FailedToRemoveAssayInfo> isolate )
    {
        isolates.addAll(isolate);
    }
    public void addCardDef(RenASTCardDefinition cardDef )
    {
        cardDefs.add(cardDef);
    }
    
    /**
     * Returns the live list, not a copy, so changes made by the caller also change this object and
     * its hash.
     */
    public List<FailedToRemoveAssayInfo> getIsolates()
    {
        return isolates;
    }
    
    public List<RenASTCardDefinition> getCardDefs()
    {
        return cardDefs;
    }
    
    /**
     * A writer uses this to skip output when nothing has been collected.
     */
    public boolean isEmpty()
    {
        return isolates.isEmpty() && cardDefs.isEmpty();
    }
    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With both lists empty, each list hashes to 1, so the result is 31 * (31 * 1 + 1) + 1 =
		// 993.
		result = prime * result + ((cardDefs == null) ? 0 : cardDefs.hashCode());
		result = prime * result + ((isolates == null) ? 0 : isolates.hashCode());
		return result;
	}

    /* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RemoveFailures other = (RemoveFailures) obj;
		if (cardDefs == null) {
			if (other.cardDefs != null)
				return false;
		} else if (!cardDefs.equals(other.cardDefs))
			return false;
		if (isolates == null) {
			if (other.isolates != null)
				return false;
		} else {
			if (other.isolates == null)
				return false;
			if ( isolates.size() != other.isolates.size()) {
				return false;
			}
			
			// Elements are compared pairwise by index, so the order matters: isolates [a, b] and
			// [b, a] are not equal.
			for (int i = 0; i < isolates.size(); i++) {
				if (!isolates.get(i).equals(other.isolates.get(i)))
					return false;
			}
		}
		return true;
	}
}
