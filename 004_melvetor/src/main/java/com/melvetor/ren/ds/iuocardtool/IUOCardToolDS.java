/*
 * Service contract for the card tool: checking, creating, reading, updating and deleting AST card
 * definitions, looking up drugs, and checking whether a card is in use. Every method can signal
 * failure through IUOCardToolBusinessException. It extends the framework's BS type.
 */
package com.melvetor.ren.ds.iuocardtool;

import com.melvetor.ren.common.WellMapSizeEnum;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.List;

public interface IUOCardToolDS extends BS
{

	/**
	 * Returns true when the code is already taken by an active AST definition or by an ID card.
	 */
	boolean isCardCodeDefined(String text) throws IUOCardToolBusinessException;

	void saveCardDefinition(String cardCode, String cardName, String gramStain,
			String productClass, int incubationTime, int pipetterVol,
			WellMapSizeEnum cardPhysical, String wellmap, List<DrugDefVO> drugDefList) throws IUOCardToolBusinessException;

	DrugDefVO getDrug(String drugCode, String prd_cls) throws IUOCardToolBusinessException;

	void deleteCardDefinition(String cardCode) throws IUOCardToolBusinessException;

	CardDefVO getCardDefVO(String cardCode) throws IUOCardToolBusinessException;

	/**
	 * The boxed Integer parameters and the other references may be null; in the implementation a
	 * null leaves that field unchanged.
	 */
	void updateCardDefinition(String cardCode, String cardName, String gramStatin,
			String prdClass, Integer incubationTime, Integer pipetterVol,
			WellMapSizeEnum cardPhysical, String wellmap) throws IUOCardToolBusinessException;

	boolean isCardInUse(String cardCode) throws IUOCardToolBusinessException;
	
}
