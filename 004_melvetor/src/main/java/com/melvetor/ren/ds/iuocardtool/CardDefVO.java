/*
 * Serializable value object holding one AST card definition for the card tool, filled once through
 * the constructor and then only read, since it has no setters. IUOCardToolDSImpl.getCardDefVO
 * builds it from the latest stored revision of a card.
 */
package com.melvetor.ren.ds.iuocardtool;

import com.melvetor.ren.common.WellMapSizeEnum;

import java.io.Serializable;
import java.util.List;

public class CardDefVO  implements Serializable {
	
	private String cardCode;
	
	private String cardName;
	
	/**
	 * For a stored card class such as "GRAMX" this holds the fifth character, "X", because
	 * getCardDefVO cuts it out with substring(4,5).
	 */
	private String gramStain;
	
	/**
	 * Holds the code of a CardCategoryEnum, in the same form that saveCardDefinition takes as
	 * productClass.
	 */
	private String prdClass;
	
	private int incubationTime;
	
	private int pipetterVol;
	
	private WellMapSizeEnum cardPhysical;

	private String wellmap;
	
	/**
	 * Holds one entry per flex of the card, in flex order.
	 */
	private List<DrugDefVO> drugList;

	/**
	 * The drug list reference is kept as passed, so later changes to that list show through
	 * getDrugList.
	 */
	public CardDefVO(String cardCode, String cardName, String gramStain,
			String prdClass, int incubationTime, int pipetterVol,
			WellMapSizeEnum cardPhysical, String wellmap,List<DrugDefVO> drugList) {
		super();
		this.cardCode = cardCode;
		this.cardName = cardName;
		this.gramStain = gramStain;
		this.prdClass = prdClass;
		this.incubationTime = incubationTime;
		this.pipetterVol = pipetterVol;
		this.cardPhysical = cardPhysical;
		this.wellmap = wellmap;
		this.drugList = drugList;
	}

	public String getCardCode() {
		return cardCode;
	}

	public String getCardName() {
		return cardName;
	}

	public List<DrugDefVO> getDrugList() {
		return drugList;
	}

	public String getGramStain() {
		return gramStain;
	}

	public int getIncubationTime() {
		return incubationTime;
	}

	public int getPipetterVol() {
		return pipetterVol;
	}

	public String getPrdClass() {
		return prdClass;
	}

	public String getWellmap() {
		return wellmap;
	}

	public WellMapSizeEnum getCardPhysical() {
		return cardPhysical;
	}
}
