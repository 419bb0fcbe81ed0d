/*
 * Holds one shared instance of each client service, created when the class loads, and hands it out
 * through static getters. The private constructor prevents any other instance. Each client service
 * keeps no state and asks DSLookupUtil for its data service at call time, not when the locator
 * loads.
 */
package com.melvetor.ren.cs;

import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.alarm.AlarmDS;
import com.melvetor.ren.ds.config.GeneralConfigDS;
import com.melvetor.ren.ds.dataonlyupdate.DataOnlyUpdateDS;

/**
 * Gives the client screens their client services (CS), each the client-side access to one data
 * service. The data services are the beans of the Spring context given to {@link DSLookupUtil}.
 */
public final class ClientServiceLocator {

	private static final AlarmCS ALARM_CS = new AlarmCS();
	private static final GeneralConfigCS GENERAL_CONFIG_CS = new GeneralConfigCS();
	private static final DataOnlyUpdateCS DATA_ONLY_UPDATE_CS = new DataOnlyUpdateCS();

	private ClientServiceLocator() {
	}

	public static AlarmCS getAlarmCS() {
		return ALARM_CS;
	}

	public static GeneralConfigCS getGeneralConfigCS() {
		return GENERAL_CONFIG_CS;
	}

	public static DataOnlyUpdateCS getDataOnlyUpdateCS() {
		return DATA_ONLY_UPDATE_CS;
	}

	/** Client access to the alarms. */
	public static class AlarmCS {
		public AlarmDS getAlarmDS() {
			// Looks the data service up again on each call instead of caching it, so the result
			// follows whatever DSLookupUtil holds at that moment.
			return DSLookupUtil.getAlarmDS();
		}
	}

	/** Client access to the general configuration. */
	public static class GeneralConfigCS {
		public GeneralConfigDS getGeneralConfigDS() {
			return DSLookupUtil.getGeneralConfigDS();
		}
	}

	/** Client access to the data-only update. */
	public static class DataOnlyUpdateCS {
		public DataOnlyUpdateDS getDataOnlyUpdateDS() {
			return DSLookupUtil.getDataOnlyUpdateDS();
		}
	}
}
