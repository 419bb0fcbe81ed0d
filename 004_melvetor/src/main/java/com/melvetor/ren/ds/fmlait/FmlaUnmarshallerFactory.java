/*
 * Keeps one shared instance holding a map from string keys to unmarshallers, built once when the
 * class loads. Keys are a prefix plus a messaging version code: "REQUEST_" for FMLA requests and
 * "REQUEST_HLS_" for HLS requests. Each getter reads the configured version from the general
 * configuration on every call and then looks up the map, so a configuration change takes effect on
 * the next call. If reading the configuration fails, the getter falls back to the V4 code.
 */
package com.melvetor.ren.ds.fmlait;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.enums.fmlait.FmlaItMessagingVersionEnum;
import com.melvetor.ren.common.enums.hls.HlsMessagingVersionEnum;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.config.GeneralConfigDS;
import com.melvetor.ren.ds.hls.HlsRequestUnmarshallerV4;

import java.util.HashMap;
import java.util.Map;

public class FmlaUnmarshallerFactory {

    private static final CommonLogger LOGGER = new CommonLogger(FmlaUnmarshallerFactory.class);

    private static final String REQUEST_KEY_PREFIX = "REQUEST_";

    private static final String HLS_REQUEST_KEY_PREFIX = "REQUEST_HLS_";

    private GeneralConfigDS generalConfigDS;

    /**
     * Filled only in the constructor and never changed afterwards; a key with no entry gives a
     * null unmarshaller.
     */
    private Map<String, AbstractFmlaUnmarshaller<?, ?>> unmarshallerMap;

    private FmlaUnmarshallerFactory() {
        // Registers V4, V6 and HLS V4 only, so a configured FMLA version with no entry here makes
        // the getter return null.
        unmarshallerMap = new HashMap<String, AbstractFmlaUnmarshaller<?, ?>>();

        // V4
        unmarshallerMap.put(REQUEST_KEY_PREFIX + FmlaItMessagingVersionEnum.V4.getCode(), new FmlaRequestUnmarshallerV4());

        // V6
        unmarshallerMap.put(REQUEST_KEY_PREFIX + FmlaItMessagingVersionEnum.V6.getCode(), new FmlaRequestUnmarshallerV6());

        // HLS
        unmarshallerMap.put(HLS_REQUEST_KEY_PREFIX + HlsMessagingVersionEnum.V4.getCode(), new HlsRequestUnmarshallerV4());
    }

    /**
     * Built eagerly during class initialization; LOGGER and the key prefixes are declared above
     * it, so they are ready before the constructor runs.
     */
    private static FmlaUnmarshallerFactory _instance = new FmlaUnmarshallerFactory();

    public static FmlaUnmarshallerFactory getInstance() {
        return _instance;
    }

    @SuppressWarnings("unchecked")
    public <T, P> AbstractFmlaUnmarshaller<T, P> getFmlaRequestUnmarshaller() {
        // The cast is unchecked: the caller's T and P must match the version actually configured,
        // or a ClassCastException appears later at the call site. For example, configured version
        // V6 gives key "REQUEST_" plus the V6 code and returns the V6 unmarshaller.
        return (AbstractFmlaUnmarshaller<T, P>) unmarshallerMap.get(REQUEST_KEY_PREFIX + getFmlaItMessagingVersion());
    }

    @SuppressWarnings("unchecked")
    public <T, P> AbstractFmlaUnmarshaller<T, P> getHlsRequestUnmarshaller() {
        return (AbstractFmlaUnmarshaller<T, P>) unmarshallerMap.get(HLS_REQUEST_KEY_PREFIX + getHlsMessagingVersion());
    }

    private String getFmlaItMessagingVersion() {
        String version = FmlaItMessagingVersionEnum.V4.getCode();
        try {
            // Any exception, including a NullPointerException from a null configuration or
            // version, is caught and logged, and the V4 default set just above is kept.
            version = getGeneralConfigDS().getGeneralConfigData().getFmlaItMessagingVersion().getCode();
        } catch (Exception e) {
            LOGGER.fatal("getFmlaItMessagingVersion", "Could not get general configuration", e);
        }

        return version;
    }

    private String getHlsMessagingVersion() {
        String version = HlsMessagingVersionEnum.V4.getCode();
        try {
            // Same fallback as the FMLA version: any failure keeps the HLS V4 code.
            version = getGeneralConfigDS().getGeneralConfigData().getHlsMessagingVersion().getCode();
        } catch (Exception e) {
            LOGGER.fatal("getHlsMessagingVersion", "Could not get general configuration", e);
        }

        return version;
    }

    protected GeneralConfigDS getGeneralConfigDS() {
        // Looked up on first use and cached; if the lookup returns null, the next call tries
        // again.
        if (generalConfigDS == null) {
            generalConfigDS = DSLookupUtil.getGeneralConfigDS();
        }

        return generalConfigDS;
    }

}
