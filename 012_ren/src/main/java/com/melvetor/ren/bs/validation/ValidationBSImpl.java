/*
 * Enforces the rules that decide whether an isolate or assay may be edited, checks an electronic
 * signature against the logged-in user and the password service, stores the last reviewer, and
 * reports which organism-code source already holds a code. Each isolate check reads the review
 * mode from generalConfigBS. The current user comes from sessionAuditBS, and supervisor status and
 * password checks come from violationBS. Collaborators arrive through the setters below; only
 * srfTaxonDA has a default instance, so the others must be injected before any method runs.
 */
package com.melvetor.ren.bs.validation;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.exception.AuthenticationBSException;
import com.melvetor.ren.bs.exception.ExcessiveAuthenticationBSException;
import com.melvetor.ren.bs.exception.InvalidUserBSException;
import com.melvetor.ren.bs.exception.UserManagementException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.violation.ViolationBS;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.enums.OrganismCodeDuplicateSourceEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.enums.isolate.SignatureTypeEnum;
import com.melvetor.ren.common.value.config.ReviewIsolateEnum;
import com.melvetor.ren.domain.alternateorganismlabel.AlternateOrganismLabel;
import com.melvetor.ren.domain.alternateorganismlabel.AlternateOrganismLabelDA;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.bci.BciTranslationDA;
import com.melvetor.ren.domain.commonkb.KBOrganismDA;
import com.melvetor.ren.domain.hls.OrganismEncodingValue;
import com.melvetor.ren.domain.hls.OrganismEncodingValueDA;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.srf.SRFTaxonDA;
import com.melvetor.ren.domain.srf.SRFTaxonDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.util.Iterator;
import java.util.List;

import org.hibernate.Session;

/**
 * Isolate Update business service
 * 
 */
public class ValidationBSImpl extends RenBaseBS implements ValidationBS {

	// Business delegate 
	private GeneralConfigBS generalConfigBS;
	private RenSessionAuditBS sessionAuditBS;
	private ViolationBS violationBS;
	
	// Data access
	private KBOrganismDA organismDA;
	/**
	 * Built here so SRF lookups work without injection; setSrfTaxonDA replaces this instance.
	 */
	private SRFTaxonDA srfTaxonDA = new SRFTaxonDAImpl();
	private AlternateOrganismLabelDA alternateOrganismLabelDA;
	private BciTranslationDA bciTranslationDA;	
	private OrganismEncodingValueDA organismEncodingValueDA;
	
	@Override
	public void validateIsolateChange(Isolate isolate, String userName, String password) throws UpdateBSException {
		
		// The isolate and its state must be non-null, because the state is dereferenced at once.
		IsolateStateEnum isolateState = isolate.getState();
		// Only changes to an approved isolate are restricted
		if (isolateState.equals(IsolateStateEnum.APPROVED)) {
			// In no review/approve mode, allow the change to the approved isolate
			ReviewIsolateEnum isolateReviewMode = generalConfigBS.getReviewIsolateEnum(isolate);
			// The user lookup runs for every approved isolate, even in no-review mode, so a
			// user-management failure still raises UpdateBSException there.
			boolean isUserSupervisor = false;
			try {
				String currentUser = sessionAuditBS.getLoggedInUserId();
				isUserSupervisor = violationBS.isSupervisor(currentUser);
			} catch (UserManagementException ex) {
				throw new UpdateBSException(ex);
			}
			
			// Example: an APPROVED isolate under REVIEW_ALL_ISOLATES rejects a non-supervisor and
			// accepts a supervisor; under NO_REVIEW_OR_APPROVE anyone passes. userName only
			// appears in the exception text.
			if (!isolateReviewMode.equals(ReviewIsolateEnum.NO_REVIEW_OR_APPROVE) && !isUserSupervisor) {
				throw new UpdateBSException("userName: " + userName, new SystemMessage(
						RenSystemMessageCode.REVIEW_APPROVE_NOT_SUPERVISOR));
			}
		}
	}

	@Override
	public void validateAssayChange(Assay assay) throws UpdateBSException {
		Isolate isolate = assay.getIsolate();
		IsolateStateEnum isolateState = isolate.getState();
		
		// Check the review mode
		ReviewIsolateEnum reviewEnum = generalConfigBS.getReviewIsolateEnum(isolate);
		
		if (reviewEnum.equals(ReviewIsolateEnum.NO_REVIEW_OR_APPROVE)) {
			// Always allow changes if no review/approve.
		} else if (reviewEnum.equals(ReviewIsolateEnum.REVIEW_CRITICAL_ISOLATES)
				|| reviewEnum.equals(ReviewIsolateEnum.REVIEW_ALL_ISOLATES)) {
			// Critical Isolate Only / All Isolates -- allowed unless isolate is approved
			if (isolateState.equals(IsolateStateEnum.APPROVED) && !(isolate.getAllowCardLevelChanges())) {
				// A true allowCardLevelChanges on the isolate overrides the APPROVED block in
				// these modes.
				throw new UpdateBSException("is already APPROVED", new SystemMessage(
						RenSystemMessageCode.ISOLATE_STATE_PROHIBITS_CHANGES));
			}
		} else if (reviewEnum.equals(ReviewIsolateEnum.REVIEW_AND_APPROVE_ALL_ISOLATES)
				|| reviewEnum.equals(ReviewIsolateEnum.REVIEW_AND_APPROVE_CRITICAL_ISOLATES)) {
			// Critical Isolate Only / All Isolates -- allowed only before REVIEWED (using the natural order)
			if (isolateState.compareTo(IsolateStateEnum.REVIEWED) >= 0 && !(isolate.getAllowCardLevelChanges())) {
				// compareTo follows declaration order in IsolateStateEnum, so REVIEWED and every
				// state declared after it are blocked unless card-level changes are allowed.
				throw new UpdateBSException("is at least REVIEWED", new SystemMessage(
						RenSystemMessageCode.ISOLATE_STATE_PROHIBITS_CHANGES));
			}
		} else {
			// A review mode not handled above fails loudly here instead of being silently allowed.
			throw new IllegalStateException("Unknown ReviewIsolateEnum value of " + reviewEnum.getCode());
		}
	}


	@Override
	public void validateElectronicSignature(Isolate isolate, String userName, String password, SignatureTypeEnum type) throws UpdateBSException, InvalidUserBSException, ExcessiveAuthenticationBSException {		
		IsolateStateEnum isolateState = isolate.getState();
		ReviewIsolateEnum isolateReviewMode = generalConfigBS.getReviewIsolateEnum(isolate);
		// A change signature needs a review mode and an isolate that is at least REVIEWED.
		if (type.equals(SignatureTypeEnum.CHANGE) && (isolateReviewMode.isNoReviewOrApprove() || !isolateState.isGreaterThanEqual(IsolateStateEnum.REVIEWED))) {
			// Only CHANGE signatures are gated on state. The IllegalStateException is unchecked,
			// so it escapes handlers written for the declared exceptions.
			throw new IllegalStateException("Isolate is in an invalid state - needs to be reviewed");
		}
		// The signer must be the logged-in user, compared ignoring case; on a mismatch the
		// password is never checked.
		isUserCurrentlyLoggedIn(userName);
		try {
			// The two failure kinds are told apart: a UserManagementException becomes the
			// attempt-limit-exceeded error, and an AuthenticationBSException becomes the invalid
			// user or password error, which carries the user management system.
			this.violationBS.checkPassword(userName, password);
        } catch (UserManagementException ume) {
            throw new ExcessiveAuthenticationBSException(
                    new SystemMessage(RenSystemMessageCode.REVIEW_APPROVE_ATTEMPT_LIMIT_EXCEEDED));
        } catch (AuthenticationBSException absex) {
            throw new InvalidUserBSException("Authentication error validating electronic signature",
            		userName, absex.getUserManagementSystem(), RenSystemMessageCode.REVIEW_APPROVE_INVALID_USER_OR_PASSWORD);
        }
	}


	@Override
	public void setUsernameLastReviewer(Isolate isolate, String usernameLastReviewer) throws UpdateBSException {
		try {
			// The change joins the current Hibernate session; saveOrUpdate does not commit, so it
			// persists only when the surrounding transaction does.
			Session session = HibernateUtil.getCurrentSession();
			isolate.setLastReviewer(usernameLastReviewer);
			session.saveOrUpdate(isolate);
		} catch (Exception ex) {
			// Any failure, including one from the setter, becomes INTERNAL_ERROR; the original
			// exception is not attached.
			throw new UpdateBSException(new SystemMessage(RenSystemMessageCode.INTERNAL_ERROR));
		}
	}

	/**
	 * Check bussiness rule on user name. Throw exception if the user is not the
	 * currently logged in user.
	 * 
	 * @param userName
	 * @throws UpdateBSException
	 */
	private void isUserCurrentlyLoggedIn(String userName) throws UpdateBSException {
		String currentUser = sessionAuditBS.getLoggedInUserId();
		// Case is ignored, so "JDoe" and "jdoe" count as the same user.
		if ((!currentUser.equalsIgnoreCase(userName))) {
			throw new UpdateBSException("currentUser: " + currentUser + ", userName: " + userName, new SystemMessage(
					RenSystemMessageCode.REVIEW_APPROVE_NOT_LOGGED_IN_USER));
		}
	}

	@Override
	public String getOrganismDuplicateSource(String code, long id) {
		// Set for the BMX, BCI and SECONDARY hits, which may later be reported as HL7; SRF and AOL
		// hits never are.
		boolean bciTranslation = false;
		OrganismCodeDuplicateSourceEnum source = null;
		// Sources are tried in a fixed order and the first hit wins, so a code in both the KB and
		// SRF reports BMX.
		if (organismDA.isKBOrganismExistForCode(code)) {
			source = OrganismCodeDuplicateSourceEnum.BMX;
			bciTranslation = true;
		} else if (srfTaxonDA.isSRFTaxonExistForCode(code)) {
			source = OrganismCodeDuplicateSourceEnum.SRF;
		} else if (bciTranslationDA.isPrimaryHostCodeExist(code)) {
			source = OrganismCodeDuplicateSourceEnum.BCI;
			bciTranslation = true;
		} else if (bciTranslationDA.isSecondaryHostCodeExist(code)) {
			source = OrganismCodeDuplicateSourceEnum.SECONDARY;
			bciTranslation = true;
		} else if (id == 0) {
			// When it's a new AOL
			if (alternateOrganismLabelDA.isAOLExistForCode(code)) {
				// With id 0 (a new label), any existing alternate label with this code is a
				// duplicate.
				source = OrganismCodeDuplicateSourceEnum.AOL;
			}
		} else if (id > 0) {
			// When it is an existent AOL
			List<AlternateOrganismLabel> alternateOrganismLabels = alternateOrganismLabelDA.getAll();
			// With a positive id, the label being edited is skipped by id, so saving it with its
			// own code is not flagged; a negative id skips the alternate-label check entirely.
			for (AlternateOrganismLabel aol : alternateOrganismLabels) {
				if (code.equalsIgnoreCase(aol.getCode()) && id != aol.getId()) {
					source = OrganismCodeDuplicateSourceEnum.AOL;
					break;
				}
			}
		}
		
		// Nothing found yet: look for the code among the HL7 encoding values;
		// otherwise a translated code is reported as HL7 when the HL7 option is set
		if (source == null) {
			// The HL7 encoding values are scanned only when no earlier source matched, comparing
			// codes ignoring case.
			List<OrganismEncodingValue> hls_encoding_values = organismEncodingValueDA.getAll();
			for (OrganismEncodingValue oev : hls_encoding_values) {
				if (code.equalsIgnoreCase(oev.getEncodingSchemeOrganismCode())) {
					source = OrganismCodeDuplicateSourceEnum.HL7;
					break;
				}
			}
		} else if (bciTranslation && ExtCommunicationOptionEnum.OPTION_HL7.equals(generalConfigBS.getExtCommunicationOption())) {
			// Example: a code found among KB organisms gives BMX, but when the external
			// communication option is HL7 it is reported as HL7 instead.
			source = OrganismCodeDuplicateSourceEnum.HL7;
		}
			
		// null means no duplicate; otherwise the caller gets the source's localized text, not the
		// enum.
		return source == null ? null : source.getLocalizedText();
	}

	/**
	 * Spring injector 
	 * 
	 * @param generalConfigBS
	 */
	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}

	/**
	 * Spring injector 
	 * 
	 * @param sessionAuditBS
	 */
	public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
		this.sessionAuditBS = sessionAuditBS;
	}
	
	/**
	 * Spring injector 
	 * 
	 * @param violationBS
	 */
	public void setViolationBS(ViolationBS violationBS) {
		this.violationBS = violationBS;
	}

	/**
	 * Spring injector 
	 * 
	 * @param organismDA
	 */
	public void setOrganismDA(KBOrganismDA organismDA) {
		this.organismDA = organismDA;
	}

	/**
	 * Spring injector 
	 * 
	 * @param srfTaxonDA
	 */
	public void setSrfTaxonDA(SRFTaxonDA srfTaxonDA) {
		this.srfTaxonDA = srfTaxonDA;
	}

	/**
	 * Spring injector 
	 * 
	 * @param alternateOrganismLabelDA
	 */
	public void setAlternateOrganismLabelDA(AlternateOrganismLabelDA alternateOrganismLabelDA) {
		this.alternateOrganismLabelDA = alternateOrganismLabelDA;
	}

	/**
	 * Spring injector 
	 * 
	 * @param bciTranslationDA
	 */
	public void setBciTranslationDA(BciTranslationDA bciTranslationDA) {
		this.bciTranslationDA = bciTranslationDA;
	}
	
	/**
	 * Spring injector 
	 * 
	 * @param organismEncodingValueDA
	 */
	public void setOrganismEncodingValueDA(OrganismEncodingValueDA organismEncodingValueDA) {
		this.organismEncodingValueDA = organismEncodingValueDA;
	}
}
