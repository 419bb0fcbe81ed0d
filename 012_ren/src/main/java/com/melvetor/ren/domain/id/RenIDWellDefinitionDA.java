package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDA;
import com.melvetor.ren.id.RenIDWellDefinition;

import java.util.List;

/**
 * Lists the well definitions of one card, found through its card definition.
 */
public interface RenIDWellDefinitionDA
		extends
		GenericDA<RenIDWellDefinition, Long> {

	/**
	 * Returns all the RenIDWellDefinition data for a specific CardId
	 */
	public List<RenIDWellDefinition> getByCardId(
			int cardId);

}
