package com.melvetor.ren.ds.config;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.config.EjectTimeEnum;
import com.melvetor.ren.common.value.config.IDConfigInfo;
import com.melvetor.ren.common.value.config.IdCardConfigInfo;
import com.melvetor.ren.common.value.config.SlashlineOrgInfo;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.List;

/**
 * IDConfigDS
 * 
 */
public interface IDConfigDS extends BS {
    /**
     * Get all identification configuration data :
     * + selected ID cards and medias parameters,
     * + manual ID organism list,
     * + suppressed MicroScans
     * @return The identification information
     * @throws ReadDSException
     * @throws RenDSInternalException
     */
    public IDConfigInfo getIDConfigData() throws ReadDSException, RenDSInternalException;

    /**
     * Retrieves whether the SRF is enabled.
     * @return boolean value (true if the SRF should be opened before printing ID label).
     * @throws ReadDSException
     * @throws RenDSInternalException
     */
    public boolean isSRFEnabled() throws ReadDSException, RenDSInternalException;

    /**
     * Configurates ID cards (select, associate media and update MP authorization ...).
     * @param idCardConfigList The ID cards list to update
     * @throws RenDSInternalException
     * @throws UpdateDSException
     */
    public void updateIdCardConfigList(IdCardConfigInfo[] idCardConfigList) throws RenDSInternalException, UpdateDSException;

    /**
     * Updates whether the SRF is enabled.
     * @param enabled : boolean value (true if the SRF should be opened before printing ID label).
     * @throws UpdateDSException
     * @throws RenDSInternalException
     */
    public void updateSRFEnabled(boolean enabled) throws UpdateDSException, RenDSInternalException;

    /**
     * Updates the slashlines list (organism display + report & lowest level category).
     * @param slashlineList The slashline organism list informations
     * @throws UpdateDSException
     * @throws RenDSInternalException
     */
    public void updateSlashlineOrgList(SlashlineOrgInfo[] slashlineList) throws UpdateDSException, RenDSInternalException;

    /**
     * Updates eject time of disposables into the general configuration.
     * @param el The eject Time enum of disposables to update.
     * @throws UpdateDSException
     * @throws RenDSInternalException
     */
    public void updateEjectTimeEnum(EjectTimeEnum el) throws UpdateDSException, RenDSInternalException;

    /**
     * getAllSlashlines
     * @return the slashline organisms
     */
    List<SlashlineOrgInfo> getAllSlashlines();
}
