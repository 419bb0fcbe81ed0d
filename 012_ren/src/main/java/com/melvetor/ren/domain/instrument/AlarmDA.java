package com.melvetor.ren.domain.instrument;

import com.melvetor.ren.common.enums.bci.BciAlarmSourceEnum;
import com.melvetor.ren.domain.GenericDA;

import java.util.List;

/**
 * <code>AlarmDA</code> is the Data Access object for access to the Alarm domain table.
 * 
 */
public interface AlarmDA extends GenericDA<Alarm, Long> {

	/**
	 * Returns the alarms with type field values that are listed in the input type array.
	 * 
	 * @param types
	 * @return
	 */
	List<Alarm> getAlarmsByTypes(int[] types);
	
	/**
	 * Returns the alarms that are not yet acknowledged and have type that are listed in the input type array.
	 * 
	 * @param types
	 * @return
	 */
	List<Alarm> getUnacknowledAlarmsByType(int[] types);

	/**
	 * Returns all alarms ordered by creation date, oldest first.
	 * 
	 * @return
	 */
	List<Alarm> getAlarmsOrderedByCreateDate();

	List<Alarm> getAlarmsBySourceBci(String sourceBCI);

	/**
	 * returns the latest alarm failed to send outside
	 * @param source
	 * @return
	 */
	Alarm getLatestExternalCommAlarmBySource(BciAlarmSourceEnum source);
	
	/**
	 * Returns the number of alarms in the table.
	 * @return
	 */
	long countAlarms();

    /**
	 * Return number of alarms that have not been acknowledged.
	 * @return
	 */
	long countUnacknowledgedAlarms();
	
	/**
	 * True when at least one alarm's sourceCore contains "DOU".
	 */
	boolean hasDOUDeliveryAlarms();
}
