package com.melvetor.ren.bs.isolate.change;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.domain.isolate.Isolate;

/**
 * BreakpointCategoryChanger changes the breakpoint category for an isolate
 *
 */
public class BreakpointCategoryChanger extends IsolateChanger {
	
	private String newBreakpointCategory;

    public BreakpointCategoryChanger (Isolate isolate, 
										String changeCommentIn, 
										String userNameIn, 
										String passwordIn, 
										IsolateChangerUtils isolateChangerUtils, 
										String newBreakpointCategory) {
        super(isolate, changeCommentIn, userNameIn, passwordIn, isolateChangerUtils);
        this.newBreakpointCategory = newBreakpointCategory;
    }


    /**
     * Returns true if the value changed, false otherwise.
     * @return boolean
     */
    @Override
    protected boolean didValueChange() {
        String oldValue = this.isolateBO.getSelectedBreakpointCategory();
        // Reference equality returns false when both values are null or are the same instance.
        if (oldValue == this.newBreakpointCategory) {
			return false;
		} else if ((oldValue != null) && (this.newBreakpointCategory != null)) {
			// Both values are non-null here, so they are compared by content.
			return !oldValue.equals(this.newBreakpointCategory);
		}
		
		// Only one side is null, which counts as a change, such as a category being set or
		// cleared.
		return true;
    }


    /**
     * Make DB changes specific to change
     *
     * @throws UpdateDSException
     * @throws RenDSInternalException
     */
    @Override
    protected void updateDB() throws UpdateDSException, RenDSInternalException {
        try {
        	// Both names are resolved before the update, because the update replaces the selected
        	// category the old name is read from.
        	String oldBreakpointCategoryName = getBreakpoinCategoryName(this.isolateBO.getSelectedBreakpointCategory());
        	String newBreakpointCategoryName = getBreakpoinCategoryName(this.newBreakpointCategory);
        	// Auditing comes first. An audit failure stops the update from running.
        	auditChange(oldBreakpointCategoryName, newBreakpointCategoryName);
        	
			getIsolateChangerUtils().getIsolateBS().updateBreakpointCategory(this.isolateBO, this.newBreakpointCategory, this.changeComment, this.userName, this.password);
        } catch (RenDSInternalException e) {
			// Rethrown unchanged so the broader catches below do not wrap it again.
			throw e;
		} catch (SystemException e) {
			// Other system exceptions are reported as update failures. Anything else becomes an
			// internal error.
			throw new UpdateDSException (e);
        } catch (Exception e) {
        	throw new RenDSInternalException (e);
		}
    }
    
    
	/**
	 * Gets the name of the Breakpoint Category for the key.
	 *
	 * @param	breakpointCategoryKey The breakpint category key to lookup.
	 * @return	The name for the breakpoint category, or an empty string if the key is blank.
	 */
	protected String getBreakpoinCategoryName(String breakpointCategoryKey) {
		String breakpointCategory = "";
		
		// A null, empty or whitespace-only key skips the lookup and yields "".
		if ((breakpointCategoryKey != null) && (breakpointCategoryKey.trim().length() > 0)) {
			breakpointCategory = getIsolateChangerUtils().getRenAesInfectionSiteUtilities().getNameForKey(breakpointCategoryKey);
		}
		
		return breakpointCategory;
	}


    /**
     * Make qualified state change related to isolate field change if any.
     */
    @Override
    protected void doQualifiedTransition() {
    	//We won't be doing anything in this case;
    }
	
	
	@Override
	protected IsolateEventEnum getIsolateFieldChangeEvent() {
		return IsolateEventEnum.ISOLATE_BREAKPOINT_CATEGORY_UPDATED;
	}
	

    /**
     * Record an audit entry for this capability, if necessary.
     * @throws RenDSInternalException
     */
    protected void auditChange(String oldValue, String newValue) throws RenDSInternalException {
        try {
        	
            RenSessionAuditBS renSessionAuditBS = getIsolateChangerUtils().getSessionAuditBS();

            renSessionAuditBS.addIsolateEntry(isolateBO, renSessionAuditBS.getLoggedInUserId(),
					getIsolateFieldChangeEvent(), oldValue, newValue, this.changeComment);
        } catch (RenSessionAuditBSException ex) {
            throw new RenDSInternalException(ex);
        }
    }
}
