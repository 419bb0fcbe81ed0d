package com.melvetor.ren.ast;

import com.melvetor.ren.bo.result.OfflineAssay;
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

public class RenASTCardDefinition implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ASTDrug> allDrugs = new ArrayList<>();
	private List<KBOrganism> associatedTaxons = new ArrayList<>();
	private CardCategoryEnum cardCategory;
	private String cardClass;
	private String cardCode;
	private int cardDefRevision;
	private String cardDescription;
	private String cardName;
	private Object cardPhysical;
	private String cardPhysicalCode;
	private String cardProduct;
	private CardTypeEnum cardType;
	private String creationDate;
	private String creator;
	private Set<KBDrug> deducedDrugList = new HashSet<>();
	private Set<KBDrug> deducedDrugs = new HashSet<>();
	private boolean deleted;
	private List<RenASTFlex> flexList = new ArrayList<>();
	private long id;
	private int maxIncubationTime;
	private McFarlandRange mcFarlandRange;
	private List<OfflineAssay> offlineAssays = new ArrayList<>();
	private int pipettorVol;
	private Set<KBOrganism> qcTaxons = new HashSet<>();
	private Map<String,String> superFlexMap = new HashMap<>();
	private ASTTaxonGroup taxonGroup;
	private ASTDrug[] testedDrugs;
	private boolean vetCard;
	private String wellMap;

	public List<ASTDrug> getAllDrugs() {
		return allDrugs;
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

	public Object getCardPhysical() {
		return cardPhysical;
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

	public Set<KBDrug> getDeducedDrugList() {
		return deducedDrugList;
	}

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

	public Map<String,String> getSuperFlexMap() {
		return superFlexMap;
	}

	public ASTTaxonGroup getTaxonGroup() {
		return taxonGroup;
	}

	public void setTaxonGroup(ASTTaxonGroup taxonGroup) {
		this.taxonGroup = taxonGroup;
	}

	public ASTDrug[] getTestedDrugs() {
		return testedDrugs;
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
