/*
 * Builds a pipe-delimited antibiotic message from drug family trees. After the message-type item,
 * each top-level family adds a family item holding its name, then code and name items for its
 * drugs. Those drug items come from the family and all its subfamilies, depth first. Codes and
 * names come from the BCI configuration: "BLA" drugs map through the offline test translations,
 * and other drugs through the antibiotic translations. The message closes with the end item.
 */
package com.melvetor.ren.bs.bci;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.bci.wo.upload.BciEnums;
import com.melvetor.ren.common.value.config.VitekDrugInfo;
import com.melvetor.ren.common.value.drug.DrugFamilyTreeInfo;
import com.melvetor.ren.domain.bci.BciAntibioticTranslationConfiguration;
import com.melvetor.ren.domain.bci.BciConfiguration;
import com.melvetor.ren.domain.bci.BciOfflineTestTranslationConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class AntibioticMessageMarshaller {

	private static final CommonLogger logger = new CommonLogger(AntibioticMessageMarshaller.class);
	private static final String FAMILY_CODE = BciEnums.BciFieldEnum.DRUG_FAMILY.getFieldCode();
	private static final String DRUG_FAMILY_MESSAGE_TYPE =	BciEnums.BciFieldEnum.MESSAGE_TYPE.getFieldCode() + "abx";
	private static final String DRUG_CODE = BciEnums.BciFieldEnum.ANTIBIOTIC_CODE.getFieldCode();
	private static final String DRUG_NAME = BciEnums.BciFieldEnum.ANTIBIOTIC_NAME.getFieldCode();
	private static final String DELIMITER = "|";
	
	public AntibioticMessageMarshaller() {
	}

	public String marshal(List<DrugFamilyTreeInfo> drugFamilyTrees, BciConfiguration observaLink) {
		ArrayList<String> messageItemsList = new ArrayList<String>();
		messageItemsList.add(DRUG_FAMILY_MESSAGE_TYPE);
		for (DrugFamilyTreeInfo drugFamilyTree : drugFamilyTrees) {
			// Only top-level families get a family item; subfamily names are never written.
			messageItemsList.add(FAMILY_CODE + drugFamilyTree.getInfo().getName());
			
			add(drugFamilyTree, messageItemsList, observaLink);
		}
		messageItemsList.add(BciEnums.BciFieldEnum.MESSAGE_END.getFieldCode());
		String message = StringUtils.join(messageItemsList, DELIMITER);
		logger.info("Build Sync with OBSERVA message: " + message);
		return message;
	}

	/**
	 * @param messageItems
	 */
	private void add(DrugFamilyTreeInfo drugFamilyTree, ArrayList<String> messageItems, BciConfiguration observaLink) {
		// A family's own drugs come before those of its subfamilies, and each subfamily is walked
		// the same way, one level inside the next.
		add(drugFamilyTree.getDrugs(), messageItems, observaLink);
		List<DrugFamilyTreeInfo> subFamilies = drugFamilyTree.getSubFamilies();
		if (subFamilies != null) {
			for (DrugFamilyTreeInfo subFamily : subFamilies) {
				add(subFamily, messageItems, observaLink);
			}
		}
	}

	/**
	 * @param messageItems
	 */
	private void add(List<VitekDrugInfo> drugs, List<String> messageItems, BciConfiguration observaLink) {
		if (drugs != null) {
			for(VitekDrugInfo drug: drugs) {
				// A "BLA" drug is sent as its matching offline test, using that test's host code
				// and translation name.
				if (isOfflineTestDrugCode(drug)) {
					BciOfflineTestTranslationConfiguration configuration = observaLink.findMatchingOfflineTestByBmxCode(drug.getDrugCode());
					add(configuration.getHostCode(), configuration.getBciOfflineTestTranslation().getName(), messageItems, observaLink);
				} else {
					// One code and name pair is written for each antibiotic translation found for
					// the mnemonic; a drug with no translations writes nothing.
					add(drug, messageItems, observaLink);
				}
			}
		}
	}

	/**
	 * Adds messagge items for a drug code and drug name
	 * One could be from the VitekDrugInfo.
	 * The other could be from an offline test.
	 * 
	 * @param drugCode
	 * @param messageItems
	 */
	private void add(String drugCode, String drugName, List<String> messageItems, BciConfiguration observaLink) {
		addHostCode(drugCode, messageItems, observaLink);
		messageItems.add(DRUG_NAME + drugName);
	}

	/**
	 * @param drug
	 * @param messageItems
	 */
	private void add(VitekDrugInfo drug, List<String> messageItems, BciConfiguration observaLink) {
		List<BciAntibioticTranslationConfiguration> antibioticTranslations = observaLink.getAntibioticTranslationsByMnemo(drug.getDrugCode());
		for (BciAntibioticTranslationConfiguration configuration : antibioticTranslations) {
			add(configuration.getHostCode(), configuration.getBciAntibioticTranslation().getName(), messageItems, observaLink);
		}
	}

	/**
	 * Adds a single message item for a drug code
	 * 
	 * @param drugCode
	 * @param messageItems
	 */
	private void addHostCode(String drugCode, List<String> messageItems, BciConfiguration observaLink) {
		// The code passed in is mapped again through the antibiotic host code table. When there is
		// no match, the code itself is sent and a warning is logged.
		String hostCode = observaLink.getAntibioticHostCodeForBmxCode(drugCode);
		if (hostCode == null) {
			hostCode = drugCode;
			logger.warning("No host code was found for drug code " + drugCode + " using the drug code for the host code.");
		}
		
		messageItems.add(DRUG_CODE + hostCode);
	}

	/**
	 * The match is exact and case-sensitive.
	 */
	private boolean isOfflineTestDrugCode(VitekDrugInfo drug) {
		return drug.getDrugCode().equals("BLA");
	}

}
