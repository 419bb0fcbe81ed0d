/*
 * Finds or creates the AST card definition for a virtual isolate and checks well counts for
 * virtual cards. getCardDefinition first reuses an existing definition whose name matches,
 * ignoring case. Otherwise it claims the highest free card code, stores it on the virtual card,
 * and createCardDef builds and saves a new definition with wells, well map, taxon group, McFarland
 * range and deduced drugs. The collaborators are held in fields that the setters can replace
 * before use.
 */
package com.melvetor.ren.ds.virtualcard;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.LocalizedDate;
import com.melvetor.ren.ast.ASTDrug;
import com.melvetor.ren.ast.ASTTaxonGroup;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.ast.RenASTFlex;
import com.melvetor.ren.ast.RenASTWellDefinition;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.ast.ASTKnowledgeBaseBS;
import com.melvetor.ren.bs.ast.ASTKnowledgeBaseBSImpl;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.common.WellMapSizeEnum;
import com.melvetor.ren.common.enums.CardCategoryEnum;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.domain.McFarlandRangeDA;
import com.melvetor.ren.domain.McFarlandRangeDAImpl;
import com.melvetor.ren.domain.ast.ASTTaxonGroupDA;
import com.melvetor.ren.domain.ast.ASTTaxonGroupDAImpl;
import com.melvetor.ren.domain.isolate.McFarlandRange;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

public class VirtualCardDefUtil {

	public static final String VCTOOL_CREATOR = "VirtualCardTool";
	/**
	 * Lower bound of the card-code search; the search stops once the seed drops below it.
	 */
	private static final int MIN_3DIGIT_CARD_CODE = 100;
	private static final int MAX_CARD_CODE = 1999;
	/**
	 * Default well limit used by the one-argument validateWellCount.
	 */
	public static final int MAX_CARD_WELLS = 64;

	@SuppressWarnings("deprecation")
	private ASTKnowledgeBaseBS astKnowledgeBase = new ASTKnowledgeBaseBSImpl();
	private static final Logger log = new CommonLogger(VirtualCardDefUtil.class);
	private DrugDefUtil drugDefUtil = new DrugDefUtil();
	private CardDefinitionBS cardDefBS = BSLookupUtil.getCardDefinitionBS();
	private ASTTaxonGroupDA astTaxonGroupDA = new ASTTaxonGroupDAImpl();
	private McFarlandRangeDA mcFarlandRangeDA = new McFarlandRangeDAImpl();

	public RenASTCardDefinition getCardDefinition(VirtualIsolateVO virtualIsolate) throws PlatformException {

		// first check if card already exists with this name and use that

		List<RenASTCardDefinition> astCardDefinitions = Arrays.asList(cardDefBS.getASTCardDefinitions());
		for (RenASTCardDefinition cardDef : astCardDefinitions) {
			// The first definition whose name matches ignoring case is returned unchanged, with no
			// new code claimed.
			if (cardDef.getCardName().equalsIgnoreCase(virtualIsolate.getCardName())) {
				return cardDef;
			}
		}

		// no card create new one
		String cardCode = null;
		// Pre-decrement makes the first code tried 1999, which equals MAX_CARD_CODE. The search
		// then walks down, taking the first code that has no existing revision.
		int seedVCardCode = 2000;
		RenASTCardDefinition cardDef = null;
		do {
			cardCode = "" + --seedVCardCode;
			cardDef = cardDefBS.getLatestASTCardDefRevision(cardCode);
			if (cardDef == null) {
				log.fine("Found unused card code, will use card code: " + cardCode);
				// The code must be written to the virtual card before createCardDef, which reads
				// it from there.
				virtualIsolate.getVirtualCard().setCardCode(cardCode);
				return createCardDef(virtualIsolate);
			}
		} while (seedVCardCode >= MIN_3DIGIT_CARD_CODE);

		throw new PlatformException("No card codes available for virtual card");
	}

	/**
	 * Saves a new revision-0 definition through the current Hibernate session, with VCTOOL_CREATOR
	 * as creator and the current formatted date as creation date.
	 */
	private RenASTCardDefinition createCardDef(VirtualIsolateVO virtualIsolate) throws PlatformException {
		String cardCode = virtualIsolate.getVirtualCard().getCardCode();
		String cardName = virtualIsolate.getCardName();
		String cardClass = virtualIsolate.getCardClass();
		String cardProduct = virtualIsolate.getCardProduct();
		String taxonGroupCode = virtualIsolate.getTaxonGroupCode();
		CardCategoryEnum cardCategory = virtualIsolate.getCardCategory();
		String cardDescription = virtualIsolate.getCardDescription();
		int pipettorVol = virtualIsolate.getPipettorVol();
		int maxIncubationTime = virtualIsolate.getMaxIncubationTime();

		log.info("CARD CODE: " + cardCode);
		List<RenASTFlex> flexList = getDrugDefUtil().createFlexList(virtualIsolate.getVirtualCard());
		RenASTWellDefinition[] wellDefs = createWellDefsFromFlexs(flexList, cardCode);

		// The map length is the larger of the size estimate and the well count. The first
		// wells.length characters are '1' and the rest are '0'. For example, 3 wells with an
		// estimate of 64 gives "111" followed by 61 zeros.
		int maxWellMapSize = WellMapSizeEnum.estimateCardSize(wellDefs.length);
		char[] wellMapChars = new char[Math.max(maxWellMapSize, wellDefs.length)];
		Arrays.fill(wellMapChars, 0, wellDefs.length, '1');
		Arrays.fill(wellMapChars, wellDefs.length, wellMapChars.length, '0');

		String wellMap = new String(wellMapChars, 0, wellMapChars.length);

		RenASTCardDefinition cardDef = new RenASTCardDefinition();
		cardDef.setCardCode(cardCode);
		cardDef.setCardDefRevision(0);
		cardDef.setCardName(cardName);
		cardDef.setCardClass(cardClass);
		cardDef.setCardProduct(cardProduct);
		cardDef.setCardCategory(cardCategory);
		cardDef.setCardType(CardTypeEnum.AST);
		cardDef.setCardDescription(cardDescription);
		cardDef.setPipettorVol(pipettorVol);
		cardDef.setMaxIncubationTime(maxIncubationTime);
		cardDef.setWellMap(wellMap);
		cardDef.setFlexList(flexList);
		cardDef.setCreationDate(new LocalizedDate().getFormattedDate());
		cardDef.setCreator(VCTOOL_CREATOR);

		// The taxon group is resolved from the isolate's group code, and the McFarland range from
		// the card category's default.
		ASTTaxonGroup taxonGroup = astTaxonGroupDA.getTaxonGroupByGroupCode(taxonGroupCode);
		cardDef.setTaxonGroup(taxonGroup); // from isolate information

		cardDef.setOfflineAssays(virtualIsolate.getOriginalOfflineAssays());
		McFarlandRange defaultRange = mcFarlandRangeDA.getDefaultMcFarlandRange(cardCategory);
		cardDef.setMcFarlandRange(defaultRange);
		populateCardDefDeducedDrugs(virtualIsolate, cardDef);
		HibernateUtil.getCurrentSession().saveOrUpdate(cardDef);
		return cardDef;
	}

	private void populateCardDefDeducedDrugs(VirtualIsolateVO virtualIsolate, RenASTCardDefinition cardDef) {
		// Collecting into a HashSet means deduced drugs that map to equal KBDrug objects appear
		// once.
		Set<KBDrug> astDrugs = new HashSet<>();
		List<DrugDefVO> deducedDrugs = virtualIsolate.getVirtualCard().getDeducedDrugList();
		for (DrugDefVO vo : deducedDrugs) {
			KBDrug drug = getDrugDefUtil().getKBDrug(vo);
			astDrugs.add(drug);
		}
		cardDef.setDeducedDrugs(astDrugs);
	}

	protected DrugDefUtil getDrugDefUtil() {
		return drugDefUtil;
	}

	/**
	 * Creates one well per unit of each drug's well count, numbering from 1 across all flexes. For
	 * card code "1999" with well counts 2 and 1, the IDs are "19991", "19992" and "19993".
	 */
	public RenASTWellDefinition[] createWellDefsFromFlexs(List<RenASTFlex> flexList, String cardCode) {
		List<RenASTWellDefinition> result = new ArrayList<>();
		int wellNum = 0;
		for (RenASTFlex flex : flexList) {
			ASTDrug drug = flex.getAstDrug();
			int wellCnt = drug.getWellCount();
			for (int drugWellIndex = 0; drugWellIndex < wellCnt; drugWellIndex++) {
				wellNum++;
				RenASTWellDefinition wellDef = new RenASTWellDefinition();
				wellDef.setWellId(cardCode + wellNum);
				result.add(wellDef);
			}
		}
		return result.toArray(new RenASTWellDefinition[result.size()]);
	}

	public void validateWellCount(CardDefVO card) throws PlatformException {
		validateWellCount(card, MAX_CARD_WELLS);
	}
	
	/**
	 * Sums the well counts of the card's drugs plus their control drugs, looked up in the
	 * knowledge base by formulation and product class. It throws only if the total exceeds the
	 * limit, so a total equal to maxWellSize passes.
	 */
	public void validateWellCount(CardDefVO card, int maxWellSize) throws PlatformException {
		int totalWells = 0;
		DrugDefVO[] drugsAndCtrls = getDrugDefUtil().getDrugListWithControlDrugs(card.getDrugList());
		for (int i = 0; i < drugsAndCtrls.length; i++) {
			DrugDefVO drugDefVO = drugsAndCtrls[i];
			ASTDrug drug = astKnowledgeBase.getDrugByFormulationAndProductClass(drugDefVO.drugID, drugDefVO.productClass);
			totalWells += drug.getWellCount();
		}

		if (totalWells > maxWellSize) {
			throw new PlatformException("You selected a card size limit up to " + maxWellSize + " wells,\n"
					+ "but have created a virtual definition that has " + totalWells + " wells.\n"
					+ "If you would like to save this definition, please choose appropriate card size.");
		}
	}

	/**
	 * The setters replace collaborators held in fields, which are read at call time, so the change
	 * applies to later calls.
	 */
	public void setCardDefinitionBS(CardDefinitionBS bs) {
		cardDefBS = bs;
	}

	public void setDrugDefUtil(DrugDefUtil drugDefUtil) {
		this.drugDefUtil = drugDefUtil;
	}

	public void setASTKnowledgeBase(ASTKnowledgeBaseBS astKnowledgeBaseBS) {
		astKnowledgeBase = astKnowledgeBaseBS;
	}

	public void setASTTaxonGroupDA(ASTTaxonGroupDA astTaxonGroupDA) {
		this.astTaxonGroupDA = astTaxonGroupDA;
	}

	public void setMcFarlandRangeDA(McFarlandRangeDA mcFarlandRangeDA) {
		this.mcFarlandRangeDA = mcFarlandRangeDA;
	}
}
