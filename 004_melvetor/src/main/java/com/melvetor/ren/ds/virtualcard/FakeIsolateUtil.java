/*
 * Builds a persisted virtual isolate from a set of card barcodes and a virtual card definition.
 * createVirtualIsolate looks up the ASTAssay for each barcode, wraps them in a VirtualIsolateVO
 * and validates them. It then creates a cassette with a generated unique name and builds one
 * ASTAssay in slot 1. That assay carries the card definition from VirtualCardDefUtil, filtered
 * copies of the analysis results and the offline results. Finally IsolateBS creates the isolate
 * and it is marked approved, single-organism and customer-sourced. Saves go through
 * HibernateUtil's current session, so a session must be open for the whole call.
 */
package com.melvetor.ren.ds.virtualcard;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.ast.NonAntibioticTestResultBS;
import com.melvetor.ren.bs.cassette.CassetteCreationBS;
import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.cassette.DilutionTypeEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.enums.isolate.OrganismStatusEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.cassette.CassetteDA;
import com.melvetor.ren.domain.cassette.CassetteDAImpl;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.instrument.InstrumentDA;
import com.melvetor.ren.domain.instrument.InstrumentDAImpl;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.ASTAnalysisResult;
import com.melvetor.ren.domain.result.OfflineAssayResult;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.share.primitives.CardBarCodeToolUtility;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class FakeIsolateUtil {

	private static final Logger logger = Logger.getLogger(FakeIsolateUtil.class.getName());

	/**
	 * Supplied by the constructor and used only to create the final isolate.
	 */
	private IsolateBS isolateBS;
	/**
	 * Both business services are fetched through BSLookupUtil when the object is constructed, not
	 * on each call.
	 */
	private CassetteCreationBS cassetteBS = BSLookupUtil.getCassetteCreationBS();
	private NonAntibioticTestResultBS nonAntibioticTestResultBS = BSLookupUtil.getNonAntibioticTestResultBS();
	private CassetteNameGenerator cassetteNameGenerator = new CassetteNameGenerator();

	public FakeIsolateUtil(IsolateBS isolateBS) {
		super();
		this.isolateBS = isolateBS;
	}

	/**
	 * The assay map is keyed by barcode. A RuntimeSystemException raised while building is
	 * rethrown as a PlatformException carrying only its message.
	 */
	public Isolate createVirtualIsolate(Set<String> barcodes, CardDefVO virtualcard, Map<String, ASTAssay> astAssaysByBarCode) throws PlatformException {
		ASTAssay[] astAssays = getAssaysForBarcodes(barcodes, astAssaysByBarCode);

		VirtualIsolateVO virtualIsolate = new VirtualIsolateVO(virtualcard, astAssays);
		// Runs before any cassette, assay or card definition is created, so if it throws, this
		// method has saved nothing.
		virtualIsolate.validateAssayConsistency();

		int slotNum = 1;
		// This date is shared by the assay's ejection time and the isolate. The cassette and the
		// assay's first read time get their own fresh Date.
		Date date = new Date();
		// Gathers one line per analysis result dropped by the MIC filter; the text becomes the
		// isolate's bioART comment.
		StringBuilder bioARTComment = new StringBuilder();
		try {
			String cassetteNumber = getUniqueCassetteName();
			// The cassette takes its instrument from the first assay in barcode iteration order.
			// The new assay gets the instrument from getInstrument instead.
			Cassette cassette = cassetteBS.createRealCassette(cassetteNumber, new Date(), astAssays[0].getInstrument());

			Assay assay = createAssayLinkedToResults(date, virtualIsolate, slotNum, bioARTComment, cassette);

			Isolate isolate = isolateBS.createIsolate(assay, null, virtualIsolate.getLabId(), virtualIsolate.getIsolateNum(),
					CassetteTypeEnum.REAL, date, false);
			isolate.setTaxon(virtualIsolate.getTaxon());
			isolate.setState(IsolateStateEnum.APPROVED);
			isolate.setOrganismStatus(OrganismStatusEnum.SINGLE);
			isolate.setOrgOrigin(OrganismSourceEnum.CUSTOMER);
			isolate.setBioARTComment(bioARTComment.toString());
			return isolate;
		} catch (RuntimeSystemException e) {
			throw new PlatformException(e.getMessage());
		}
	}

	/**
	 * Slots follow the set's iteration order. A barcode with no entry in the map leaves null in
	 * its slot, and the array length always equals the number of barcodes.
	 */
	private ASTAssay[] getAssaysForBarcodes(Set<String> barcodes, Map<String, ASTAssay> astAssaysByBarCode) {
		ASTAssay[] astAssays = new ASTAssay[barcodes.size()];
		int assayIndex = 0;
		for (String barcode : barcodes) {
			ASTAssay assay = astAssaysByBarCode.get(barcode);
			astAssays[assayIndex] = assay;
			assayIndex++;
		}
		return astAssays;
	}

	protected CassetteDA getCassetteDA() {
		return new CassetteDAImpl();
	}

	/**
	 * Delegates to the shared CassetteNameGenerator.
	 */
	protected String getUniqueCassetteName() {
		return cassetteNameGenerator.getUniqueCassetteName();
	}

	/**
	 * Looks up the instrument by a fixed serial number and creates and saves it only when absent.
	 * Later calls therefore find and reuse the same instrument.
	 */
	private Instrument getInstrument() throws PlatformException {
		InstrumentDA instrumentDA = new InstrumentDAImpl();
		String serialNumber = "1234567-1";
		Instrument instrument = instrumentDA.getInstrumentBySerialNumber(serialNumber);
		if (instrument == null) {
			instrument = createInstrument(serialNumber);
		}
		return instrument;
	}

	private Instrument createInstrument(String serialNumber) throws PlatformException {
		String name = "Virtual Card";
		boolean commEnabled = false;
		String address = "InstrumentAddr";
		// Communication is disabled for this instrument.
		Instrument instrument = new Instrument(name, serialNumber, commEnabled, address);
		HibernateUtil.getCurrentSession().saveOrUpdate(instrument);
		return instrument;
	}

	/**
	 * Gets or creates the card definition first, because the barcode is generated from its card
	 * code. It then fills in a finished, ejected assay, adds the filtered results, and saves the
	 * parent cassette with the assay attached.
	 */
	private Assay createAssayLinkedToResults(Date date, VirtualIsolateVO virtualIsolate, int slotNum, StringBuilder bioARTComment, Cassette parent)
			throws PlatformException {
		RenASTCardDefinition cardDef = new VirtualCardDefUtil().getCardDefinition(virtualIsolate);
		Instrument instrument = getInstrument();
		ASTAssay assay = new ASTAssay();
		String cardCode = cardDef.getCardCode();
		String barcode = CardBarCodeToolUtility.generateValidBarCode(cardCode);
		assay.setBarCode(barcode);

		assay.setCassetteType(CassetteTypeEnum.REAL);
		assay.setSlotNumber(slotNum);
		assay.setAstCardDefinition(cardDef);
		// Incubation and inoculation epochs are fixed at 0.
		assay.setIncubationEpoch(0);
		assay.setInoculationEpoch(0);
		assay.setEjectionTime(date);
		assay.setTechName("Virtual Card Microbiologist");
		assay.setTestStatus(TestStatusEnum.FINAL);
		assay.setInstrument(instrument);
		assay.setComment(barcode + "-Comment");
		assay.setDilutionType(DilutionTypeEnum.PRE_DILUTE);
		assay.setCardStatus(CardStatusEnum.EJECTED);
		assay.setFirstReadTime(new Date());
		logger.fine("assay card code: " + cardCode + " barcode: " + barcode.toString());

		// A result is kept if its MIC is non-zero, its drug status is DISCLAIMED, or its drug
		// mnemonic has non-antibiotic test results. Otherwise it is logged and noted in
		// bioARTComment.
		List<ASTAnalysisResult> astAnalysisResults = virtualIsolate.getUnclonedAstAnalysisResults();
		for (ASTAnalysisResult result : astAnalysisResults) {
			// Uses a tolerance of 0.001: an MIC of 0.0005 counts as zero, while 0.002 counts as
			// non-zero.
			boolean micNotZero = (Math.abs(result.getMic() - 0.0) > 0.001);
			boolean isDisclaimed = DrugStatusEnum.DISCLAIMED.equals(result.getDrugStatus());
			boolean isTest = isTest(result.getDrug().getMnemo());
			if (micNotZero || isDisclaimed || isTest) {
				// Adds a new ASTAnalysisResult built from the source result, not the source object
				// itself.
				assay.getResult().getAnalysisResults().add(new ASTAnalysisResult(result));
			} else {
				String msg = "No AES Breakpoints, MIC 0.0, removed: " + result.getDrug().getLongName() + "\n";
				logger.info(msg);
				bioARTComment.append(msg);
			}
		}

		List<OfflineAssayResult> offlineResults = virtualIsolate.getClonedOfflineResults();
		assay.setOfflineAncillaryResults(offlineResults);
		// The assay is added to the cassette before the cassette is saved, so the save sees it
		// among the cassette's assays.
		parent.addAssay(assay);
		HibernateUtil.getCurrentSession().saveOrUpdate(parent);
		return assay;
	}

	/**
	 * Asks NonAntibioticTestResultBS whether any test results exist for this drug code.
	 */
	private boolean isTest(String drugCode) {
		boolean result = nonAntibioticTestResultBS.hasTestResults(drugCode);
		return result;
	}

}
