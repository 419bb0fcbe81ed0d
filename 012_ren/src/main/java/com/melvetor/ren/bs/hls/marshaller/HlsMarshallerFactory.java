/*
 * Keeps one shared registry of message marshallers, each keyed by a message-kind prefix joined to
 * a messaging version code, and hands them out by kind. Each getter rebuilds its key from the
 * version in the general configuration, so that version is read again on every call. Only V4
 * entries are registered, so any other configured code makes the getters return null.
 */
package com.melvetor.ren.bs.hls.marshaller;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.fmlait.connectivity.message.v4.FmlaitAnyAnyRequestXT;
import com.melvetor.ren.bs.fmlait.marshaller.AbstractFmlaMarshaller;
import com.melvetor.ren.bs.fmlait.marshaller.AlarmStateInfo;
import com.melvetor.ren.bs.fmlait.marshaller.FmlaAlarmStateMarshallerV4;
import com.melvetor.ren.common.enums.hls.HlsMessagingVersionEnum;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.domain.GeneralConfigurationDA;
import com.melvetor.ren.domain.GeneralConfigurationDAImpl;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.HashMap;
import java.util.Map;

public class HlsMarshallerFactory {
	private static final CommonLogger LOGGER = new CommonLogger(HlsMarshallerFactory.class);
	
	/**
	 * Keys are plain concatenations, for example RESULT_ID_ followed by the V4 code, so
	 * registration and lookup must use the same prefix constant.
	 */
	private static final String ALARM_STATE_KEY_PREFIX = "ALARM_STATE_";
	private static final String ISOLATE_STATE_CHANGE_KEY_PREFIX = "ISOLATE_STATE_CHANGE_";
	private static final String RESULT_AST_KEY_PREFIX = "RESULT_AST_";
	private static final String RESULT_ID_KEY_PREFIX = "RESULT_ID_";
	/**
	 * This prefix has no trailing underscore, so the version code follows QUERY_REQUEST directly;
	 * it still matches because both sides use this constant.
	 */
	private static final String QUERY_REQUEST_KEY_PREFIX = "QUERY_REQUEST";
			
	private GeneralConfigurationDA genConfigDA = new GeneralConfigurationDAImpl();
    /**
     * Filled once in the constructor and only read afterwards. The wildcard value type is why each
     * getter casts.
     */
    private Map<String,AbstractFmlaMarshaller<?>> marshallerMap = new HashMap<String,AbstractFmlaMarshaller<?>>();
    
	private HlsMarshallerFactory(){
		//Currently only v4
		marshallerMap.put(RESULT_ID_KEY_PREFIX + HlsMessagingVersionEnum.V4.getCode(), new HlsIDResultMarshallerV4());
		marshallerMap.put(RESULT_AST_KEY_PREFIX + HlsMessagingVersionEnum.V4.getCode(), new HlsASTResultMarshallerV4());
		marshallerMap.put(ISOLATE_STATE_CHANGE_KEY_PREFIX + HlsMessagingVersionEnum.V4.getCode(), new HlsIsolateStateChangeMarshallerV4());
		marshallerMap.put(ALARM_STATE_KEY_PREFIX + HlsMessagingVersionEnum.V4.getCode(), new FmlaAlarmStateMarshallerV4());
		marshallerMap.put(QUERY_REQUEST_KEY_PREFIX + HlsMessagingVersionEnum.V4.getCode(), new HlsQueryMarshallerV4());
	}
	
    /**
     * Created eagerly at class load, so the map and the configuration accessor are ready before
     * the first getInstance call.
     */
    private static HlsMarshallerFactory _instance = new HlsMarshallerFactory();
    
    public static HlsMarshallerFactory getInstance() {
        return _instance;
    }
    
    public AbstractFmlaMarshaller<DataManagementUpdateInfo> getIDResultMarshaller(){
    	// The cast is unchecked and relies on the constructor storing an ID result marshaller
    	// under this prefix; a null from the map passes through unchanged.
    	return (AbstractFmlaMarshaller<DataManagementUpdateInfo>) marshallerMap.get(
    			RESULT_ID_KEY_PREFIX + getHlsMessagingVersion());
    }
    
    public AbstractFmlaMarshaller<DataManagementUpdateInfo> getASTResultMarshaller(){
    	return (AbstractFmlaMarshaller<DataManagementUpdateInfo>) marshallerMap.get(
    			RESULT_AST_KEY_PREFIX + getHlsMessagingVersion());
    }
    
    public AbstractFmlaMarshaller<Isolate> getIsolateStateChangeMarshaller(){
    	return (AbstractFmlaMarshaller<Isolate>) marshallerMap.get(
    			ISOLATE_STATE_CHANGE_KEY_PREFIX + getHlsMessagingVersion());
    }
    
    public AbstractFmlaMarshaller<AlarmStateInfo> getAlarmStateMarshaller(){
    	return (AbstractFmlaMarshaller<AlarmStateInfo>) marshallerMap.get(
    			ALARM_STATE_KEY_PREFIX + getHlsMessagingVersion());
    }
    
    public AbstractFmlaMarshaller<FmlaitAnyAnyRequestXT> getQueryRequestMarshaller() {
    	return (AbstractFmlaMarshaller<FmlaitAnyAnyRequestXT>) marshallerMap.get(
    			QUERY_REQUEST_KEY_PREFIX + getHlsMessagingVersion());
    }
    
    public String getHlsMessagingVersion(){
    	String version = HlsMessagingVersionEnum.V4.getCode();
    	try {
    		// Any exception along this chain is logged, and the V4 default set above is returned
    		// instead.
    		version = genConfigDA.getSingleInstance().getHlsMessagingVersion().getCode();
		} catch (Exception e) {
			LOGGER.fatal("getHlsMessagingVersion", "Could not get general configuration", e);
		} 
    	return version;
    }
}
