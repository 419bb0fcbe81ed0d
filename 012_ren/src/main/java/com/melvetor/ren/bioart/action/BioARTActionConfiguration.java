package com.melvetor.ren.bioart.action;

import com.melvetor.ren.common.value.config.ReviewIsolateEnum;
import com.melvetor.ren.common.value.config.ViewPrelimResultsEnum;

/******************************************************************************
 * Holds the General Config review state and the View Preliminary Results
 * setting used by the actions of the rule engine.
 ******************************************************************************/
public class BioARTActionConfiguration {

	private ReviewIsolateEnum generalConfigReviewState;
	/**
	 * AutoPreliminaryAction blocks preliminary requests only when this is VIEW_NONE; null lets
	 * them through.
	 */
	private ViewPrelimResultsEnum viewPrelimResultsEnum;

	/**
	 * Neither value is checked, so either may be null here.
	 */
	public BioARTActionConfiguration(ReviewIsolateEnum generalConfigReviewState, ViewPrelimResultsEnum viewPrelimResultsEnum) {
		this.generalConfigReviewState = generalConfigReviewState;
		this.viewPrelimResultsEnum = viewPrelimResultsEnum;
	}

	/**
	 * @return the General Config review state
	 */
	public ReviewIsolateEnum getGeneralConfigReviewState() {
		return generalConfigReviewState;
	}

	/**
	 * Sets the State for the General Config data object
	 *
	 * @param generalConfigReviewState
	 */
	public void setGeneralConfigReviewState(ReviewIsolateEnum generalConfigReviewState) {
		this.generalConfigReviewState = generalConfigReviewState;
	}

	/**
	 * @return the View Preliminary Results setting
	 */
	public ViewPrelimResultsEnum getViewPrelimResultsEnum() {
		return viewPrelimResultsEnum;
	}

	/**
	 * Sets the General Configuration for View Preliminary Results
	 *
	 * @param viewPrelimResultsEnum
	 */
	public void setViewPrelimResultsEnum(ViewPrelimResultsEnum viewPrelimResultsEnum) {
		this.viewPrelimResultsEnum = viewPrelimResultsEnum;
	}

}
