/*
 * Builds transient encoding values from the translation tables for an encoding type, so that a
 * type with no stored values can still be exported. The type's classification string picks the
 * source: antibiotic types copy every antibiotic translation, organism types copy organism
 * translations of two source types only, and any other classification yields nothing. The result
 * is stored on the type as a set, and the boolean return tells the caller whether anything was
 * attached.
 */
package com.melvetor.ren.bs.hls;

import com.melvetor.ren.common.enums.bci.SourceTypeEnum;
import com.melvetor.ren.common.enums.hls.HLSConfigTypeClassifierEnum;
import com.melvetor.ren.domain.bci.BciAntibioticTranslation;
import com.melvetor.ren.domain.bci.BciAntibioticTranslationDA;
import com.melvetor.ren.domain.bci.BciTranslation;
import com.melvetor.ren.domain.bci.BciTranslationDA;
import com.melvetor.ren.domain.hls.EncodingType;
import com.melvetor.ren.domain.hls.TransientEncodingValue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BciEncodingValueDecorator {

	private BciAntibioticTranslationDA bciAntibioticTranslationDA;
	private BciTranslationDA bciTranslationDA;

	public boolean decorate(EncodingType encodingType) {
		List<TransientEncodingValue> transientEncodingValueList = new ArrayList<>();
		// Antibiotic rows use the BMX code as both the drug code and the scheme code, and the name
		// as both names. Their deletion flag is carried over so that the writer can skip them.
		if(HLSConfigTypeClassifierEnum.ANTIBIOTIC.getType().equals(encodingType.getClassification())) {
			List<BciAntibioticTranslation> all = bciAntibioticTranslationDA.getAll();
			for (BciAntibioticTranslation bciAntibioticTranslation : all) {
				TransientEncodingValue transientEncodingValue = new TransientEncodingValue();
				transientEncodingValue.setDrugCode(bciAntibioticTranslation.getBmxCode());
				transientEncodingValue.setBmxName(bciAntibioticTranslation.getName());
				transientEncodingValue.setEncodingSchemeCode(bciAntibioticTranslation.getBmxCode());
				transientEncodingValue.setEncodingSchemeName(bciAntibioticTranslation.getName());
				transientEncodingValue.setMarkedForDeletion(bciAntibioticTranslation.isMarkedForDeletion());
				transientEncodingValueList.add(transientEncodingValue);
			}
		} else if(HLSConfigTypeClassifierEnum.ORGANISM.getType().equals(encodingType.getClassification())) {
			List<BciTranslation> all = bciTranslationDA.getAll();
			for (BciTranslation bciTranslation : all) {
				// Only REN_KB and SRF rows are kept. Organism rows map the AIX code to the scheme
				// code and set no deletion flag.
				if(bciTranslation.getSourceType() != SourceTypeEnum.REN_KB && bciTranslation.getSourceType() != SourceTypeEnum.SRF) {
					continue;
				}
				TransientEncodingValue transientEncodingValue = new TransientEncodingValue();
				transientEncodingValue.setDrugCode(bciTranslation.getBmxCode());
				transientEncodingValue.setBmxName(bciTranslation.getName());
				transientEncodingValue.setEncodingSchemeCode(bciTranslation.getAixCode());
				transientEncodingValue.setEncodingSchemeName(bciTranslation.getName());
				transientEncodingValueList.add(transientEncodingValue);
			}
		}

		// With an empty list the type is left untouched and false is returned. Copying into the
		// HashSet collapses entries that TransientEncodingValue's equals and hashCode treat as
		// equal.
		if(transientEncodingValueList.size() > 0) {
			encodingType.setTransientEncodingValues(new HashSet<>(transientEncodingValueList));
			return true;
		}
		return false;
	}

	public void setBciAntibioticTranslationDA(BciAntibioticTranslationDA bciAntibioticTranslationDA) {
		this.bciAntibioticTranslationDA = bciAntibioticTranslationDA;
	}

	public void setBciTranslationDA(BciTranslationDA bciTranslationDA) {
		this.bciTranslationDA = bciTranslationDA;
	}
}
