/*
 * Declares lookup of EmptyCardWell rows by card id, alongside the generic GenericDA operations.
 */
package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDA;
import com.melvetor.ren.id.EmptyCardWell;

import java.util.List;

public interface EmptyCardWellDA extends GenericDA<EmptyCardWell, Long>{
	public List<EmptyCardWell> getByCardId(int cardId);

}
