/*
 * Declares the business-service contract for two kinds of card definition, ID and AST. It covers
 * listing definitions, resolving one from a card code, a parsed CardBarCode or a raw barcode
 * string, and reading well definitions, card names and well maps through an assay. It also covers
 * checking whether a taxon or an offline test belongs to a card, and creating or deleting AST
 * definitions. Methods that take a raw barcode declare InvalidCardBarcodeException for barcodes
 * that cannot be parsed.
 */
package com.melvetor.ren.bs.disposable;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.bo.result.OfflineAssay;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.exceptions.ASTCardDefNotFoundException;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.exceptions.UnknownCardTypeBSException;
import com.melvetor.ren.common.value.drug.AstDrugKeyData;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.id.RenBiochemical;
import com.melvetor.ren.id.RenIDCardDefinition;
import com.melvetor.ren.id.RenIDWellDefinition;
import com.melvetor.ren.share.primitives.CardBarCode;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.List;

public interface CardDefinitionBS extends BS {

	boolean isIDCardDefined(String code);

	RenIDCardDefinition[] getAllNonSRFIDCardDefinitions();

	RenIDCardDefinition[] getAllSRFCardDefinitions();

	RenIDCardDefinition[] getAllIDCardDefinitions();

	/**
	 * Parses the raw barcode first, so the barcode itself can fail before the ID lookup can fail.
	 */
	RenIDCardDefinition getIDCardDefinitionForRealBarcode(String barcode) throws InvalidCardBarcodeException,
			UnknownCardTypeBSException;

	RenIDCardDefinition getIDCardDefinition(String cardProductCode) throws UnknownCardTypeBSException;

	RenIDCardDefinition getIDCardDefinition(CardBarCode cbc) throws UnknownCardTypeBSException;

	String getCardName(Assay assay);

	List<RenIDWellDefinition> getWellDefinitionsForRealBarcode(String barcode) throws InvalidCardBarcodeException,
			UnknownCardTypeBSException;

	List<RenIDWellDefinition> getWellDefinitions(IDAssay assay);

	RenIDCardDefinition getSRFClone(IDAssay idAssay) throws ReadBSException;

	RenIDWellDefinition getWellDefForBiochemical(IDAssay idAssay, RenBiochemical biochemical);

	RenASTCardDefinition getASTCardDefinitionForRealBarcode(String barcode) throws InvalidCardBarcodeException;

	/**
	 * Active means the revision not flagged deleted, while the latest revision ignores the flag
	 * and takes the highest cardDefRevision.
	 */
	RenASTCardDefinition getActiveASTCardDefinition(String code);

	RenASTCardDefinition getLatestASTCardDefRevision(String cardCode);

	RenASTCardDefinition getASTCardDefinition(CardBarCode cbc);

	RenASTCardDefinition[] getASTCardDefinitions();

	List<RenASTCardDefinition> findCardsWithASTDrugs(List<AstDrugKeyData> astDrugs);

	/**
	 * softDeleteCard only sets the deleted flag and saves, while the two code-based deletes below
	 * first require an active definition for the code.
	 */
	void softDeleteCard(RenASTCardDefinition astCardDef);

	void deleteASTCardDefinition(String cardCode) throws UnknownCardTypeBSException, ASTCardDefNotFoundException;

	void markDeletedASTCardDefinition(String cardCode) throws UnknownCardTypeBSException, ASTCardDefNotFoundException;

	void createCardDefinition(RenASTCardDefinition cardDefinition);

	boolean isASTCardDefined(String code);

	/**
	 * Both checks answer false when nothing matches, and in CardDefinitionBSImpl they wrap barcode
	 * and card-type failures in RuntimeSystemException instead of declaring them.
	 */
	boolean isTaxonValidForCard(String taxCode, String barcode);

	boolean isOfflineTestValidForCard(String code, String barcode);

	CardTypeEnum getCardType(CardBarCode cbc) throws UnknownCardTypeBSException;

	List<OfflineAssay> getOfflineAssays(CardBarCode cbc) throws UnknownCardTypeBSException;

	List<KBOrganism> getAssociatedTaxons(String cardCode) throws UnknownCardTypeBSException;

	String[] getAllSystemCardNames();
	
	String getWellMap(Assay assay);

	List<String> getAllAstCardNames();
}
