/*
 * Serves the Flex-Prep cassette configuration by delegating to the Flex-Prep configuration
 * service. A read first gets the cassette style from the general configuration and passes it to
 * the service, all inside one read-only transaction. A write hands the configuration to the
 * service unchanged, inside a writable transaction. Both collaborators are injected by setter.
 */
package com.melvetor.ren.ds.config;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.ValidationException;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.config.FlexPrepCassetteConfigBS;
import com.melvetor.ren.common.enums.cassette.CassetteStyleEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.domain.configuration.FlexPrepCassetteConfiguration;

import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of FlexPrepCassetteConfigDS
 */
public class FlexPrepCassetteConfigDSImpl extends RenBaseBS implements FlexPrepCassetteConfigDS {
    private FlexPrepCassetteConfigBS flexPrepCassetteConfigBS;
    private GeneralConfigDS generalConfigDS;
    
    @Override
    @Transactional(readOnly = true)
    public FlexPrepCassetteConfiguration getFlexPrepCassetteConfigInfo() throws ReadDSException, RenDSInternalException {
        // The returned configuration depends on the cassette style currently set in the general
        // configuration, so both reads share the same read-only transaction.
        CassetteStyleEnum cassetteStyle = generalConfigDS.getGeneralConfigData().getCassetteStyle();
        return flexPrepCassetteConfigBS.getFlexPrepCassetteConfiguration(cassetteStyle);
    }

    @Override
    @Transactional
    public void setFlexPrepCassetteConfigInfo(FlexPrepCassetteConfiguration info)
            throws ValidationException, ReadDSException, RenDSInternalException {
        // Validation and storage are left to the service; this layer only supplies the
        // transaction.
        flexPrepCassetteConfigBS.setFlexPrepCassetteConfiguration(info);
    }

    public void setFlexPrepCassetteConfigBS(FlexPrepCassetteConfigBS bs) {
        this.flexPrepCassetteConfigBS = bs;
    }
    
    public void setGeneralConfigDS(GeneralConfigDS ds) {
        this.generalConfigDS = ds;
    }
}
