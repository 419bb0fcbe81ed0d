/*
 * Creates tested-antibiotic facades from the observed results of the first antibiogram, one for
 * each observed drug whose KBDrug is not already in testedDrugs. Each observed mnemonic is
 * translated through aesMnemoToVitekMnemo, resolved to a KBDrug, and paired with its validated
 * result and the default infection site.
 */
package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.ResultInterval;
import com.melvetor.aes.vo.expert.antibiogram.Antibiogram;
import com.melvetor.common.exception.DSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.util.wo.WOException;
import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;
import com.melvetor.ren.aes.RenAesParameterSet;
import com.melvetor.ren.aes.RenAesTestedAntibiotic;
import com.melvetor.ren.aes.util.AESBSLookupUtil;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.domain.commonkb.KBDrugDA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AntibioticFactory {

	private KBDrugDA kbDrugDA;

	public AntibioticFactory(KBDrugDA kbDrugDA) {
		this.kbDrugDA = kbDrugDA;
	}

	public List<RenAesTestedAntibiotic> createTestForDetectionOfResistanceMechanismResults(List<Antibiogram> antibiograms,
			RenAesParameterSet parameters, Set<KBDrug> testedDrugs, Map<String, String> aesMnemoToVitekMnemo) throws WOException, DSException, ReadBSException {
		List<RenAesTestedAntibiotic> antibiotics = new ArrayList<>();
		AtbgInfectionSiteVO defaultSite = AESBSLookupUtil.getAtbgInfectionSiteVOBS().getDefaultInfectionSite();
		// Only the first antibiogram is read, and an empty list makes get(0) throw.
		Antibiogram antibiogram = antibiograms.get(0);
		Map<String, ResultInterval> observed = antibiogram.getObservedResults();
		Map<String, ResultInterval> validated = antibiogram.getValidatedResults();
		for (Map.Entry<String, ResultInterval> observedResultEntry : observed.entrySet()) {
			String observedDrugMnemo = observedResultEntry.getKey();
			// A mnemonic with no map entry is used unchanged for the KBDrug lookup.
			String mnemo = aesMnemoToVitekMnemo.get(observedDrugMnemo);
			if (mnemo == null) {
				mnemo = observedDrugMnemo;
			}
			KBDrug kbDrug = kbDrugDA.getByMnemo(mnemo);
			// Drugs in testedDrugs are skipped, so no second facade is made for them.
			if (testedDrugs.contains(kbDrug)) {
				continue;
			}
			// The validated result is keyed by the untranslated observed mnemonic and is null when
			// validated has no entry for it.
			RenAesTestedAntibiotic facade = new RenAesTestedAntibioticImpl(kbDrug, observedResultEntry.getValue(), validated.get(observedDrugMnemo),
					parameters, defaultSite, aesMnemoToVitekMnemo);
			antibiotics.add(facade);
		}
		return antibiotics;
	}

}
