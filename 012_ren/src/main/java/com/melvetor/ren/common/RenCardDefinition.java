/*
 * Common view of a knowledge-base card definition, whether ID or AST. Implementers supply the
 * getters, and the default methods derive the card kind and whether there are offline tests from
 * them.
 */
package com.melvetor.ren.common;

import com.melvetor.ren.bo.result.OfflineAssay;
import com.melvetor.ren.common.enums.CardTypeEnum;

import java.util.List;

/**
 * What the ID and the AST card definitions of the knowledge base have in common (the card
 * definition of an assay is one or the other).
 */
public interface RenCardDefinition {

	/** @return the card code (card type of the instrument) */
	String getCardCode();

	/** @return the name of the card */
	String getCardName();

	/** @return the card product */
	String getCardProduct();

	/** @return the card class */
	String getCardClass();

	/** @return ID or AST */
	CardTypeEnum getCardType();

	/** @return the revision of the definition */
	int getCardDefRevision();

	/** @return the well map, one character a well */
	String getWellMap();

	/** @return the offline (ancillary) tests the card asks for */
	List<OfflineAssay> getOfflineAssays();

	/** @return true for an identification card */
	default boolean isIDCard() {
		// The comparison starts from the constant, so a null card type gives false instead of an
		// exception; a card with no type is then neither ID nor AST.
		return CardTypeEnum.ID.equals(getCardType());
	}

	/** @return true for a susceptibility card */
	default boolean isASTCard() {
		return CardTypeEnum.AST.equals(getCardType());
	}

	/** @return true when the card asks for at least one offline test */
	default boolean hasOfflineAssays() {
		// A null list and an empty list both mean no offline tests.
		List<OfflineAssay> offlineAssays = getOfflineAssays();
		return offlineAssays != null && !offlineAssays.isEmpty();
	}
}
