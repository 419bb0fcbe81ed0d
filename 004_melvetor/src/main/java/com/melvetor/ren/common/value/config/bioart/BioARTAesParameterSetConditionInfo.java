package com.melvetor.ren.common.value.config.bioart;

import com.melvetor.ren.common.value.aes.AesParameterSetInfo;
import java.util.List;

public class BioARTAesParameterSetConditionInfo extends BioARTConditionInfo {

    private static final long serialVersionUID = 1L;

    private List<String> keys;
    private List<AesParameterSetInfo> infos;

    public BioARTAesParameterSetConditionInfo(List<AesParameterSetInfo> infos, long id) {
        this.infos = infos;
        this.id = id;
    }

    public List<String> getKeys() {
        return keys;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }
}
