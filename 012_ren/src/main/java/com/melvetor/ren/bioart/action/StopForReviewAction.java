package com.melvetor.ren.bioart.action;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.bioart.RuleEngineResult;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.value.config.ReviewIsolateEnum;
import com.melvetor.ren.domain.isolate.Isolate;

/**
 * The Class StopForReviewAction.<br/>
 * If this is run, the isolate would stop for review.
 */
public class StopForReviewAction extends BioARTAction
	{

	/** The Constant logger. */
	private static final CommonLogger logger = new CommonLogger(StopForReviewAction.class);

	/**
	 * Constructor.
	 */
	public StopForReviewAction()
		{
		}

	/**
	 * Create a stop for review action.
	 * 
	 * @param id
	 *            the ID
	 */
	public StopForReviewAction(final long id)
		{
		super(id);
		}

	@Override
	public void executeAction(final Isolate isolate, final RuleEngineResult result,
			final BioARTActionConfiguration actionConfig, final BioARTBSLookup bioARTBSLookup)
		{
		final IsolateStateEnum initialState = isolate.getState();
		final ReviewIsolateEnum reviewConfig = actionConfig.getGeneralConfigReviewState();

		// check if stop for reviewed has been executed...if so, just break out
		if (result.wasStopForReviewExecuted())
			{
			// A second stop-for-review on the same result is ignored, so it is neither recorded as
			// executed nor able to change the state again.
			return;
			}

		// add execution of this action to the result
		result.addExecutedAction(this);

		// determine if we should look at the state; only approved or reviewed isolates are affected
		final boolean shouldCheckState = initialState.isApproved() || initialState.isReviewed();

		// if we shouldn't check the state, then just break out
		if (!shouldCheckState)
			{
			// The action has already been recorded as executed at this point, even though isolates
			// that are neither approved nor reviewed keep their state.
			return;
			}

		// if the configuration is set to not review or approve... just break out
		if (reviewConfig.isNoReviewOrApprove())
			{
			return;
			}

		// determine the next state
		IsolateStateEnum nextState = IsolateStateEnum.NEEDS_REVIEW;

		// if the isolate is approved and are reviewing/approving something...put it into the reviewed state
		if (initialState.isApproved())
			{
			// An approved isolate only drops back to REVIEWED under either review-and-approve
			// setting; every other case, including reviewed isolates, targets NEEDS_REVIEW.
			if (reviewConfig.isReviewAndApproveAll() || reviewConfig.isReviewAndApproveCritical())
				{
				nextState = IsolateStateEnum.REVIEWED;
				}
			}

		// check to see if the next state is different from the initial
		if (initialState != nextState)
			{
			// log the state change
			logger.info("changing state from '" + initialState + "' to '" + nextState + "'");

			// set the state
			isolate.setState(nextState);

			// set the state rolled back flag
			isolate.setStateRolledBack(true);
			}

		}

	@Override
	public boolean shouldExecuteOnRuleset(final int rulesetToExecute)
		{
		// This action runs only on ruleset 0.
		return rulesetToExecute == 0;
		}
	}
