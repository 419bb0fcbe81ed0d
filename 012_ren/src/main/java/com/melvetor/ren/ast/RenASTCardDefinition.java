/*
 * Mutable knowledge-base definition of an AST card. Its drugs are read from the flex list on each
 * call: getAllDrugs collects each flex's drug, and isDrugOnCard and getTestedDrugs build on it, so
 * flex changes show up at once. The physical size is stored as an enum constant name and turned
 * back into the enum on read. Collection setters store the given object itself, and collection
 * getters return the live object.
 */
package com.melvetor.ren.ast;

import com.melvetor.ren.bo.result.OfflineAssay;
import com.melvetor.ren.common.RenCardDefinition;
import com.melvetor.ren.common.WellMapSizeEnum;
import com.melvetor.ren.common.enums.CardCategoryEnum;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.isolate.McFarlandRange;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An AST card definition of the knowledge base: the card's drugs (one flex a drug), the drugs
 * that may be deduced from it, its physical size and the cards it pairs with as a superflex.
 */
public class RenASTCardDefinition implements RenCardDefinition, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Getter only; starts empty and is changed through the returned list.
	 */
	private List<KBOrganism> associatedTaxons = new ArrayList<>();
	private CardCategoryEnum cardCategory;
	private String cardClass;
	private String cardCode;
	private int cardDefRevision;
	private String cardDescription;
	private String cardName;
	private String cardPhysicalCode;
	private String cardProduct;
	private CardTypeEnum cardType;
	private String creationDate;
	private String creator;
	/**
	 * A set, so adding the same KBDrug twice keeps one entry, as decided by KBDrug's equals and
	 * hashCode.
	 */
	private Set<KBDrug> deducedDrugs = new HashSet<>();
	private boolean deleted;
	/**
	 * Flex order fixes the order of getAllDrugs and getTestedDrugs.
	 */
	private List<RenASTFlex> flexList = new ArrayList<>();
	private long id;
	private int maxIncubationTime;
	private McFarlandRange mcFarlandRange;
	private List<OfflineAssay> offlineAssays = new ArrayList<>();
	private int pipettorVol;
	private Set<KBOrganism> qcTaxons = new HashSet<>();
	/**
	 * May be set to null through setSuperFlexMap, which getSuperflexCardName allows for.
	 */
	private Map<String,String> superFlexMap = new HashMap<>();
	private ASTTaxonGroup taxonGroup;
	private boolean vetCard;
	private String wellMap;

	/**
	 * @return the drug of every flex of the card, in flex order
	 */
	public List<ASTDrug> getAllDrugs() {
		// Flexes with no drug are skipped, so the result can be shorter than the flex list, and a
		// drug held by two flexes appears twice.
		List<ASTDrug> drugs = new ArrayList<>();
		for (RenASTFlex flex : flexList) {
			if (flex.getAstDrug() != null) {
				drugs.add(flex.getAstDrug());
			}
		}
		return drugs;
	}

	/**
	 * @param mnemo a drug mnemonic
	 * @return true when a flex of the card holds that drug
	 */
	public boolean isDrugOnCard(String mnemo) {
		// Exact, case-sensitive match on mnemo; a null argument, or a card with no drugs, gives
		// false.
		for (ASTDrug drug : getAllDrugs()) {
			if (drug.getMnemo() != null && drug.getMnemo().equals(mnemo)) {
				return true;
			}
		}
		return false;
	}

	public List<KBOrganism> getAssociatedTaxons() {
		return associatedTaxons;
	}

	public CardCategoryEnum getCardCategory() {
		return cardCategory;
	}

	public void setCardCategory(CardCategoryEnum cardCategory) {
		this.cardCategory = cardCategory;
	}

	public String getCardClass() {
		return cardClass;
	}

	public void setCardClass(String cardClass) {
		this.cardClass = cardClass;
	}

	public String getCardCode() {
		return cardCode;
	}

	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}

	public int getCardDefRevision() {
		return cardDefRevision;
	}

	public void setCardDefRevision(int cardDefRevision) {
		this.cardDefRevision = cardDefRevision;
	}

	public String getCardDescription() {
		return cardDescription;
	}

	public void setCardDescription(String cardDescription) {
		this.cardDescription = cardDescription;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	/**
	 * @return the physical size of the card, null when none is recorded
	 */
	public WellMapSizeEnum getCardPhysical() {
		// valueOf throws IllegalArgumentException when the stored code names no WellMapSizeEnum
		// constant.
		return cardPhysicalCode == null ? null : WellMapSizeEnum.valueOf(cardPhysicalCode);
	}

	public void setCardPhysical(WellMapSizeEnum cardPhysical) {
		// Stores the constant's name so that getCardPhysical can read it back with valueOf; a null
		// argument clears it.
		this.cardPhysicalCode = cardPhysical == null ? null : cardPhysical.name();
	}

	public String getCardPhysicalCode() {
		return cardPhysicalCode;
	}

	public String getCardProduct() {
		return cardProduct;
	}

	public void setCardProduct(String cardProduct) {
		this.cardProduct = cardProduct;
	}

	public CardTypeEnum getCardType() {
		return cardType;
	}

	public void setCardType(CardTypeEnum cardType) {
		this.cardType = cardType;
	}

	public String getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	/**
	 * Returns the live set, so changes made through it are changes to this card.
	 */
	public Set<KBDrug> getDeducedDrugList() {
		return deducedDrugs;
	}

	public void addDeducedDrug(KBDrug drug) {
		deducedDrugs.add(drug);
	}

	public void clearDeducedDrugs() {
		deducedDrugs.clear();
	}

	/**
	 * Stores the given set itself; after a null here, addDeducedDrug and clearDeducedDrugs throw
	 * NullPointerException.
	 */
	public void setDeducedDrugs(Set<KBDrug> deducedDrugs) {
		this.deducedDrugs = deducedDrugs;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public List<RenASTFlex> getFlexList() {
		return flexList;
	}

	/**
	 * Stores the list itself; getAllDrugs and the methods built on it read it on each call.
	 */
	public void setFlexList(List<RenASTFlex> flexList) {
		this.flexList = flexList;
	}

	public long getId() {
		return id;
	}

	public int getMaxIncubationTime() {
		return maxIncubationTime;
	}

	public void setMaxIncubationTime(int maxIncubationTime) {
		this.maxIncubationTime = maxIncubationTime;
	}

	public McFarlandRange getMcFarlandRange() {
		return mcFarlandRange;
	}

	public void setMcFarlandRange(McFarlandRange mcFarlandRange) {
		this.mcFarlandRange = mcFarlandRange;
	}

	public List<OfflineAssay> getOfflineAssays() {
		return offlineAssays;
	}

	public void setOfflineAssays(List<OfflineAssay> offlineAssays) {
		this.offlineAssays = offlineAssays;
	}

	public int getPipettorVol() {
		return pipettorVol;
	}

	public void setPipettorVol(int pipettorVol) {
		this.pipettorVol = pipettorVol;
	}

	public Set<KBOrganism> getQcTaxons() {
		return qcTaxons;
	}

	public void setQcTaxons(Set<KBOrganism> qcTaxons) {
		this.qcTaxons = qcTaxons;
	}

	/**
	 * @return card code of a partner card to the name of the superflex the two cards make
	 */
	public Map<String,String> getSuperFlexMap() {
		return superFlexMap;
	}

	public void setSuperFlexMap(Map<String,String> superFlexMap) {
		this.superFlexMap = superFlexMap;
	}

	/**
	 * @param partnerCardCode the card code of another AST card
	 * @return the name of the superflex this card makes with that card, null when the two cards
	 *         make none
	 */
	public String getSuperflexCardName(String partnerCardCode) {
		// A null map gives null, just as an unknown partner code does; HashMap also accepts a null
		// partner code as a key.
		return superFlexMap == null ? null : superFlexMap.get(partnerCardCode);
	}

	public ASTTaxonGroup getTaxonGroup() {
		return taxonGroup;
	}

	public void setTaxonGroup(ASTTaxonGroup taxonGroup) {
		this.taxonGroup = taxonGroup;
	}

	/**
	 * @return the drugs tested on the card (control-well drugs left out), each once, in flex
	 *         order
	 */
	public ASTDrug[] getTestedDrugs() {
		// Since ASTDrug does not override equals, contains only treats the same instance as a
		// repeat. Example: flexes holding A, control C, A, B give [A, B].
		List<ASTDrug> tested = new ArrayList<>();
		for (ASTDrug drug : getAllDrugs()) {
			if (!drug.isControlWellDrugType() && !tested.contains(drug)) {
				tested.add(drug);
			}
		}
		// toArray with a zero-length array allocates a new array of the exact size.
		return tested.toArray(new ASTDrug[0]);
	}

	public boolean isVetCard() {
		return vetCard;
	}

	public void setVetCard(boolean vetCard) {
		this.vetCard = vetCard;
	}

	public String getWellMap() {
		return wellMap;
	}

	public void setWellMap(String wellMap) {
		this.wellMap = wellMap;
	}
}
