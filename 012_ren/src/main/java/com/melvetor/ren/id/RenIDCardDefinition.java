package com.melvetor.ren.id;

import com.melvetor.ren.bo.result.OfflineAssay;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.isolate.McFarlandRange;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RenIDCardDefinition implements Serializable {

	private static final long serialVersionUID = 1L;

	private String SRFCardCode;
	private List<KBOrganism> associatedTaxons = new ArrayList<>();
	private Object cardCategory;
	private String cardClass;
	private String cardCode;
	private String cardDescription;
	private String cardName;
	private Object cardPhysical;
	private CardTypeEnum cardType;
	private long id;
	private IDKnowBases idKnowBases;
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

	public Object getCardCategory() {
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

	public Object getCardPhysical() {
		return cardPhysical;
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
}
