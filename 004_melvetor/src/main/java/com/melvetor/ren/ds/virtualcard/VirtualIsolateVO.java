package com.melvetor.ren.ds.virtualcard;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.ast.ASTOfflineTest;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.bo.result.OfflineAssay;
import com.melvetor.ren.common.RenCardDefinition;
import com.melvetor.ren.common.enums.CardCategoryEnum;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.result.ASTAnalysisResult;
import com.melvetor.ren.domain.result.OfflineAssayResult;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.misc.RawDataHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This Value Object "represents" a Virtual Isolate
 * for lack of a better word.
 * 
 * It is useful for pumping up the OrganismEndpoint and TestResultEndpoint information
 * cloned from the results of other assays.
 *
 */
public class VirtualIsolateVO {
	private static final CommonLogger log = new CommonLogger(VirtualIsolateVO.class);

	/**
	 * Must hold at least one assay. The getters read index 0 as the representative.
	 */
	private ASTAssay[] originalAssays = null;
	private CardDefVO virtualCard = null;
	private List<ASTAnalysisResult> unclonedAstAnalyisResults = null;

	
	public VirtualIsolateVO(CardDefVO virtualCard, ASTAssay[] originalAssays) {
		this.virtualCard = virtualCard;
		this.originalAssays = originalAssays;
	}

	/**
	 * 
	 * Clones the original Offline Test Results, one per offline assay
	 * @return new list of Original Results (don't modify the original objects)
	 */
	public List<OfflineAssayResult> getClonedOfflineResults() throws PlatformException {
		// Keyed by OfflineAssay equality. The first result seen per offline assay is copied, and
		// later ones must have an equal result or the call throws. The returned order follows
		// HashMap iteration.
		Map<OfflineAssay, OfflineAssayResult> resultsHashedByOfflineAssay = new HashMap<OfflineAssay, OfflineAssayResult>();
		for(ASTAssay assay : originalAssays) {
			for(OfflineAssayResult origResult : assay.getOfflineAncillaryResults()) {
				OfflineAssay offAssay = origResult.getOfflineAssay();
				OfflineAssayResult matchingAssayResult = resultsHashedByOfflineAssay.get(offAssay); //matching 
				if (matchingAssayResult != null) {
					if( !origResult.getResult().equals(matchingAssayResult.getResult()) ) {
						// this should actually never happen, since 2 different assays should NEVER have the same offline test
						throw new PlatformException("Inconsistent Offline Test Results for the same offline assay.");
					}
				}
				else {
					// Copied so the original assays' results are never changed.
					OfflineAssayResult newResult = new OfflineAssayResult(origResult);
					resultsHashedByOfflineAssay.put(origResult.getOfflineAssay(), newResult);
				}
			}
			
		}
		return new ArrayList(resultsHashedByOfflineAssay.values());
	}


	/**
	 * 
	 * Collects the ASTAnalysisResult's of the original assays whose drugs are on the virtual card
	 */
	private void populateAstAnalysisResults() throws PlatformException {
		log.entering("populateAstAnalysisResults");
		
		// Order is virtual card drug order, then assay order, then analysis result order. A drug
		// found on several assays is added once per match.
		unclonedAstAnalyisResults = new ArrayList<ASTAnalysisResult>();
		for(DrugDefVO drugDefVO : virtualCard.getDrugList()) {
			if(originalAssays.length > 0){
				for (int i = 0; i < originalAssays.length; i++) {
					ASTAssay sourceAssay = originalAssays[i];

					// A null entry throws rather than being skipped.
					if(sourceAssay == null) {
						throw new PlatformException("A source assay is missing");
					}
					// Fetched once per drug per assay. Every assay must have a non-empty result,
					// even if none of its drugs are on the virtual card.
					List<ASTAnalysisResult> astAnalysisResults = getAstAssayAnalysisResults(sourceAssay);				
					for(ASTAnalysisResult analysisResult : astAnalysisResults) {
						if(drugsMatch(drugDefVO,sourceAssay, analysisResult.getDrug().getMnemo())) {
							unclonedAstAnalyisResults.add(analysisResult);
						}
					}
				}
			} 
		}
	}

	private List<ASTAnalysisResult> getAstAssayAnalysisResults(ASTAssay assay) throws PlatformException {
		if(assay.getResult() == null) {
			throw new PlatformException("AST Assay " + assay.getBarCode() + " has null analysis results");
		}
		List<ASTAnalysisResult> astAnalysisResults = assay.getResult().getAnalysisResults();
		if(astAnalysisResults.isEmpty()) {
			throw new PlatformException("AST Assay " + assay.getBarCode() + " has no analysis results");
		}
		return astAnalysisResults;
	}

	/**
	 * Returns true if the drugVO matches the analysis result from the assay.
	 * Matches based on formulation and card names because
	 * there could be some code-duplicates across cards. 
	 * @param drugVO - specified Virtual Drug
	 * @param assay - specified Original Assay
	 * @param drugMnemo - specified Drug Mnemo
	 * @return true if formulation and card name both match
	 */
	private boolean drugsMatch(DrugDefVO drugVO,ASTAssay assay, String drugMnemo) {
		String formulationOfAssay = RawDataHelper.getDrugFormulation(assay,drugMnemo);
		String cardNameOfAssay = assay.getCardDefinition().getCardName();
		String cardNameOfSelected = drugVO.sourceCardName;
		String formulationOfSelected = drugVO.drugID;
		
		// Both must match. The same formulation on two different cards stays distinct because the
		// card names differ.
		if(formulationOfSelected.equals(formulationOfAssay) && cardNameOfSelected.equals(cardNameOfAssay)) {
			return true;
		}
		return false;
	}	
	
	/**
	 * @return list of non cloned analysis results for creating new ORs
	 * populated only once
	 */
	public List<ASTAnalysisResult> getUnclonedAstAnalysisResults() throws PlatformException {
		// Built on first call only. Later calls return the same list instance.
		if(unclonedAstAnalyisResults == null) {
			populateAstAnalysisResults();
		}
		return unclonedAstAnalyisResults;
	}

	public CardCategoryEnum getCardCategory() {
		// The first assay stands for all. validateAssayConsistency checks that category, class and
		// product agree.
		return originalAssays[0].getAstCardDefinition().getCardCategory();
	}

	public String getCardName() {
		return virtualCard.getCardName();
	}	
	
	public String getCardCode() {
		return virtualCard.getCardCode();
	}

	public CardDefVO getVirtualCard() {
		return virtualCard;
	}

	public String getCardClass() {
		return originalAssays[0].getCardDefinition().getCardClass();
	}

	public String getTaxonGroupCode() {
		RenCardDefinition def = originalAssays[0].getCardDefinition();
		return ((RenASTCardDefinition) def).getTaxonGroup().getTaxonGroupCode();
	}

	public String getCardProduct() {
		return originalAssays[0].getCardDefinition().getCardProduct();
	}
	
	public String getCardDescription() {
		return getCardName() + " (" + getCardCode() + ")";
	}

	public int getPipettorVol() {
		return ((RenASTCardDefinition)originalAssays[0].getCardDefinition()).getPipettorVol();
	}

	/**
	 * Gets the maximum incubation time of the assays
	 * @return
	 */
	public int getMaxIncubationTime() {
		int maxTime = originalAssays[0].getAstCardDefinition().getMaxIncubationTime();
		// The loop also compares the first assay with itself. Times 18, 24 and 16 give 24.
		for(int i = 0;i < originalAssays.length;i++) {
			int cardTime = originalAssays[i].getAstCardDefinition().getMaxIncubationTime();
			if(maxTime < cardTime) {
				maxTime = cardTime;
			}
		}
		return maxTime;
	}

	/**
	 * Taxa are compared by name only, and a null taxon counts as "". A mismatch only logs a
	 * warning; the first assay's taxon is still cloned and returned.
	 */
	public TaxonResult getTaxon() {
		// should be all the same, but just in case, log a warning
		TaxonResult firstTaxon = originalAssays[0].getIsolate().getTaxon();
		String firstName = (firstTaxon == null)?"":firstTaxon.getName();
		for (ASTAssay assay : originalAssays) {
			TaxonResult assayTaxon = assay.getIsolate().getTaxon();
			String assayName = (assayTaxon == null)?"":assayTaxon.getName();
			if(!same(firstName,assayName)) {
				log.warning("Warning!  Selected tests have different taxons!!!");
				break;
			}
		}
		return (firstTaxon == null) ? null : firstTaxon.clone();
	}

	private void validateAttribSame(String attrName, Object attr1, Object attr2) throws PlatformException {
		if(!same(attr1, attr2)) {
			log.fatal("validateAttribSame", "different "+attrName+": " + attr1 + ", " + attr2);
			throw new PlatformException("Error!  Selected tests have different " + attrName + "!!!");			
		}		
	}

	/**
	 * Throws an error if there's an inconsistency amongst the assays to be grouped.
	 * 
	 * This prevents a group Isolate from being created from inconsistent assays.
	 * 
	 * @throws PlatformException if found
	 */
	public void validateAssayConsistency() throws PlatformException {
		// validate all assays are consistent with each other:
		ASTAssay assay1 = originalAssays[0];
		RenASTCardDefinition cardDef1 = assay1.getAstCardDefinition();
		// Includes assay1 itself. The first differing attribute throws. Pipettor volume,
		// incubation time and taxon group are not compared.
		for(ASTAssay assayOther : originalAssays) {
			RenASTCardDefinition cardDefOther = assayOther.getAstCardDefinition();						
			validateAttribSame("card categories",cardDef1.getCardCategory(),cardDefOther.getCardCategory());
			validateAttribSame("card classes",cardDef1.getCardClass(),cardDefOther.getCardClass());
			validateAttribSame("card products",cardDef1.getCardProduct(),cardDefOther.getCardProduct());												
			validateAttribSame("lab ids",assay1.getIsolate().getLabId(),assayOther.getIsolate().getLabId());
			validateAttribSame("isolate nums",assay1.getIsolate().getIsolateNum(),assayOther.getIsolate().getIsolateNum());										
		}
	}
	
	@SuppressWarnings({"unchecked", "rawtypes"})
	public List<OfflineAssay> getOriginalOfflineAssays() {
		// we get all the unique offline tests
		List<OfflineAssay> result = new ArrayList<OfflineAssay>();

		for(ASTAssay assay : originalAssays) {
			for(OfflineAssayResult r : assay.getOfflineAncillaryResults()) {
				// Each offline assay is assumed to be an ASTOfflineTest, otherwise the cast
				// throws. Uniqueness uses equals, and the first-seen order is kept.
				ASTOfflineTest oldOffTest = (ASTOfflineTest) (Object) r.getOfflineAssay();
				if(!result.contains(oldOffTest)) {
					((List) result).add(oldOffTest);
				}
			}
		}
		return result;
	}

	public Specimen getSpecimen() {
		return originalAssays[0].getIsolate().getSpecimen();
	}

	public String getLabId() {
		return originalAssays[0].getIsolate().getLabId();		
	}

	public String getIsolateNum() {
		return originalAssays[0].getIsolate().getIsolateNum();
	}


	private boolean same(Object value1,Object value2) {
		if(value1 == null || value2 == null) {
			// Null equals only null.
			return value1 == value2;				
		}
		return value1.equals(value2);
	}

}
