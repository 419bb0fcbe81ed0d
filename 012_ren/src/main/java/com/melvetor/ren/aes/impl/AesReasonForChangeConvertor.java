/*
 * Maps an integer reason-for-change code to a RenAesReasonForChangeEnum. Code 1 is resolved
 * further by comparing the final forced interpretation's key, ignoring case, with the suppressed,
 * resistant and susceptible keys from the interpretative category lookup. The other known codes
 * map directly.
 */
package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.antibiogram.InterpretativeCategoryRange;
import com.melvetor.common.exception.DSException;
import com.melvetor.microbio.antibiogram.ds.result.AtbgInterpretativeCategoryVOBS;
import com.melvetor.ren.aes.AesInterpretativeCategoryRangeBSProvider;
import com.melvetor.ren.aes.RenAesReasonForChangeEnum;
import com.melvetor.ren.aes.util.AESBSLookupUtil;

public class AesReasonForChangeConvertor implements AesInterpretativeCategoryRangeBSProvider
{
	public RenAesReasonForChangeEnum convert(int reasonForChange, InterpretativeCategoryRange finalForcedInterpreted)
	{
		RenAesReasonForChangeEnum retval;
		try
		{
			// Codes 0 and 4 both give NO_CHANGE, code 2 gives THERAPEUTIC_CORRECTION and code 3
			// gives MIC_CORRECTION; any other code throws UnsupportedOperationException.
			// finalForcedInterpreted is read only for code 1.
			switch (reasonForChange)
			{
			case 1: // forcing rule
				AtbgInterpretativeCategoryVOBS interpretativeCategoryRangeBS = getInterpretativeCategoryRangeBS();
				// The keys are tested in this order, suppressed first, so if two keys match, the
				// earlier one decides.
				if (
					interpretativeCategoryRangeBS.getSuppressedKey()
							.equalsIgnoreCase(finalForcedInterpreted.getKey()))
				{
					retval = RenAesReasonForChangeEnum.SUPPRESSED;
				}
				else if (
					interpretativeCategoryRangeBS.getResistantKey()
							.equalsIgnoreCase(finalForcedInterpreted.getKey()))
				{
					retval = RenAesReasonForChangeEnum.FORCED_RESISTANCE_CORRECTION;
				}
				else if (
					interpretativeCategoryRangeBS.getSusceptibleKey()
							.equalsIgnoreCase(finalForcedInterpreted.getKey()))
				{
					retval = RenAesReasonForChangeEnum.FORCED_SUSCEPTIBILITY_CORRECTION;
				}
				else
				{
					throw new UnsupportedOperationException(
							"AesDrugInterpretationMainExplanation was INTERPRETATION_MAIN_REASON_FORCING_RULE but no correct rule found");
				}
				break;
			case 0:
				retval = RenAesReasonForChangeEnum.NO_CHANGE;
				break;
			case 3:
				retval = RenAesReasonForChangeEnum.MIC_CORRECTION;
				break;
			case 2:
				retval = RenAesReasonForChangeEnum.THERAPEUTIC_CORRECTION;
				break;
			case 4:
				retval = RenAesReasonForChangeEnum.NO_CHANGE;
				break;
			default:
				throw new UnsupportedOperationException("AesDrugInterpretationMainExplanation was UNKNOWN");
			}
		}
		catch (DSException dse)
		{
			// Any DSException from the switch is rethrown unchecked, with its message appended
			// directly to the text.
			throw new UnsupportedOperationException("AesDrugInterpretationMainExplanation could not be converted"+dse.getMessage());
		}
		return retval;
	}

	/**
	 * The lookup is done again on every call; nothing is cached here.
	 */
	@Override
	public AtbgInterpretativeCategoryVOBS getInterpretativeCategoryRangeBS()
	{
		return AESBSLookupUtil.getAtbgInterpretativeCategoryVOBS();
	}
}
