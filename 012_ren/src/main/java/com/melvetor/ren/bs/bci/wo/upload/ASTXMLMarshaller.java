/*
 * Writes the VALUE part of a susceptibility (AST) result into a StAX event stream. That part holds
 * the organism identification, one entry per reportable antibiotic, and the expert-system findings
 * with resistance mechanisms. The inherited marshall writes the surrounding isolate and test
 * elements and calls value and getTestResultInfo here, with the first susceptibility result
 * supplying the test metadata. Drug and category codes are translated through the shared
 * BciConfiguration and fall back to the internal code when unmapped. Each drug must pass the
 * inherited sendResult filters before it is written.
 */
package com.melvetor.ren.bs.bci.wo.upload;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.bci.wo.upload.BciEnums.BciFieldEnum;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.common.value.bci.entity.DrugFamilyInfo;
import com.melvetor.ren.common.value.bci.entity.IDTestResultInfo;
import com.melvetor.ren.common.value.bci.entity.SusceptibilityDrugResultInfo;
import com.melvetor.ren.common.value.bci.entity.SusceptibilityTestResultInfo;
import com.melvetor.ren.common.value.bci.entity.TestResultInfo;
import com.melvetor.ren.domain.bci.BciConfiguration;
import com.melvetor.ren.domain.isolate.McFarlandFormatter;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;

public class ASTXMLMarshaller extends BaseResultXMLMarshaller {
	private static final CommonLogger logger = new CommonLogger(ASTXMLMarshaller.class);

	/**
	 * Drug code whose host code is looked up in the offline-test mapping instead of the antibiotic
	 * mapping; see isOfflineTest.
	 */
	public static final String BETA_LACTAMASE_CODE = "BLA";

	private McFarlandFormatter mcFarlandFormatter = new McFarlandFormatter();

	public ASTXMLMarshaller(XMLEventFactory eventFactory, XMLEventWriter xmlwriter, final BciConfiguration bciConfig) {
		super(eventFactory, xmlwriter);
		// Stores the configuration in the inherited field, where the host-code lookups and send
		// filters of both classes read it.
		this.bciConfig = bciConfig;
	}

	@Override
	protected void value(DataManagementUpdateInfo data) throws XMLStreamException {
		// Children are written in this fixed order: identification with McFarland, then
		// antibiotics, then expert finding; each helper writes nothing when its input is missing.
		start(BciFieldEnum.VALUE);
		organism(data.getIdResults());
		ast(data.getSusceptibilityResults());
		aes(data.getSusceptibilityResults());
		end(BciFieldEnum.VALUE);
	}

	@Override
	protected TestResultInfo getTestResultInfo(final DataManagementUpdateInfo data) {
		// Only the first susceptibility result supplies test metadata; a null or empty array
		// returns null, which makes marshall write nothing.
		TestResultInfo susceptibilityResult = null;
		TestResultInfo susceptibilityResults[] = data.getSusceptibilityResults();
		if(susceptibilityResults != null && susceptibilityResults.length > 0) {
			susceptibilityResult = susceptibilityResults[0];
		}

		return susceptibilityResult;
	}

	private void ast(TestResultInfo[] susceptibilityResults) throws XMLStreamException {
		// Presence is judged by the first entry only; after that every entry is walked, and
		// antibiotics skips entries without a result.
		if(susceptibilityResults == null || susceptibilityResults.length < 1 || susceptibilityResults[0].getResult() == null) {
			return;
		}
		start(BciFieldEnum.AST);
		antibiotics(susceptibilityResults);
		end(BciFieldEnum.AST);
	}

	private void organism(TestResultInfo idResults) throws XMLStreamException {
		if(idResults == null || idResults.getResult() == null) {
			return;
		}
		IDTestResultInfo result = (IDTestResultInfo) idResults.getResult();
		start(BciFieldEnum.IDENTIFICATION);
		start(BciFieldEnum.SIGNIFICANT_TAXON);
		text(BciFieldEnum.ORGANISM_CODE, getOrganismHostCode(result.getFinalOrganism()));
		text(BciFieldEnum.ORGANISM_NAME, result.getFinalOrganism().getName());
		end(BciFieldEnum.SIGNIFICANT_TAXON);

		if (result.getOrgModifier() != null) {

			start(BciFieldEnum.ORG_MODIFIER);
			// The modifier is mapped to its host quantity code through the configuration, while
			// the quantity is written as given.
			textShowNullData(BciFieldEnum.ORG_MODIFIER_MOD, bciConfig.getOrgQtyHostCodeForOrgQtyCode(result.getOrgModifier()
					.getModifier()));
			text(BciFieldEnum.ORG_MODIFIER_QUANTITY, result.getOrgModifier().getQuantity());
			end(BciFieldEnum.ORG_MODIFIER);
		}

		end(BciFieldEnum.IDENTIFICATION);
		// McFarland data is a sibling written after IDENTIFICATION closes, and only when enabled
		// for this result.
		if(result.isMcFarlandEnabled()) {
			start(BciFieldEnum.MCFARLAND_PARENT);
			text(BciFieldEnum.MCFARLAND, mcFarlandFormatter.format(result.getMcFarland()));
			text(BciFieldEnum.MCFARLAND_RANGE_MIN, mcFarlandFormatter.format(result.getMcFarlandRangeMin()));
			text(BciFieldEnum.MCFARLAND_RANGE_MAX, mcFarlandFormatter.format(result.getMcFarlandRangeMax()));
			end(BciFieldEnum.MCFARLAND_PARENT);
		}
	}

	private void antibiotics(TestResultInfo[] susceptibilityResults) throws XMLStreamException {
		for (TestResultInfo testResultInfo : susceptibilityResults) {
			SusceptibilityTestResultInfo result = (SusceptibilityTestResultInfo) testResultInfo.getResult();
			if(result == null) {
				continue;
			}
			antibiotic(result.getDrugResults());
		}
	}

	private void antibiotic(SusceptibilityDrugResultInfo[] drugResults) throws XMLStreamException {
		// A drug that fails any inherited sendResult check produces no ANTIBIOTIC element at all.
		for (SusceptibilityDrugResultInfo drugResult : drugResults) {
			if(sendResult(drugResult)){
				start(BciFieldEnum.ANTIBIOTIC);
				text(BciFieldEnum.ANTIBIOTIC_CODE, getAntibioticHostCode(drugResult.getDrug().getCode()));
				text(BciFieldEnum.ANTIBIOTIC_NAME, drugResult.getDrug().getName());
				text(BciFieldEnum.SUPPRESSED_DRUG, String.valueOf(drugResult.getCarSuppressionIndicator()));
				text(BciFieldEnum.DEDUCED_DRUG, String.valueOf(drugResult.getDeducedDrugFlag()));
				text(BciFieldEnum.DISABLED_WITH_COMMENT_DRUG, String.valueOf(drugResult.getDisabledWithCommentFlag()));

				// HIGH_MIC is always opened; when the MIC is suppressed and sending suppressed
				// MICs is off, empty sign and value are written, so the element layout stays the
				// same.
				start(BciFieldEnum.HIGH_MIC);
				if(sendSuppressedMic(drugResult)) {
					logger.debug("antibiotic", "mic value for drug " + drugResult.getDrug().getName() + ": " + drugResult.getMicValueToSend());
					logger.debug("antibiotic", "final result: " + drugResult.getFinalResult());

					textShowNullData(BciFieldEnum.MIC_SIGN, drugResult.getMicSignToSend());
					textShowNullData(BciFieldEnum.MIC_VALUE, drugResult.getMicValueToSend());
				}
				else {
					textShowNullData(BciFieldEnum.MIC_SIGN, "");
					textShowNullData(BciFieldEnum.MIC_VALUE, "");
				}
				text(BciFieldEnum.SUPPRESSED_MIC, String.valueOf(drugResult.getMicSuppressed()));
				end(BciFieldEnum.HIGH_MIC);

				// The final result fills CATEGORY and the preliminary one fills
				// NON_EXPERT_CATEGORY, both mapped with fallback to the internal code.
				textShowNullData(BciFieldEnum.CATEGORY, getOfflineTestResultHostCode(drugResult.getFinalResult()));
				text(BciFieldEnum.NON_EXPERT_CATEGORY, getOfflineTestResultHostCode(drugResult.getPreliminaryResult()));
				end(BciFieldEnum.ANTIBIOTIC);
			}
		}
	}

	private void aes(TestResultInfo[] susceptibilityResults) throws XMLStreamException {
		if(susceptibilityResults == null || susceptibilityResults.length < 1 ||susceptibilityResults[0].getResult() == null) {
			return;
		}
		start(BciFieldEnum.EXPERT_FINDING);
		// AES confidence comes from the first susceptibility result only, while resistance
		// mechanisms are gathered from all of them.
		text(BciFieldEnum.AES_CONFIDENCE, ((SusceptibilityTestResultInfo) susceptibilityResults[0].getResult())
				.getAesConfidenceText());
		resistanceMechanisms(susceptibilityResults);
		end(BciFieldEnum.EXPERT_FINDING);

	}

	private void resistanceMechanisms(TestResultInfo[] susceptibilityResults) throws XMLStreamException {
		for (TestResultInfo testResultInfo : susceptibilityResults) {
			SusceptibilityTestResultInfo astResult = (SusceptibilityTestResultInfo) testResultInfo.getResult();
			if(astResult == null) {
				continue;
			}
			DrugFamilyInfo[] drugFamilies = astResult.getDrugFamilies();

			resistanceMechanism(drugFamilies);
		}
	}

	private void resistanceMechanism(DrugFamilyInfo[] drugFamilies) throws XMLStreamException {
		// A null or empty family list writes nothing for that result.
		if(drugFamilies == null || drugFamilies.length < 1) {
			return;
		}
		drugFamilies(drugFamilies);
	}

	private void drugFamilies(DrugFamilyInfo[] drugFamilies) throws XMLStreamException {

		for (DrugFamilyInfo drugFamilyInfo : drugFamilies) {
			String[] phenotypes = drugFamilyInfo.getPhenotypeNames();

			// Each drug family yields its own RESISTANCE_MECHANISM holding its name followed by
			// one PHENOTYPE element per phenotype name.
			start(BciFieldEnum.RESISTANCE_MECHANISM);
			text(BciFieldEnum.DRUG_FAMILY, drugFamilyInfo.getDrugFamilyName());
			phenotypes(phenotypes);
			end(BciFieldEnum.RESISTANCE_MECHANISM);

		}
	}

	private void phenotypes(String[] phenotypes) throws XMLStreamException {
		for (String phenotype : phenotypes) {
			text(BciFieldEnum.PHENOTYPE, phenotype);
		}
	}


	private String getAntibioticHostCode(final String bmxCode) {
		String hostCode;
		// Example: BLA is looked up in the offline-test table and any other code in the antibiotic
		// table. A null or empty lookup returns the internal code itself, so an unmapped BLA stays
		// BLA.
		if(isOfflineTest(bmxCode)) {
			hostCode = bciConfig.getOfflineTestHostCodeForBmxCode(bmxCode);
		}
		else {
			hostCode = bciConfig.getAntibioticHostCodeForBmxCode(bmxCode);
		}
		if(hostCode == null || hostCode.isEmpty()) {
			hostCode = bmxCode;
		}

		return hostCode;
	}

	private String getOfflineTestResultHostCode(final String bmxCode) {
		// Same fallback as getAntibioticHostCode: a missing or empty mapping returns the given
		// code unchanged.
		String hostCode = bciConfig.getOfflineTestResultHostCodeForBmxCode(bmxCode);
		if(hostCode == null || hostCode.isEmpty()) {
			hostCode = bmxCode;
		}

		return hostCode;
	}

	private boolean sendSuppressedMic(final SusceptibilityDrugResultInfo drugResult) {
		// True when suppressed MICs may be sent or this MIC is not suppressed; a suppressed MIC
		// with the option off gives false, and blanks are written.
		return bciConfig.isSendSuppressedMIC() || !drugResult.getMicSuppressed();
	}

	private boolean isOfflineTest(final String bmxCode) {
		return BETA_LACTAMASE_CODE.equals(bmxCode);
	}
}
