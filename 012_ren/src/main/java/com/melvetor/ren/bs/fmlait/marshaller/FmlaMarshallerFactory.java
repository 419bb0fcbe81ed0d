/*
 * Picks the marshaller for each outgoing message kind according to the messaging version in the
 * general configuration. init fills a map keyed by a kind prefix plus a version code and must run
 * before any getter, otherwise every lookup returns null. Each getter reads the version at call
 * time, so a configuration change applies to the next lookup without rebuilding the map. Several
 * entries share one instance across versions, and the isolate state change getter also pushes the
 * McFarland setting into the shared v6 marshaller.
 */
package com.melvetor.ren.bs.fmlait.marshaller;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.enums.fmlait.FmlaItMessagingVersionEnum;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.domain.GeneralConfigurationDA;
import com.melvetor.ren.domain.configuration.GeneralConfiguration;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the right marshaller according to the FmlaIt configuration.
 */
public class FmlaMarshallerFactory {

	/**
	 * Logs the fatal fallback when the configured version cannot be read.
	 */
	private static final CommonLogger LOGGER = new CommonLogger(FmlaMarshallerFactory.class);

	/**
	 * Prefixes for map keys; a key is a prefix followed by a version code, for example RESULT_ID_
	 * plus the V6 code.
	 */
	private static final String SERVER_STATUS_KEY_PREFIX = "SERVER_STATUS_";
	private static final String ALARM_STATE_KEY_PREFIX = "ALARM_STATE_";
	private static final String MODULE_IDENTIFIER_KEY_PREFIX = "MODULE_IDENTIFIER_";
	private static final String ISOLATE_STATE_CHANGE_KEY_PREFIX = "ISOLATE_STATE_CHANGE_";
	private static final String RESULT_AST_KEY_PREFIX = "RESULT_AST_";
	private static final String RESULT_ID_KEY_PREFIX = "RESULT_ID_";

	private GeneralConfigurationDA genConfigDA;
	/**
	 * Filled only by init; entries are never removed afterwards.
	 */
	private Map<String, AbstractFmlaMarshaller<?>> marshallerMap = new HashMap<String, AbstractFmlaMarshaller<?>>();

	/**
	 * Calling init again replaces every entry with new instances, dropping any McFarland setting
	 * made on the previous v6 isolate marshaller.
	 */
	void init() {
		FmlaIDResultMarshallerV4 idResultMarshallerV4 = new FmlaIDResultMarshallerV4();

		// V4
		marshallerMap.put(RESULT_ID_KEY_PREFIX + FmlaItMessagingVersionEnum.V4.getCode(), idResultMarshallerV4);
		marshallerMap.put(RESULT_AST_KEY_PREFIX + FmlaItMessagingVersionEnum.V4.getCode(), new FmlaASTResultMarshallerV4());
		marshallerMap.put(ISOLATE_STATE_CHANGE_KEY_PREFIX + FmlaItMessagingVersionEnum.V4.getCode(), new FmlaIsolateStateChangeMarshallerV4());

		// v6
		marshallerMap.put(RESULT_ID_KEY_PREFIX + FmlaItMessagingVersionEnum.V6.getCode(), idResultMarshallerV4);
		marshallerMap.put(RESULT_AST_KEY_PREFIX + FmlaItMessagingVersionEnum.V6.getCode(), new FmlaASTResultMarshallerV6());
		marshallerMap.put(ISOLATE_STATE_CHANGE_KEY_PREFIX + FmlaItMessagingVersionEnum.V6.getCode(), new FmlaIsolateStateChangeMarshallerV6());

		// For all version
		FmlaModuleIdentifierMarshallerV1 moduleIdentifierMarshaller = new FmlaModuleIdentifierMarshallerV1();
		// One module identifier marshaller object serves both versions.
		marshallerMap.put(MODULE_IDENTIFIER_KEY_PREFIX + FmlaItMessagingVersionEnum.V4.getCode(), moduleIdentifierMarshaller);
		marshallerMap.put(MODULE_IDENTIFIER_KEY_PREFIX + FmlaItMessagingVersionEnum.V6.getCode(), moduleIdentifierMarshaller);
		// V4
		marshallerMap.put(ALARM_STATE_KEY_PREFIX + FmlaItMessagingVersionEnum.V4.getCode(), new FmlaAlarmStateMarshallerV4());
		// V6
		marshallerMap.put(ALARM_STATE_KEY_PREFIX + FmlaItMessagingVersionEnum.V6.getCode(), new FmlaAlarmStateMarshallerV6());
		FmlaServerStatusMarshallerV4 fmlaServerStatusMarshallerV4 = new FmlaServerStatusMarshallerV4();
		// The v4 server status marshaller object serves both versions as well.
		marshallerMap.put(SERVER_STATUS_KEY_PREFIX + FmlaItMessagingVersionEnum.V4.getCode(), fmlaServerStatusMarshallerV4);
		marshallerMap.put(SERVER_STATUS_KEY_PREFIX + FmlaItMessagingVersionEnum.V6.getCode(), fmlaServerStatusMarshallerV4);
	}

	@SuppressWarnings("unchecked")
	public AbstractFmlaMarshaller<DataManagementUpdateInfo> getIDResultMarshaller() {
		// The unchecked cast rests on init having put a matching marshaller type under each
		// prefix; a version code with no entry yields null.
		return (AbstractFmlaMarshaller<DataManagementUpdateInfo>) marshallerMap.get(RESULT_ID_KEY_PREFIX + getFmlaItMessagingVersion());
	}

	@SuppressWarnings("unchecked")
	public AbstractFmlaMarshaller<DataManagementUpdateInfo> getASTResultMarshaller() {
		return (AbstractFmlaMarshaller<DataManagementUpdateInfo>) marshallerMap.get(RESULT_AST_KEY_PREFIX + getFmlaItMessagingVersion());
	}

	@SuppressWarnings("unchecked")
	public AbstractFmlaMarshaller<Isolate> getIsolateStateChangeMarshaller() {
		AbstractFmlaMarshaller<Isolate> isolateAbstractFmlaMarshaller = (AbstractFmlaMarshaller<Isolate>) marshallerMap
				.get(ISOLATE_STATE_CHANGE_KEY_PREFIX + getFmlaItMessagingVersion());
		// Only the v6 marshaller has a McFarland flag; a v4 marshaller or a null lookup is
		// returned as is. The configuration is read a second time here, outside any try, so a
		// failure at this point propagates, unlike in the version lookup.
		if (isolateAbstractFmlaMarshaller instanceof FmlaIsolateStateChangeMarshallerV6) {
			FmlaIsolateStateChangeMarshallerV6 marshallerV6 = (FmlaIsolateStateChangeMarshallerV6) isolateAbstractFmlaMarshaller;
			GeneralConfiguration generalConfiguration = getGeneralConfiguration();
			// The flag is written on the shared instance, so it stays in effect until the next
			// call of this getter.
			marshallerV6.setMcFarlandEnabled(generalConfiguration.isMcFarlandEnabled());
		}
		return isolateAbstractFmlaMarshaller;
	}

	@SuppressWarnings("unchecked")
	public AbstractFmlaMarshaller<ModuleIdentifierInfo> getModuleIdentifierMarshaller() {
		return (AbstractFmlaMarshaller<ModuleIdentifierInfo>) marshallerMap.get(MODULE_IDENTIFIER_KEY_PREFIX + getFmlaItMessagingVersion());
	}

	@SuppressWarnings("unchecked")
	public AbstractFmlaMarshaller<AlarmStateInfo> getAlarmStateMarshaller() {
		return (AbstractFmlaMarshaller<AlarmStateInfo>) marshallerMap.get(ALARM_STATE_KEY_PREFIX + getFmlaItMessagingVersion());
	}

	@SuppressWarnings("unchecked")
	public AbstractFmlaMarshaller<ServerStatusInfo> getServerStatusMarshaller() {
		return (AbstractFmlaMarshaller<ServerStatusInfo>) marshallerMap.get(SERVER_STATUS_KEY_PREFIX + getFmlaItMessagingVersion());
	}

	/**
	 * Returns the configured version code, or the V4 code when reading it fails.
	 */
	private String getFmlaItMessagingVersion() {
		String version;
		try {
			version = getGeneralConfiguration().getFmlaItMessagingVersion().getCode();
		} catch (Exception e) {
			LOGGER.fatal("getFmlaItMessagingVersion", "Could not get general configuration", e);
			version = FmlaItMessagingVersionEnum.V4.getCode();
		}

		return version;
	}

	private GeneralConfiguration getGeneralConfiguration() {
		// Queries the data access object on every call; nothing is cached here.
		return genConfigDA.getSingleInstance();
	}

	/**
	 * Must be set before the getters are used, or every lookup falls back to V4.
	 */
	public void setGenConfigDA(GeneralConfigurationDA genConfigDA) {
		this.genConfigDA = genConfigDA;
	}
}
