/*
 * Opens its own Hibernate session and transaction, counts broken isolates and, when there are any,
 * adds one end-of-day alarm. The alarm carries the total count and up to ten entries written as
 * "id(accessionNumber)". Any Throwable is logged and swallowed, and the session is closed in the
 * finally block whatever happens.
 */
package com.melvetor.ren.bs.endofday;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.IsolateDA;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.Serializable;

public class IsolateHelper {

	private static final CommonLogger logger = new CommonLogger(IsolateHelper.class);
	/**
	 * Caps how many isolates are listed in the alarm text; the full count is still reported
	 * separately as the first parameter.
	 */
	private static final int MAX_NUMBER_OF_BROKEN_ISOLATES_TO_REPORT = 10;
    
    private AlarmBS alarmBS;
    private SessionHelper sessionHelper;
    private IsolateDA isolateDA;

	/**
	 * Check for broken Isolates.  This condition is determined by invoking
     * isolateDA.getBrokenIsolates and putting an alarm on the system alarm screen when there are broken isolates.
	 */
	public void checkAndAlarmBrokenIsolates() {
		HibernateSessionTransactionContainer container = null;
		try
		{
			container = sessionHelper.createSessionAndTransaction();

			StringBuffer buf = new StringBuffer();
			long brokenIsolateCount = isolateDA.getBrokenIsolateCount();
			if (brokenIsolateCount > 0) {
				for (Isolate isolate : isolateDA.getBrokenIsolates(MAX_NUMBER_OF_BROKEN_ISOLATES_TO_REPORT)) {
					buf.append(isolate.getId()).append("(").append(isolate.getAccessionNumber()).append("), ");
				}
				// Example: with 12 broken isolates, ten entries are listed and "..." is appended
				// after the last ", ". With 3, the trailing ", " is cut, giving "1(A), 2(B),
				// 3(C)".
				if (brokenIsolateCount > MAX_NUMBER_OF_BROKEN_ISOLATES_TO_REPORT) {
					buf.append("...");
				} else if (buf.length() > 2) {
					buf.delete(buf.length()-2, buf.length());
				}

				String [] params = new String [2];
				params[0] = String.valueOf(brokenIsolateCount);
				params[1] = buf.toString();

				SystemMessage message =  new SystemMessage(RenSystemMessageCode.EOD_FOUND_BROKEN_ISOLATES, (Serializable[]) params);
				alarmBS.addEndofDayAlarm(message);
			}

		}
		catch (Throwable t){
			logger.fatal("checkAndAuditBrokenIsolates","Unexpected exception occured during End Of Day Processing.  Performing checking broken isolates", t);
		}
		finally {
			// container is still null here if createSessionAndTransaction threw.
			sessionHelper.closeSessionAndTransaction(container);
		}
	}
	
	public void setAlarmBS(AlarmBS alarmBS) {
		this.alarmBS = alarmBS;
	}
	
	public void setSessionHelper(SessionHelper sessionHelper) {
		this.sessionHelper = sessionHelper;
	}
	
	public void setIsolateDA(IsolateDA isolateDA) {
		this.isolateDA = isolateDA;
	}
}
