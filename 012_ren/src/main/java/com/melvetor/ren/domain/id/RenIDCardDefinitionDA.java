/*
 * Declares three single-result lookups of RenIDCardDefinition, by card id, knowledge base id or
 * card code, on top of GenericDA.
 */
package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDA;
import com.melvetor.ren.id.RenIDCardDefinition;

public interface RenIDCardDefinitionDA extends GenericDA<RenIDCardDefinition, Long>{
	public RenIDCardDefinition getByCardId(int cardId);
	public RenIDCardDefinition getByKnowBaseId(int knowBaseId);
	public RenIDCardDefinition getByCardCode(String cardCode);

}
