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
import com.melvetor.ren.domain.Bench;
import com.melvetor.ren.domain.BenchDAImpl;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.IDHandle;

/**
 * BenchChanger changes the bench for an isolate
 *
 */
public class BenchChanger extends IsolateChanger {
    /** The bench Handle **/
    private BOHandle benchHandle;
    /** The name of the isolate's previous bench */
    private String oldBench = "";

    /**
     * Filled by updateDB before auditChange runs, because the audit entry reads this bench's name.
     */
    private Bench bench;


    /**
     * Constructs an instance with the isolate's handle.
     */
    public BenchChanger(BOHandle isolateHandle, BOHandle benchHandle,
            String changeComment, String userName, String password, IsolateChangerUtils isolateChangerUtils) {
        super(isolateHandle, changeComment, userName, password, isolateChangerUtils);
        this.benchHandle = benchHandle;
    }

    /**
     * Constructs an instance with the isolate
     */
    public BenchChanger(Isolate isolate, BOHandle benchHandle,
            String changeComment, String userName, String password, IsolateChangerUtils isolateChangerUtils) {
        super(isolate, changeComment, userName, password, isolateChangerUtils);
        this.benchHandle = benchHandle;
    }


    /**
     * Returns true if the value changed, false otherwise.
     *
     * @return boolean
     */
    @Override
    protected boolean didValueChange() {
        // Besides comparing, this records the previous bench name in oldBench for the audit entry.
        // If this method is not called first, oldBench stays "".
        String originalBenchId = null;
        Bench oldIsolBench = isolateBO.getBench();
        if(oldIsolBench != null) {
            // The id is turned into a string so it can be compared with the handle's object id,
            // which is a string.
            originalBenchId = "" + oldIsolBench.getId();
            oldBench = oldIsolBench.getName();
        }

        String newBenchId = null;
        if(benchHandle != null) {
            newBenchId = benchHandle.getObjectId();
        }

        return !StringUtil.equals(originalBenchId, newBenchId);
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
            BenchDAImpl dai = new BenchDAImpl();
            // The new bench is loaded before auditing because auditChange needs its name.
            bench = benchHandle == null ? null : dai.getById(IDHandle.getId(benchHandle));

            // The audit is written before the bench is set. An audit failure throws before
            // setBench is called.
            auditChange();
            // call to the actual implementation in the isolate business service
            getIsolateChangerUtils().getIsolateBS().setBench(isolateBO, bench, changeComment, userName, password);

        } catch (ExcessiveAuthenticationBSException eabsex) {
            // Too many failed authentications are reported as an attempt limit being exceeded, not
            // as a plain update failure.
            throw new AttemptLimitExceededDSException(eabsex.getLocalSystemMessage());
        } catch (RuntimeException ex) {
            // Any unchecked failure, including during the bench lookup, becomes a generic internal
            // error.
            throw new RenDSInternalException("unknown problem", new SystemMessage(
                    CommonSystemMessageCode.INTERNAL_ERROR), ex);
        } catch (InvalidUserBSException ivusex) {
            throw new UpdateDSException(ivusex.getLocalSystemMessage());
        } catch (UpdateBSException ex) {
            throw new UpdateDSException(ex);
        } catch (CreateBSException ex) {
            throw new UpdateDSException(ex);
        }
    }


    /**
     * Make qualified state change related to isolate field change if any.
     */
    @Override
    protected void doQualifiedTransition() {
        //We won't be doing anything in this case;
    }


    /**
     * Record an audit entry for this capability, if necessary.
     *
     * @throws RenDSInternalException
     */
    protected void auditChange() throws RenDSInternalException {
        try {
            RenSessionAuditBS renSessionAuditBS = getIsolateChangerUtils().getSessionAuditBS();
            // The old value is "" when the isolate had no bench before.
            renSessionAuditBS.addIsolateEntry(isolateBO, renSessionAuditBS.getLoggedInUserId(),
                    IsolateEventEnum.ISOLATE_BENCH_UPDATED, oldBench,
                    bench == null ? "" : bench.getName(), changeComment);
        } catch (RenSessionAuditBSException ex) {
            throw new RenDSInternalException(ex);
        }
    }


    /**
     * Defines the event for what is changing
     */
    @Override
    protected IsolateEventEnum getIsolateFieldChangeEvent() {
        return IsolateEventEnum.ISOLATE_BENCH_UPDATED;
    }
}
