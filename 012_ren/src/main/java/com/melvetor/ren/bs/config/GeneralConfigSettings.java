/*
 * Acts as a thin read-through helper over the general configuration data access. Each getter
 * fetches the single configuration record through getSingleInstance() and returns one field of it.
 * The data access object defaults to a directly constructed GeneralConfigurationDAImpl and can be
 * replaced through its setter.
 */
package com.melvetor.ren.bs.config;

import com.melvetor.ren.common.enums.UserManagementSystemEnum;
import com.melvetor.ren.domain.GeneralConfigurationDA;
import com.melvetor.ren.domain.GeneralConfigurationDAImpl;

public class GeneralConfigSettings {
    
    /**
     * Data access component.
     */
    private GeneralConfigurationDA generalConfigurationDA = new GeneralConfigurationDAImpl();

    
    /**
     * The record is fetched on every call rather than kept in a field, so each getter reflects
     * what the data access returns at that moment.
     */
    public int getMaxLogonAttempts() {
        return generalConfigurationDA.getSingleInstance().getMaxLogonAttempts();
    }
    
    public boolean getEnable21CFR() {
        return generalConfigurationDA.getSingleInstance().isEnable21CFR();
    }
    
    public GeneralConfigurationDA getGeneralConfigurationDA() {
        return generalConfigurationDA;
    }

    public void setGeneralConfigurationDA(GeneralConfigurationDA generalConfigurationDA) {
        this.generalConfigurationDA = generalConfigurationDA;
    }
    
    public String getRemoteLicenseCode() {
        return generalConfigurationDA.getSingleInstance().getRemoteLicenseCode();
    }

    public UserManagementSystemEnum getTechListSource() {
        return generalConfigurationDA.getSingleInstance().getTechListSource();
    }
}
