/*
 * Builds the BioART action that matches the runtime type of an action info, copying the info's
 * fields into the action's constructor. It converts in the opposite direction to
 * BioARTActionInfoFactory, for the same five types.
 */
package com.melvetor.ren.ds.bioart.factory;

import com.melvetor.ren.bioart.action.AutoPreliminaryAction;
import com.melvetor.ren.bioart.action.BioARTAction;
import com.melvetor.ren.bioart.action.CodedCommentAction;
import com.melvetor.ren.bioart.action.StopForReviewAction;
import com.melvetor.ren.bioart.action.SuppressFromAnalysisAction;
import com.melvetor.ren.bioart.action.SuppressFromReportingAction;
import com.melvetor.ren.bioart.values.BioARTAntibiotic;
import com.melvetor.ren.common.value.config.bioart.BioARTActionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTAutoPreliminaryActionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTCodedCommentActionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTStopForReviewActionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTSuppressFromAnalysisActionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTSuppressFromReportingActionInfo;

import java.util.List;

/**
 * Converts the action info objects of the configuration screens back into BioART actions. Every
 * branch passes the info's id to the new action. An info type not listed here throws an
 * IllegalStateException.
 */
public class BioARTActionFactory {

	/**
	 * @param actionInfo the action info
	 * @return the action
	 */
	@SuppressWarnings("unchecked")
	public BioARTAction convertActionInfoToAction(BioARTActionInfo actionInfo) {
		// One helper is made per call; only the two suppress branches use it, to turn the drug
		// info arrays into antibiotic lists.
		BioARTInfoArrayUtil arrayUtil = new BioARTInfoArrayUtil();
		if (actionInfo instanceof BioARTAutoPreliminaryActionInfo) {
			BioARTAutoPreliminaryActionInfo i = (BioARTAutoPreliminaryActionInfo) actionInfo;
			// The id comes first here, followed by the three flags in the order send to BCI, auto
			// print, force final.
			return new AutoPreliminaryAction(i.getId(), i.isSendToBCI(), i.isAutoPrint(), i.isForceFinal());
		} else if (actionInfo instanceof BioARTCodedCommentActionInfo) {
			BioARTCodedCommentActionInfo i = (BioARTCodedCommentActionInfo) actionInfo;
			// This constructor takes the converted coded comments first and the id last, unlike
			// the auto preliminary one.
			return new CodedCommentAction(CodedCommentTransformer.toDomains(i.getCodedComments()), i.getId());
		} else if (actionInfo instanceof BioARTStopForReviewActionInfo) {
			// A stop for review carries nothing but its id, so no cast is needed.
			return new StopForReviewAction(actionInfo.getId());
		} else if (actionInfo instanceof BioARTSuppressFromAnalysisActionInfo) {
			BioARTSuppressFromAnalysisActionInfo i = (BioARTSuppressFromAnalysisActionInfo) actionInfo;
			List<BioARTAntibiotic> drugs = arrayUtil.convertDrugInfoArrayToAntibioticList(i.getDrugs());
			return new SuppressFromAnalysisAction(drugs, i.getId());
		} else if (actionInfo instanceof BioARTSuppressFromReportingActionInfo) {
			BioARTSuppressFromReportingActionInfo i = (BioARTSuppressFromReportingActionInfo) actionInfo;
			List<BioARTAntibiotic> drugs = arrayUtil.convertDrugInfoArrayToAntibioticList(i.getDrugs());
			// The steps are the same as in the analysis branch, but the converted drugs go to a
			// SuppressFromReportingAction.
			return new SuppressFromReportingAction(drugs, i.getId());
		}
		// A null info fails every instanceof test and lands here too, giving the message "Invalid
		// BioART action null"; an unknown subclass puts its class name in the message.
		throw new IllegalStateException("Invalid BioART action "
				+ (actionInfo == null ? "null" : actionInfo.getClass().getName()));
	}
}
