/*
 * Pairs an alarm flag with a module identity that the constructor builds from its own arguments;
 * both are set once and afterwards only read through the two getters.
 */
package com.melvetor.ren.bs.fmlait.marshaller;

import com.melvetor.ren.domain.instrument.Instrument;

import java.io.Serializable;
import java.util.List;

public class AlarmStateInfo implements Serializable {
	
	private ModuleIdentifierInfo moduleIdentifierInfo;
	private boolean alarmState;
	
	public AlarmStateInfo(boolean alarmState, String applicationIdentifier, String moduleType, 
            String computerName, 
            String moduleVersion, 
            List<Instrument> instruments, String serverUrl) {
		// The third and fourth ModuleIdentifierInfo arguments are always null here.
		this.moduleIdentifierInfo = new ModuleIdentifierInfo(applicationIdentifier, moduleType, null, null, computerName, moduleVersion, instruments, serverUrl);
		this.alarmState = alarmState;
	}
	
	public boolean isAlarmState() {
		return this.alarmState;
	}
	
	public ModuleIdentifierInfo getModuleIdentifierInfo() {
		return this.moduleIdentifierInfo;
	}

}
