/*
 * Declares the business service for AST configuration. It covers each organism's suppressed drug
 * list, the card ejection time, the greater-convention and preliminary-results settings held in
 * one ASTConfig, and the per-card antibiotic sort orders and deduced drugs. Updates report
 * failures through UpdateBSException, and the suppressed-drug reads report failures through
 * ReadBSException.
 */
package com.melvetor.ren.bs.config;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.common.value.astmaintenance.ASTCardDrugSortOrder;
import com.melvetor.ren.common.value.config.ASTConfigInfo;
import com.melvetor.ren.common.value.config.CardConfigInfo;
import com.melvetor.ren.common.value.config.EjectTimeEnum;
import com.melvetor.ren.common.value.config.SuppressedBugInfo;
import com.melvetor.ren.common.value.config.ViewPrelimResultsEnum;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.ast.sort.AntibioticSortOrder;
import com.melvetor.ren.domain.configuration.ASTConfig;
import com.melvetor.ren.domain.configuration.DrugList;
import com.melvetor.ren.domain.result.TaxonResult;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.List;
import java.util.Map;

public interface ASTConfigBS extends BS {

		Map<KBOrganism, DrugList> getAllSuppressedBugDrugs() throws ReadBSException;
		
		List<KBDrug> getAllSuppressedDrugs(TaxonResult taxon) throws ReadBSException;

		/**
		 * True when a drug with this mnemonic is in the suppressed list of the taxon's organism;
		 * in ASTConfigBSImpl a null taxon or an unknown organism gives false.
		 */
		boolean isSuppressed(TaxonResult taxon, String mnemo) throws ReadBSException;

		boolean isGreaterConventionEnabled();
		
		EjectTimeEnum getEjectionTimeEnum() throws ReadBSException;

		/**
		 * Replaces the whole suppressed drug list of each organism named in the array with the
		 * drugs given; organisms absent from the array keep their lists.
		 */
		void updateSuppressedBugList(SuppressedBugInfo[] supBugList) throws UpdateBSException;

		void updateEjectTimeEnum(EjectTimeEnum ejectEnum) throws UpdateBSException;
		
		/**
		 * Get all available values of ASTConfig
		 * 
		 * @return ASTConfig
		 */
		ASTConfig getASTConfig();
		
		/**
		 * Update all available values of ASTConfig
		 * 
		 * @param astConfigInfo
		 * @throws UpdateBSException
		 */
		void update(ASTConfigInfo astConfigInfo) throws UpdateBSException;
		
		ViewPrelimResultsEnum getViewPrelimResultsEnum();
			
		List<AntibioticSortOrder> getAntibioticSortOrders();
		
		AntibioticSortOrder getAntibioticSortOrder (String cardName);

		void updateASTSortOrder(ASTCardDrugSortOrder sortOrder);
		
		void deleteASTSortOrder (String nameName);
		
		void updateDeducedDrugInfo(CardConfigInfo[] astDrugInfoList) throws UpdateBSException;
		
		/**
		 * Takes the same CardConfigInfo array shape as updateDeducedDrugInfo; in ASTConfigBSImpl,
		 * drugs no longer flagged as deduced on modified cards are removed from the stored sort
		 * orders.
		 */
		void deleteDeducedDrugsInSortOrders(CardConfigInfo[] cardWithDeducedDrugInfo);
}
