package com.melvetor.ren.ds.bioart.factory;

import com.melvetor.ren.bioart.action.AutoPreliminaryAction;
import com.melvetor.ren.bioart.action.BioARTAction;
import com.melvetor.ren.bioart.action.CodedCommentAction;
import com.melvetor.ren.bioart.action.StopForReviewAction;
import com.melvetor.ren.bioart.action.SuppressFromAnalysisAction;
import com.melvetor.ren.bioart.action.SuppressFromReportingAction;
import com.melvetor.ren.common.value.config.bioart.BioARTActionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTAutoPreliminaryActionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTCodedCommentActionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTStopForReviewActionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTSuppressFromAnalysisActionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTSuppressFromReportingActionInfo;

/**
 * Converts BioART actions into the action info objects the configuration screens edit. Every
 * branch passes the action's id to the new info. The actions the screens do not edit (alerts,
 * comments, alternate organism labels, AST analysis messages) have no info: they give null.
 */
public class BioARTActionInfoFactory {

	/**
	 * @param action the action
	 * @return its info, null for an action (or a null) that has no info
	 */
	public BioARTActionInfo convertActionToActionInfo(BioARTAction action) {
		BioARTInfoArrayUtil arrayUtil = new BioARTInfoArrayUtil();
		if (action instanceof AutoPreliminaryAction) {
			AutoPreliminaryAction a = (AutoPreliminaryAction) action;
			return new BioARTAutoPreliminaryActionInfo(a.getId(), a.isSendToBCI(), a.isAutoPrint(), a.isForceFinal());
		} else if (action instanceof CodedCommentAction) {
			CodedCommentAction a = (CodedCommentAction) action;
			return new BioARTCodedCommentActionInfo(a.getId(), CodedCommentTransformer.toInfos(a.getCodedComments()));
		} else if (action instanceof StopForReviewAction) {
			return new BioARTStopForReviewActionInfo(action.getId());
		} else if (action instanceof SuppressFromAnalysisAction) {
			SuppressFromAnalysisAction a = (SuppressFromAnalysisAction) action;
			return new BioARTSuppressFromAnalysisActionInfo(a.getId(), arrayUtil.convertToAntibioticInfos(a.getDisclaimDrugs()));
		} else if (action instanceof SuppressFromReportingAction) {
			SuppressFromReportingAction a = (SuppressFromReportingAction) action;
			return new BioARTSuppressFromReportingActionInfo(a.getId(), arrayUtil.convertToAntibioticInfos(a.getSuppressDrugs()));
		}
		return null;
	}
}
