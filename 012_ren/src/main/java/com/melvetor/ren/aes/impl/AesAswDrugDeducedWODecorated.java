/*
 * Pairs a deduced antibiogram drug with its infection site and antibiogram, and chooses which
 * interpretation range to report for it. When deduction by equivalence succeeded, the equivalence
 * rule's interpretation is returned; otherwise the drug's own interpretation is returned.
 */
package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.antibiogram.Antibiogram;
import com.melvetor.aes.vo.expert.antibiogram.AntibiogramDeducedDrug;
import com.melvetor.aes.vo.expert.antibiogram.InterpretativeCategoryRange;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.wo.WOException;
import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;
import com.melvetor.ren.aes.util.RenAssert;
import com.melvetor.ren.aes.util.impl.RenAesDrugResultUtilities;

public class AesAswDrugDeducedWODecorated extends AesAswDrugWODecorated
{
	private static final CommonLogger logger = new CommonLogger(AesAswDrugDeducedWODecorated.class.getName());

	public AesAswDrugDeducedWODecorated(AtbgInfectionSiteVO site, AntibiogramDeducedDrug drug, Antibiogram antibiogram)
	{
		super(site, antibiogram);
		this.drug = drug;
	}

	private AntibiogramDeducedDrug drug;

	/**
	 * Delegates to getDeducedDrug so callers of the base class receive the deduced type.
	 */
	@Override
	public AntibiogramDeducedDrug getDrug()
	{
		return getDeducedDrug();
	}

	public AntibiogramDeducedDrug getDeducedDrug()
	{
		return drug;
	}

	public InterpretativeCategoryRange getInterpretationRange() throws WOException
	{
		return getInterpretationRange(getDeducedDrug());
	}

	/**
	 * In the equivalence branch, the drug's own interpretation is asserted non-null. A warning is
	 * logged if that interpretation is not unknown, or if it differs from the equivalence result.
	 * In every case the equivalence result is what gets returned.
	 */
	public static InterpretativeCategoryRange getInterpretationRange(AntibiogramDeducedDrug drug) throws WOException
	{
		InterpretativeCategoryRange retval = null;
		if (drug.isDeductionByEquivalenceSuccessful())
		{
			retval = drug.getDrugDeducedEqui().getInterpreted();
			RenAssert.assertNotNull("Drug " + drug.getName()+"; deduced by equivalence was expected to have UNKNOWN interpretation rather than null",
					drug.getInterpreted());
			if (drug.getInterpreted()!=null){
				if (!drug.getInterpreted().isUnknown())
				{
					logger.warning("Drug " + drug.getName()+"; deduced by equivalence "+
				"was expected to have UNKNOWN interpretation; that's why I wrote this method.  Instead, it's a "+
				drug.getInterpreted().getClass().getName());
					
				}
			}
			if (!(RenAesDrugResultUtilities.equals(drug.getInterpreted(),
					drug.getDrugDeducedEqui().getInterpreted())))
			{
				logger.warning("Drug " + drug.getName()+"; interpretation and equivalence rule interpretation don't match");
			}
		}
		else
		{
			retval = drug.getInterpreted();
		}
		return retval;
	}
}
