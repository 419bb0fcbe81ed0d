package com.melvetor.ren.bs.isolate.change;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.util.StringUtil;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.exception.ExcessiveAuthenticationBSException;
import com.melvetor.ren.bs.exception.InvalidUserBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.exceptions.AttemptLimitExceededDSException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.domain.configuration.OrgModifier;

import org.hibernate.internal.util.compare.EqualsHelper;

/*
 * Provide update capabilities for Organism Quantity field updates
 */
public class OrganismQuantityChanger extends IsolateChanger {

	// organismQuantity - the modifier we are changing to.
	private OrgModifier organismQuantity;

	// oldQuantity - the modifier we are changing from.
	private OrgModifier oldQuantity;

	/**
	 * Changer for updating Organism Quantity on Isolate Instances
	 * 
	 * @param isolateHandle
	 *            the BOHandle of the Isolate BO that you wish to update.
	 * @param organismQuantity
	 *            the organism quantity to apply to the isolate.
	 * @param changeComment
	 *            the comment to associate with the change in the audit.
	 * @param userName
	 *            the user name to authenticate the change.
	 * @param password
	 *            the password to authenticate the change.
	 * @param isolateChangerUtils
	 *            Utilities offering tools such as access to Business Services
	 *            necessary to perform change and audits
	 */
	public OrganismQuantityChanger(final BOHandle isolateHandle, final OrgModifier organismQuantity,
			final String changeComment, final String userName, final String password,
			final IsolateChangerUtils isolateChangerUtils) {
		super(isolateHandle, changeComment, userName, password, isolateChangerUtils);

		// Only the target is set here; oldQuantity stays null until didValueChange reads the
		// isolate's current modifier.
		this.organismQuantity = organismQuantity;
	}

	/*
	 * @see
	 * com.melvetor.ren.bs.isolate.change.IsolateChanger#didValueChange()
	 */
	@Override
	protected boolean didValueChange() {
		// Has organism quantity changed?
		oldQuantity = isolateBO.getAppliedOrganismQuantity();
		// EqualsHelper compares null-safely, so two null modifiers count as unchanged and a null
		// on one side only counts as a change.
		return !EqualsHelper.equals(oldQuantity, organismQuantity);
	}

	/*
	 * @see
	 * com.melvetor.ren.bs.isolate.change.IsolateChanger#updateDB()
	 */
	@Override
	protected void updateDB() throws UpdateDSException, RenDSInternalException {
		try {
			// auditChange records oldQuantity, which only didValueChange sets, so that check has
			// to run before updateDB. The audit entry is added before the update, so it already
			// exists when the update then fails.
			auditChange();
			getIsolateChangerUtils().getIsolateBS().setOrganismQuantity(isolateBO, organismQuantity, changeComment,
					userName, password);
		} catch (final ExcessiveAuthenticationBSException eabsex) {
			// The attempt-limit exception keeps only the local message, not the original
			// exception.
			throw new AttemptLimitExceededDSException(eabsex.getLocalSystemMessage());
		} catch (final InvalidUserBSException ivusex) {
			// A rejected user surfaces as an ordinary update failure, carrying only its message.
			throw new UpdateDSException(ivusex.getLocalSystemMessage());
		} catch (final UpdateBSException ex) {
			throw new UpdateDSException(ex);
		} catch (final CreateBSException ex) {
			throw new UpdateDSException(ex);
		} catch (final RuntimeException ex) {
			// Any other runtime failure from the audit or the update is reported as a generic
			// internal error, with the cause attached.
			throw new RenDSInternalException("unknown problem", new SystemMessage(
					CommonSystemMessageCode.INTERNAL_ERROR), ex);
		}
	}

	/*
	 * Audit the change for the (R)en Session Audit
	 */
	protected void auditChange() throws RenDSInternalException {
		try {
			final RenSessionAuditBS renSessionAuditBS = getIsolateChangerUtils().getSessionAuditBS();
			renSessionAuditBS.addIsolateEntry(isolateBO, renSessionAuditBS.getLoggedInUserId(),
					IsolateEventEnum.ISOLATE_ORGANISM_QUANTITY_UPDATED, StringUtil.toStringDefaultEmpty(oldQuantity),
					StringUtil.toStringDefaultEmpty(organismQuantity), changeComment);
		} catch (final RenSessionAuditBSException ex) {
			// Audit failures are converted so that callers of updateDB only see DS-level
			// exceptions.
			throw new RenDSInternalException(ex);
		}
	}

	/*
	 * Returns the isolate event for the change
	 */
	@Override
	protected IsolateEventEnum getIsolateFieldChangeEvent() {
		// This is the same event that auditChange writes.
		return IsolateEventEnum.ISOLATE_ORGANISM_QUANTITY_UPDATED;
	}

	/*
	 * @see
	 * com.melvetor.ren.bs.isolate.change.IsolateChanger#doQualifiedTransition()
	 */
	@Override
	protected void doQualifiedTransition() {
		// not applicable
	}

}
