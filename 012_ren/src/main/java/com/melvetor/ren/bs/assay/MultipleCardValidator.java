/*
 * Sorts a collection of card barcodes into at most one ID card definition and a list of AST card
 * definitions, then checks that they can be combined. The constructor resolves every barcode
 * before either check runs. It tries each barcode as an AST card first and falls back to an ID
 * card. checkCardClass has two steps: when an ID card was found, each AST card's class must name
 * that ID card as its mate in a loaded catalog, and all AST cards must share one category.
 * checkDuplicateAntibiotics walks the AST cards with one shared set of drug names, so a drug name
 * already used by an earlier card is rejected.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.ast.ASTCardCatalog;
import com.melvetor.ren.ast.ASTDrug;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.ast.RenASTFlex;
import com.melvetor.ren.bs.astmaintenance.ASTCardClassToCardCategoryConverter;
import com.melvetor.ren.bs.astmaintenance.ASTCardUtil;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.common.enums.ASTCardClassEnum;
import com.melvetor.ren.common.enums.CardCategoryEnum;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.exceptions.UnknownCardTypeBSException;
import com.melvetor.ren.id.RenIDCardDefinition;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultipleCardValidator {

	private CardDefinitionBS cardDefinitionBS;
	/**
	 * Set only by init; it stays null when no barcode resolves to an ID card.
	 */
	private RenIDCardDefinition idCardDef = null;
	private List<RenASTCardDefinition> astCardDefs = new ArrayList<RenASTCardDefinition>();
	/**
	 * Keyed by AST card class; the card utility fills it in checkCardClass only when an ID card is
	 * present, or setCardCatalogMap replaces it.
	 */
	private Map<ASTCardClassEnum, ASTCardCatalog> classToCardCatalogMap = new HashMap<ASTCardClassEnum, ASTCardCatalog>();
	private ASTCardUtil astCardUtil = new ASTCardUtil();

	public MultipleCardValidator(CardDefinitionBS cardDefinitionBS, Collection<String> barcodes)
			throws UpdateBSException {
		this.cardDefinitionBS = cardDefinitionBS;
		// Resolving here means both checks see complete definitions; init throws if two ID cards
		// are found or if no barcode resolves at all.
		init(barcodes);
	}

	public void checkCardClass() throws MultipleCardException {
		Set<String> cardCategorySet = new HashSet<String>();
		// The mate check needs an ID card name, so the catalog is neither loaded nor consulted
		// when no ID card was scanned.
		if (idCardDef != null) {
			astCardUtil.loadASTCardCatalog(classToCardCatalogMap);
			mateCards(classToCardCatalogMap, this.astCardDefs, this.idCardDef.getCardName());
		}

		for (RenASTCardDefinition astCardDef : astCardDefs) {
			// Codes are collected in a set, so three cards in two categories give a set of size 2
			// and fail below; an empty AST list passes.
			cardCategorySet.add(astCardDef.getCardCategory().getCode());
		}
		if (cardCategorySet.size() > 1) {
			String message = "inconsistent card classes: ";
			for (String cardClass : cardCategorySet) {
				message += " , " + cardClass;
			}
			throw new MultipleCardException(message);
		}
	}

	public void checkDuplicateAntibiotics() throws MultipleCardException {
		// One set spans all cards, so a name first added while processing one card causes an
		// exception when a later card repeats it.
		Set<String> drugNamesSet = new HashSet<String>(31);
		for (RenASTCardDefinition astCardDef : astCardDefs) {
			CardTypeEnum cardType = astCardDef.getCardType();
			checkDuplicateAntibiotics(drugNamesSet, astCardDef, cardType);
		}
	}

	/**
	 * tests that all the cards are the same class. If it finds a mismatch it
	 * throws a MultipleCardException.
	 * 
	 * @param classToCardCatalogMap
	 * @param astCardDefs
	 * @throws MultipleCardException
	 */
	protected void mateCards(Map<ASTCardClassEnum, ASTCardCatalog> classToCardCatalogMap,
			List<RenASTCardDefinition> astCardDefs, String idCardNameStr) throws MultipleCardException {
		for (RenASTCardDefinition astCardDef : astCardDefs) {
			CardCategoryEnum astCardCategory = astCardDef.getCardCategory();
			String astCardDescription = astCardDef.getCardDescription();
			mateCard(classToCardCatalogMap, idCardNameStr, astCardCategory, astCardDescription);
		}
	}

	protected void mateCard(Map<ASTCardClassEnum, ASTCardCatalog> classToCardCatalogMap, String idCardName,
			CardCategoryEnum astCardCategory, String astCardDescription) throws MultipleCardException {

		ASTCardClassToCardCategoryConverter converter = new ASTCardClassToCardCategoryConverter();
		// The AST category maps to a card class, and that class's catalog entry names the ID card
		// it pairs with.
		ASTCardClassEnum astCardClass = converter.convert(astCardCategory);
		String matingCardName = classToCardCatalogMap.get(astCardClass).getIdMateName();

		// Comparison ignores case, so a mate name that differs from the ID card name only in
		// letter case still passes.
		if (!matingCardName.equalsIgnoreCase(idCardName)) {
			throw new MultipleCardException(
					"All cards in isolate must be of same class (" + astCardDescription + "-->" + idCardName + ")");
		}
	}

	/**
	 * Skips init and leaves every field at its default, so a subclass can supply the catalog map
	 * and utility through the setters below without resolving barcodes.
	 */
	protected MultipleCardValidator() {
	}

	protected void setCardCatalogMap(Map catalogMap) {
		this.classToCardCatalogMap = catalogMap;
	}

	protected void setCardUtil(ASTCardUtil util) {
		astCardUtil = util;
	}

	protected void init(Collection<String> barcodes) throws UpdateBSException {
		String firstIdBarcode = null;

		for (String barcode : barcodes) {
			// The AST lookup comes first; only a null result sends the barcode to the ID lookup.
			RenASTCardDefinition astCardDef = tryGetASTCardDef(barcode);

			if (astCardDef == null) {
				// not an AST card, so try it as an ID card
				RenIDCardDefinition foundIdCardDef = tryGetIDCardDef(barcode);

				if (foundIdCardDef != null) {
					this.idCardDef = foundIdCardDef;
					// The first ID barcode is remembered so that a second ID card produces an
					// error naming both barcodes.
					if (firstIdBarcode == null)
						firstIdBarcode = barcode;
					else
						throw new UpdateBSException("first ID Card: " + firstIdBarcode + ", second ID card: " + barcode,
								new SystemMessage(RenSystemMessageCode.MULTIPLE_ID_CARDS_ERROR));
				}

				// A barcode that is neither AST nor ID is skipped without error.
				continue;
			}

			this.astCardDefs.add(astCardDef);
		}

		// Reached with both empty only when every barcode was unrecognised or the collection was
		// empty.
		if (idCardDef == null && astCardDefs.isEmpty()) {
			throw new IllegalStateException("attempt to merge/mate multiple cards where no barcode is AST or ID!");
		}
	}

	protected RenIDCardDefinition tryGetIDCardDef(String barcode) throws UpdateBSException {
		RenIDCardDefinition result = null;
		try {
			result = cardDefinitionBS.getIDCardDefinitionForRealBarcode(barcode);
		} catch (InvalidCardBarcodeException ex) {
			throw new UpdateBSException(ex);
		} catch (UnknownCardTypeBSException ex) {
			throw new UpdateBSException(ex);
		}
		return result;
	}

	protected RenASTCardDefinition tryGetASTCardDef(String barcode) {
		RenASTCardDefinition result = null;
		try {
			// Any exception from this lookup is swallowed and treated as "not an AST barcode", so
			// the method returns null.
			result = cardDefinitionBS.getASTCardDefinitionForRealBarcode(barcode);
		} catch (Exception e) {
			// not an AST Barcode
		}
		return result;
	}

	protected void checkDuplicateAntibiotics(Set<String> drugNamesSet, RenASTCardDefinition astCardDef,
			CardTypeEnum cardType) throws MultipleCardException {
		// Non-AST card types contribute no drug names.
		if (!cardType.equals(CardTypeEnum.AST)) {
			// ID Cards can't have duplicate antibiotics...
			return;
		}
		Set<ASTDrug> currentAntibioticSet = new HashSet<ASTDrug>(31);
		for (RenASTFlex tempFlex : astCardDef.getFlexList()) {
			// don't include control wells
			if (!tempFlex.getAstDrug().isControlWellDrugType()) {
				ASTDrug drug = tempFlex.getAstDrug();
				currentAntibioticSet.add(drug);
			}
		}
		for (ASTDrug drug : currentAntibioticSet) {
			// The check comes before the add, so the first card to use a name keeps it; the
			// message carries the drug id, and the name is passed as the argument.
			if (drugNamesSet.contains(drug.getName())) {
				throw new MultipleCardException("duplicate antibotic name: " + drug.getId(),
						new Serializable[] { drug.getName() });
			}
			drugNamesSet.add(drug.getName());
		}
	}
}
