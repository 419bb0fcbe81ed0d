/*
 * Describes an ID card and builds its SRF twin. Getters expose the card's codes, wells, offline
 * tests, knowledge base and physical size, and the list getters return the live lists.
 * getCardPhysical matches the well map's size to a WellMapSizeEnum constant, and createSRFClone
 * copies the card's settings into a new definition with a fresh knowledge base numbered by an
 * IDKBIdentifierProvider.
 */
package com.melvetor.ren.id;

import com.melvetor.ren.bo.result.OfflineAssay;
import com.melvetor.ren.common.RenCardDefinition;
import com.melvetor.ren.common.WellMapSizeEnum;
import com.melvetor.ren.common.enums.CardCategoryEnum;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.isolate.McFarlandRange;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An ID card definition of the knowledge base: its wells, offline tests and the ID knowledge base
 * its results are analyzed with. A card may have an SRF twin (the card analyzed against the lab's
 * own taxa), named by the SRF card code.
 */
public class RenIDCardDefinition implements RenCardDefinition, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The code given to the SRF twin; createSRFClone uses it as the twin's cardCode.
	 */
	private String SRFCardCode;
	private List<KBOrganism> associatedTaxons = new ArrayList<>();
	private CardCategoryEnum cardCategory;
	private String cardClass;
	private String cardCode;
	private String cardDescription;
	private String cardName;
	private int cardDefRevision;
	private String cardProduct;
	private CardTypeEnum cardType;
	private long id;
	private IDKnowBases idKnowBases;
	/**
	 * Repeats the id held in idKnowBases; createSRFClone sets both from one new id so they agree.
	 */
	private int knowBaseId;
	private int maxIncubationTime;
	private McFarlandRange mcFarlandRange;
	private List<OfflineAssay> offlineAssays = new ArrayList<>();
	private int pipettorVol;
	private boolean srfCard;
	private List<RenIDWellDefinition> wellDefinitions = new ArrayList<>();
	private String wellMap;

	public String getSRFCardCode() {
		return SRFCardCode;
	}

	public List<KBOrganism> getAssociatedTaxons() {
		return associatedTaxons;
	}

	public CardCategoryEnum getCardCategory() {
		return cardCategory;
	}

	public String getCardClass() {
		return cardClass;
	}

	public String getCardCode() {
		return cardCode;
	}

	public String getCardDescription() {
		return cardDescription;
	}

	public String getCardName() {
		return cardName;
	}

	public CardTypeEnum getCardType() {
		return cardType;
	}

	public long getId() {
		return id;
	}

	public IDKnowBases getIdKnowBases() {
		return idKnowBases;
	}

	public int getKnowBaseId() {
		return knowBaseId;
	}

	public int getMaxIncubationTime() {
		return maxIncubationTime;
	}

	public McFarlandRange getMcFarlandRange() {
		return mcFarlandRange;
	}

	public List<OfflineAssay> getOfflineAssays() {
		return offlineAssays;
	}

	public int getPipettorVol() {
		return pipettorVol;
	}

	public boolean isSrfCard() {
		return srfCard;
	}

	public List<RenIDWellDefinition> getWellDefinitions() {
		return wellDefinitions;
	}

	public String getWellMap() {
		return wellMap;
	}

	/**
	 * @return the physical size of the card: the smallest card that holds its well map
	 */
	public WellMapSizeEnum getCardPhysical() {
		// Only an exact match with a constant's mapSize is accepted, the first in declaration
		// order wins, and a size no constant has returns null.
		int mapSize = WellMapSizeEnum.getWellMapSize(wellMap);
		for (WellMapSizeEnum size : WellMapSizeEnum.values()) {
			if (size.mapSize == mapSize) {
				return size;
			}
		}
		return null;
	}

	public String getCardProduct() {
		return cardProduct;
	}

	public int getCardDefRevision() {
		return cardDefRevision;
	}

	/**
	 * Makes the SRF twin of this card: a copy named by the SRF card code, marked as an SRF card,
	 * with the same wells, offline tests and McFarland range, and a new, empty knowledge base (its
	 * own knowledge base id and partition) that the lab's SRF taxa are added to.
	 * 
	 * @param identifierProvider gives the ids of the new knowledge base objects
	 * @return the unsaved twin
	 */
	public RenIDCardDefinition createSRFClone(IDKBIdentifierProvider identifierProvider) {
		RenIDCardDefinition clone = new RenIDCardDefinition();
		// A card whose SRFCardCode is null yields a twin with a null cardCode.
		clone.cardCode = SRFCardCode;
		// SRFCardCode and id are not copied, so the twin has no twin code of its own and id 0.
		clone.srfCard = true;
		clone.cardName = cardName;
		clone.cardDescription = cardDescription;
		clone.cardClass = cardClass;
		clone.cardProduct = cardProduct;
		clone.cardCategory = cardCategory;
		clone.cardType = cardType;
		clone.cardDefRevision = cardDefRevision;
		clone.maxIncubationTime = maxIncubationTime;
		clone.pipettorVol = pipettorVol;
		clone.wellMap = wellMap;
		// The McFarland range object is shared with the original.
		clone.mcFarlandRange = mcFarlandRange;
		// New lists keep the twin's lists apart from the original's, but the assays and well
		// definitions inside are the same objects.
		clone.offlineAssays = new ArrayList<>(offlineAssays);
		clone.wellDefinitions = new ArrayList<>(wellDefinitions);
		// Associated taxa are not carried over; the twin starts with none.
		clone.associatedTaxons = new ArrayList<>();
		// One new id numbers both knowBaseId and the knowledge base the twin owns, and its
		// partition points back to that id; if the provider gives 57 for the base and 12 for the
		// partition, knowBaseId is 57 and partition 12 belongs to base 57, with no taxa yet.
		int newKnowBaseId = identifierProvider.getNextKnowBaseId();
		clone.knowBaseId = newKnowBaseId;
		clone.idKnowBases = new IDKnowBases(newKnowBaseId, new PartKnowBase(identifierProvider.getNextPartKnowId(), newKnowBaseId));
		return clone;
	}
}
