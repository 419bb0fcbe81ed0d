/*
 * Filters entities: a predefined coded comment passes only when every given selector accepts its
 * susceptibility drug result, while other entities and non-predefined comments always pass.
 */
package com.melvetor.ren.bs.bci.wo;

import com.melvetor.ren.common.value.bci.entity.CodedCommentInfo;
import com.melvetor.ren.common.value.bci.entity.EntityInfo;
import com.melvetor.ren.domain.bci.BciEntitySelector;

public class CodedCommentSelector implements BciEntitySelector
{
	private BciEntitySelector[] susceptibilityDrugInfoSelectors = null;

	public CodedCommentSelector(BciEntitySelector... susceptibilityDrugInfoSelectors)
	{
		this.susceptibilityDrugInfoSelectors = susceptibilityDrugInfoSelectors;
	}

	public boolean accept(EntityInfo entity)
	{
		if (entity instanceof CodedCommentInfo)
		{
			CodedCommentInfo codedCommentInfo = (CodedCommentInfo) entity;
			if (!codedCommentInfo.isPredefined())
			{
				return true;
			}

			// A predefined comment with no drug result is rejected; when it has one, a rejection
			// by any selector rejects the comment.
			if (codedCommentInfo.getSusceptibilityDrugResultInfo() == null)
			{
				return false;
			}

			for (BciEntitySelector bciEntitySelector : susceptibilityDrugInfoSelectors)
			{
				if (!bciEntitySelector.accept(codedCommentInfo.getSusceptibilityDrugResultInfo()))
				{
					return false;
				}
			}
		}

		return true;
	}

}
